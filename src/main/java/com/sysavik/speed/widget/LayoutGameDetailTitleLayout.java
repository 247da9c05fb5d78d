/*
 * A title bar for the game detail screen with a search icon and a download-manager button. Both
 * clicks go through one onClick that switches on the view id. Each opens its screen through
 * ActivityNavigator and then logs the click with AnalyticsTracker.
 */
package com.sysavik.speed.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sysavik.speed.R;
import com.sysavik.speed.utils.ActivityNavigator;
import com.sysavik.speed.utils.AnalyticsTracker;
import com.sysavik.speed.view.download.DownloadManagerButton1;

public class LayoutGameDetailTitleLayout extends LinearLayout implements
		View.OnClickListener
{
	private ImageView mSearchImage;

	private DownloadManagerButton1 mDownloadManagerButton1;

	public LayoutGameDetailTitleLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		mSearchImage = (ImageView) findViewById(R.id.layout_game_detail_title_search);// 搜索图标
		mDownloadManagerButton1 = (DownloadManagerButton1) findViewById(R.id.layout_game_detail_title_downmanager);// 下载管理按钮

		mSearchImage.setOnClickListener(this);
		mDownloadManagerButton1.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		// Ids not listed fall to default and do nothing, so other children must set their own
		// listeners.
		switch (v.getId())
		{
		// 搜索图标
		case R.id.layout_game_detail_title_search:
			ActivityNavigator.openSearch(getContext(), "", false);
			AnalyticsTracker.trackGameDetailClick(getContext(), "");
			break;
		// 下载管理按钮
		case R.id.layout_game_detail_title_downmanager:
			// Opens the download manager with zero for both numeric arguments.
			ActivityNavigator.openDownloadManager(getContext(), 0, 0, "");
			AnalyticsTracker.trackGameDetailClick(getContext(), "下载管理按钮");
			break;

		default:
			break;
		}
	}
}
