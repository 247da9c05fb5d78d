/*
 * Holds a search icon that opens the search page with an empty keyword, and a container that opens
 * the download manager. Both listeners are attached in onFinishInflate, because the child views
 * exist only after inflation.
 */
package com.sysavik.speed.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sysavik.speed.R;
import com.sysavik.speed.utils.ActivityNavigator;
import com.sysavik.speed.view.download.DownloadManagerButton1;

public class LayoutSearchDownloadView extends LinearLayout
{

	public LayoutSearchDownloadView(Context context)
	{
		super(context);
	}
	
	public LayoutSearchDownloadView(Context context, @Nullable AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	private ImageView mIvSearch;
	private DownloadManagerButton1 mDownloadManagerButton1;
	private View mView;

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		mIvSearch = (ImageView)findViewById(R.id.layout_search_download_view_search);
		mIvSearch.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// 跳到搜索页面
				ActivityNavigator.openSearch(getContext(), "", false);
			}
		});
		mDownloadManagerButton1 = (DownloadManagerButton1)findViewById(R.id.layout_search_download_view_btn);
		// Set non-clickable so the button does not handle taps itself; navigation comes from the
		// listener on mView.
		mDownloadManagerButton1.setClickable(false);
		mView = findViewById(R.id.layout_search_download_view_downmanager);
		mView.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
			        // 跳转到下载管理界面
	                ActivityNavigator.openDownloadManager(getContext(), 0, 0, "");
			}
		});
	}
}
