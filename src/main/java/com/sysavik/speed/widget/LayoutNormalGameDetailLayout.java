/*
 * Lays out the normal game detail screen by filling its child sections from a NormalGameDetailBean
 * and an optional ServerBean. The child views are looked up once in onFinishInflate, so
 * setBaseGameInfo only works after inflation. It stores both beans and calls initView, which fills
 * the activities, guild contact, plug intro, images and description sections, shows or hides the
 * feedback section and the welfare button, and notifies mOnNormalGameLoadDataListener. The welfare
 * button passes its clicks to an IGoFuliListener set through setGoFuliListener.
 */
package com.sysavik.speed.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sysavik.speed.R;
import com.sysavik.speed.adapter.NormalGameDetailAdapter;
import com.sysavik.speed.bean.ServerBean;
import com.sysavik.speed.bean.game.NormalGameDetailBean;
import com.sysavik.speed.observer.ActivityObserver;
import com.sysavik.speed.utils.AnalyticsTracker;

public class LayoutNormalGameDetailLayout extends LinearLayout implements ActivityObserver.ActivityDestroyListener {

	private NormalGameDetailBean mNormalGameDetailBean;

	private ServerBean mServerBean;

	private LayoutGameDetailActivities mActivitiesLayout;

	private LayoutGameDetailGonghuiContact mGonghuiKefuInfoLayout;

	private LayoutGameDetailPlugIntro mPlugIntroLayout;

	private LayoutGameDetailFeedback mLayoutGameDetailFeedback;

	/**
	 * Public listener that callers assign directly; each initView call fires it after the sections
	 * are filled, so onAction sees populated views.
	 */
	public NormalGameDetailAdapter.DetailActionListener mOnNormalGameLoadDataListener;

	private LayoutGameDetailCommonFirstPart mCommonFirstPart;

	private LayoutGameIntroLayout mGameIntroLayout;

	private ImageView mGoFuliImageView;

	/**
	 * 去福利的接口
	 */
	private IGoFuliListener mGoFuliListener;

	public LayoutNormalGameDetailLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Registers with ActivityObserver for the host's destroy callback, but onActivityDestory
		// here has an empty body.
		ActivityObserver.getInstance().register(context, this);
	}

	@Override
	public void onActivityDestory() {

	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Each cast expects the inflated XML to hold this id with this custom type; a wrong type
		// throws ClassCastException, and a missing id leaves the field null for initView to
		// dereference.
		mActivitiesLayout = (LayoutGameDetailActivities) findViewById(R.id.layout_game_detail_activities);

		mGonghuiKefuInfoLayout = (LayoutGameDetailGonghuiContact) findViewById(R.id.layout_game_detail_gonghui_contact_root);

		mPlugIntroLayout = (LayoutGameDetailPlugIntro) findViewById(R.id.layout_game_detail_plug_intro_root);

		mCommonFirstPart = (LayoutGameDetailCommonFirstPart) findViewById(R.id.layout_game_detail_common_first_content);

		mGoFuliImageView = (ImageView) findViewById(R.id.layout_normal_game_detail_go_fuli);

		mGameIntroLayout = (LayoutGameIntroLayout) findViewById(R.id.layout_game_intro_content);

		mLayoutGameDetailFeedback = (LayoutGameDetailFeedback) findViewById(R.id.layout_game_detail_feedback_content);

	}

	/**
	 * 设置游戏的基础信息
	 */
	public void setBaseGameInfo(NormalGameDetailBean gameDetailBean, ServerBean serverBean) {
		// Both beans are stored because initView reads them from the fields, not from parameters.
		mNormalGameDetailBean = gameDetailBean;
		mServerBean = serverBean;
		initView();
	}

	/**
	 * 根据游戏相应的数据初始化视图
	 */
	private void initView() {

		mActivitiesLayout.setContent(mNormalGameDetailBean.mActivityBeanList);

		mGonghuiKefuInfoLayout.setContent(mNormalGameDetailBean);

		mPlugIntroLayout.setContent(mNormalGameDetailBean);

		mCommonFirstPart.setImageList(mNormalGameDetailBean.imgs);

		mGameIntroLayout.setContentText(mNormalGameDetailBean.gameDes);

		// The feedback section appears only when a server bean is present. The version name comes
		// from the first downloadDiliverGames entry, or an empty string if that list is empty:
		// with two entries, entry 0's gameVersionName is passed.
		if (mServerBean != null && mNormalGameDetailBean != null) {
			mLayoutGameDetailFeedback.setVisibility(VISIBLE);
			mLayoutGameDetailFeedback.setServerBean(mServerBean,
					mNormalGameDetailBean.downloadDiliverGames.size() > 0 ? mNormalGameDetailBean.downloadDiliverGames.get(0).gameVersionName : "",
					mNormalGameDetailBean.createTime, mNormalGameDetailBean.gameId, mNormalGameDetailBean.gameName);
		} else {
			mLayoutGameDetailFeedback.setVisibility(GONE);
		}

		// Fires after every section has its data and before the welfare button is configured.
		if (mOnNormalGameLoadDataListener != null) {
			mOnNormalGameLoadDataListener.onAction();
		}

		// The button is hidden only when both texts are empty: with welfareContent "" and
		// rebateContent non-empty, it is shown.
		if (TextUtils.isEmpty(mNormalGameDetailBean.welfareContent) && TextUtils.isEmpty(mNormalGameDetailBean.rebateContent)) {
			mGoFuliImageView.setVisibility(GONE);
		} else {
			mGoFuliImageView.setVisibility(VISIBLE);
			// Each initView call installs a new click listener. Without an IGoFuliListener the
			// click does nothing and sends no analytics event.
			mGoFuliImageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mGoFuliListener != null) {
						mGoFuliListener.onClick();
						AnalyticsTracker.trackGameDetailClick(getContext(), "查看线下返利按钮");
					}
				}
			});
		}
	}

	/**
	 * The listener is read at click time, so it may be set before or after setBaseGameInfo.
	 */
	public void setGoFuliListener(IGoFuliListener listener) {
		mGoFuliListener = listener;
	}

	public interface IGoFuliListener {
		void onClick();
	}

}
