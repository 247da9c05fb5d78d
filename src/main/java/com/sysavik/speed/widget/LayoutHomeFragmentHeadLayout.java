/*
 * The home header. It holds an ad banner carousel with an index indicator, a clickable notice line
 * and two LayoutHomeFragmentGameLayout sections. onFinishInflate wires the views and registers
 * with ActivityObserver. setDatas fills every part in one call, hiding each section whose bean is
 * null. Before showing a section it copies one entry of the bean's mArrayBean into its mAdData.
 */
package com.sysavik.speed.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.bean.AdBean;
import com.sysavik.speed.bean.HomeNoticeBean;
import com.sysavik.speed.bean.ListAndAdBean;
import com.sysavik.speed.bean.game.GameDetailDeliverBean;
import com.sysavik.speed.observer.ActivityObserver;
import com.sysavik.speed.utils.ActivityNavigator;
import com.sysavik.speed.view.ViewPagerToImageCarousel;

import java.util.List;

/**
 * 精品游戏列表
 */
public class LayoutHomeFragmentHeadLayout extends LinearLayout implements
		View.OnClickListener, ActivityObserver.ActivityDestroyListener {

	private AdBannerLayout mBannerLayout;
	private BannerIndexIndicator mBannerIndexIndicator;
	private LayoutHomeFragmentGameLayout mLayoutOne;
	private LayoutHomeFragmentGameLayout mLayoutTwo;
	private TextView mTvNotice;
	private HomeNoticeBean mHomeNoticeBean;

	public LayoutHomeFragmentHeadLayout(Context context,
                                        @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onActivityDestory() {
		ActivityObserver.getInstance().unregister(getContext(), this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_home_fragment_head_layout_notice:
			// Opens the game only when gameId is non-empty and not the literal "null". gameId must
			// be non-null, because isEmpty is called on it directly.
			if (!mHomeNoticeBean.gameId.isEmpty()&&!mHomeNoticeBean.gameId.equals("null"))
				ActivityNavigator.openGameDetail(getContext(),(GameDetailDeliverBean) null, mHomeNoticeBean.gameId);
			break;
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		mLayoutOne = (LayoutHomeFragmentGameLayout) findViewById(R.id.fragment_home_game_one);
		 // Both sections hide their title icon and "more" button; only the second also shows its
		 // extra mView.
		 mLayoutOne.setTextDrawables(0);
		 mLayoutOne.setMoreVisibility(View.GONE);
		mLayoutTwo = (LayoutHomeFragmentGameLayout) findViewById(R.id.fragment_home_game_two);
		 mLayoutTwo.setTextDrawables(0);
		 mLayoutTwo.mView.setVisibility(View.VISIBLE);
		 mLayoutTwo.setMoreVisibility(View.GONE);
		// 活动广告轮播控件
		mBannerLayout = (AdBannerLayout) findViewById(R.id.fragment_home_activity_ad_banner);
		// The banner images are fitted to a 2:1 ratio.
		mBannerLayout.setImageRatio(2, 1);
		mBannerIndexIndicator = (BannerIndexIndicator) findViewById(R.id.fragment_home_activity_ad_indicator);

		// Keeps the indicator's highlighted dot in step with the visible banner page.
		mBannerLayout
				.setOnPagerSelectedListener(new ViewPagerToImageCarousel.OnPagerSelectedListener() {

					@Override
					public void onPagerSelected(int position) {
						mBannerIndexIndicator.setCurrentIndex(position);
					}
				});

		mTvNotice = (TextView) findViewById(R.id.layout_home_fragment_head_layout_notice);
		mTvNotice.setOnClickListener(this);

		// 注册监听器
		ActivityObserver.getInstance().register(getContext(), this);
	}

	/**
	 * 活动广告
	 */
	public void setDatas(List<AdBean.AdBeanGame> images, ListAndAdBean
			mActivityBean, ListAndAdBean mTestBean, HomeNoticeBean
			homeNoticeBean) {
		// Requires a non-null homeNoticeBean and images list, since both are read without checks.
		mHomeNoticeBean = homeNoticeBean;
		mTvNotice.setText(mHomeNoticeBean.content);
		mBannerIndexIndicator.setIndicator(images.size(), 5, 4);
		mBannerLayout.setVideoNewsPaperBean(images);
		if (mActivityBean==null) {
			mLayoutOne.setVisibility(View.GONE);
		}else {
			mLayoutOne.setVisibility(View.VISIBLE);
			// With more than one array entry, the first section takes entry 0's img and
			// relation_id. With a single entry nothing is copied and mAdData keeps its own values.
			if(mActivityBean.mAdData.mArrayBean.size()>1) {
				mActivityBean.mAdData.img = mActivityBean.mAdData.mArrayBean
						.get(0).img;
				mActivityBean.mAdData.gameId = mActivityBean.mAdData
						.mArrayBean.get(0).relation_id;
			}
			// Uses the two-argument setData, so this section's from value is the empty string.
			mLayoutOne.setData(mActivityBean, 18);
		}
		if (mTestBean==null) {
			mLayoutTwo.setVisibility(View.GONE);
		}else {
			mLayoutTwo.setVisibility(View.VISIBLE);
			// The second section takes entry 1, so with two entries each section shows a different
			// ad. This changes the caller's bean in place.
			if (mTestBean.mAdData.mArrayBean.size()>1){
				mTestBean.mAdData.img = mTestBean.mAdData.mArrayBean.get(1).img;
				mTestBean.mAdData.gameId = mTestBean.mAdData.mArrayBean.get(1)
						.relation_id;
			}
			mLayoutTwo.setData(mTestBean, 19);
		}
	}
}
