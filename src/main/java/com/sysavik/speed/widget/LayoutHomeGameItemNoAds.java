/*
 * Binds one home-list game row that has no ad image. onFinishInflate looks up the child views
 * once, then setData fills the icon, name, tags and optional introduction from a BaseGameInfoBean
 * and configures the download button. The from string chooses the mode. For "会长推荐列表" the button
 * gets the single channel bean and tapping the row does nothing. For any other source the button
 * gets the delivery game list and tapping the row opens the game detail page.
 */
package com.sysavik.speed.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.bean.game.BaseGameInfoBean;
import com.sysavik.speed.bean.game.GameDetailDeliverBean;
import com.sysavik.speed.utils.ActivityNavigator;
import com.sysavik.speed.utils.CommonHelper;
import com.sysavik.speed.utils.ImageLoader;
import com.sysavik.speed.view.download.DownloadProgressButton;

/**
 * 首页列表Item View，不带广告图片
 */
public class LayoutHomeGameItemNoAds extends LinearLayout {
	public View mTopLine;
	public View mBottomLine;
	private ImageView mIvGameIcon;
	private TextView mTvGameName;
	private TextView mTagsText;
	private TextView mIntroduce;
	private DownloadProgressButton mDownBtn;

	public LayoutHomeGameItemNoAds(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		mTopLine = findViewById(R.id.game_item_layout_no_ads_top_line);
		mBottomLine = findViewById(R.id.game_item_layout_no_ads_bottom_line);

		mIvGameIcon = (ImageView) findViewById(R.id.game_item_layout_no_ads_game_icon);
		mTvGameName = (TextView) findViewById(R.id.game_item_layout_no_ads_game_name);
		mTagsText = (TextView) findViewById(R.id.game_item_layout_no_ads_ll_tags);
		mIntroduce = (TextView) findViewById(R.id.game_item_layout_no_ads_game_introduce);

		mDownBtn = (DownloadProgressButton) findViewById(R.id.game_item_layout_no_ads_game_down);
	}

	/**
	 * Writes the same name view that setData fills, so whichever of the two calls runs last
	 * decides the name shown.
	 */
	public void setChannelName(String gameName) {
		mTvGameName.setText(gameName);
	}

	/**
	 * from must be non-null because it is compared with equals here and again in the click
	 * listener. The listener is replaced on every call, so a reused row opens the most recently
	 * bound bean.
	 */
	public void setData(final BaseGameInfoBean bean, final String from) {
		String tags = CommonHelper.getTags(bean);
		mTagsText.setText(tags);

		// An empty or null introduction hides the view with GONE, so the row collapses instead of
		// keeping a blank line.
		if (!TextUtils.isEmpty(bean.gameIntroduce)) {
			mIntroduce.setVisibility(View.VISIBLE);
			mIntroduce.setText(bean.gameIntroduce);
		} else {
			mIntroduce.setVisibility(View.GONE);
		}

		ImageLoader.displayImage(getContext(), bean.gameIconUrl, mIvGameIcon,
				ImageLoader.getIconOptions());
		mTvGameName.setText(bean.gameName);

		if(from.equals("会长推荐列表")){
			mDownBtn.setSingleChannel(bean.mDownloadGameNeedChannelBean,from);
		}else{
			mDownBtn.setMultiChannel(bean.downloadDiliverGames,from);
		}

		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!from.equals("会长推荐列表")) {
					GameDetailDeliverBean gameBean = new GameDetailDeliverBean(bean);
					ActivityNavigator.openGameDetail(getContext(),gameBean, bean.gameId);
				}
			}
		});
	}
}
