/*
 * Shows the top three entries of a ranking list, each slot having a clickable container, a
 * circular icon and a RankingFragmentItemSingle. onFinishInflate binds all nine views, makes this
 * view the click listener of the three containers, and registers with ActivityObserver. setDatas
 * fills the slots and remembers the bean behind each one, and onClick opens the game detail screen
 * for the bean of the tapped slot. onActivityDestory unregisters and drops every view and bean
 * reference.
 */
package com.sysavik.speed.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sysavik.speed.R;
import com.sysavik.speed.bean.game.BaseGameInfoBean;
import com.sysavik.speed.bean.game.GameDetailDeliverBean;
import com.sysavik.speed.observer.ActivityObserver;
import com.sysavik.speed.utils.ActivityNavigator;
import com.sysavik.speed.utils.ImageLoader;

import java.util.ArrayList;

public class LayoutRankFragmentHeader extends LinearLayout implements View.OnClickListener, ActivityObserver.ActivityDestroyListener {
	/** 第一名父容器 */
	private View mFirstGameView;

	/** 第二名父容器 */
	private View mSecondGameView;

	/** 第三名父容器 */
	private View mThirdGameView;

	/** 第一名图标 */
	private ImageView mCircleShaderImageViewOneImg;

	/** 第二名图标 */
	private ImageView mCircleShaderImageViewTwoImg;

	/** 第三名图标 */
	private ImageView mCircleShaderImageViewThreeImg;

	/** 第一个游戏的单项 */
	private RankingFragmentItemSingle mRankingFragmentItemSingleOne;

	/** 第二个游戏的单项 */
	private RankingFragmentItemSingle mRankingFragmentItemSingleTwo;

	/** 第三个游戏的单项 */
	private RankingFragmentItemSingle mRankingFragmentItemSingleThree;

	/**
	 * The bean behind each slot stays null until setDatas receives enough entries, and onClick
	 * ignores a slot whose bean is null.
	 */
	private BaseGameInfoBean mGameOne;

	private BaseGameInfoBean mGameTwo;

	private BaseGameInfoBean mGameThree;

	public LayoutRankFragmentHeader(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onActivityDestory() {
		// Unregisters before clearing the fields. After this, taps find null beans and do nothing,
		// and setDatas must not be called because its views are gone.
		ActivityObserver.getInstance().unregister(getContext(), this);

		mFirstGameView = null;
		mSecondGameView = null;
		mThirdGameView = null;
		mCircleShaderImageViewOneImg = null;
		mCircleShaderImageViewTwoImg = null;
		mCircleShaderImageViewThreeImg = null;
		mRankingFragmentItemSingleOne = null;
		mRankingFragmentItemSingleTwo = null;
		mRankingFragmentItemSingleThree = null;
		mGameOne = null;
		mGameTwo = null;
		mGameThree = null;
	}

	@Override
	public void onClick(View v) {
		// The three containers share this listener, so the tapped slot is told apart by view id.
		// Each branch wraps the stored bean in a GameDetailDeliverBean and passes its gameId to
		// ActivityNavigator.
		switch (v.getId()) {
		case R.id.layout_ranking_header_rl_one:// 第一个游戏
			if (null != mGameOne) {
				ActivityNavigator.openGameDetail(getContext(), new GameDetailDeliverBean(mGameOne), mGameOne.gameId);
			}
			break;
		case R.id.layout_ranking_header_rl_two:// 第二个游戏
			if (null != mGameTwo) {
				ActivityNavigator.openGameDetail(getContext(), new GameDetailDeliverBean(mGameTwo), mGameTwo.gameId);
			}
			break;
		case R.id.layout_ranking_header_rl_three:// 第三个游戏
			if (null != mGameThree) {
				ActivityNavigator.openGameDetail(getContext(), new GameDetailDeliverBean(mGameThree), mGameThree.gameId);
			}

			break;
		default:
			break;
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		mFirstGameView = findViewById(R.id.layout_ranking_header_rl_one);
		mSecondGameView = findViewById(R.id.layout_ranking_header_rl_two);
		mThirdGameView = findViewById(R.id.layout_ranking_header_rl_three);

		mCircleShaderImageViewOneImg = (ImageView) findViewById(R.id.layout_ranking_header_one_iv_icon);
		mCircleShaderImageViewTwoImg = (ImageView) findViewById(R.id.layout_ranking_header_two_iv_icon);
		mCircleShaderImageViewThreeImg = (ImageView) findViewById(R.id.layout_ranking_header_three_iv_icon);

		mRankingFragmentItemSingleOne = (RankingFragmentItemSingle) findViewById(R.id.layout_ranking_header_one);
		mRankingFragmentItemSingleTwo = (RankingFragmentItemSingle) findViewById(R.id.layout_ranking_header_two);
		mRankingFragmentItemSingleThree = (RankingFragmentItemSingle) findViewById(R.id.layout_ranking_header_three);

		// Click handling is bound here because the containers exist only after inflation.
		mFirstGameView.setOnClickListener(this);
		mSecondGameView.setOnClickListener(this);
		mThirdGameView.setOnClickListener(this);

		// Registration happens here, after the views are bound, rather than in the constructor.
		ActivityObserver.getInstance().register(getContext(), this);
	}

	/**
	 * 设置单项的属性
	 */
	public void setDatas(ArrayList<BaseGameInfoBean> datas) {
		// The loop runs three times, and each index matches only its own branch, so slot i is
		// filled when the list has more than i entries. A two-item list fills slots one and two,
		// while slot three keeps its previous views and bean, which stays null if it was never
		// set. A null list throws NullPointerException.
		for (int i = 0; i < 3; i++) {
			if (i == 0 && datas.size() > 0) {

				mRankingFragmentItemSingleOne.setData(datas.get(0));
				mGameOne = datas.get(0);
				// The icon is drawn as a circle with a border of width 1 in a fixed color, using
				// the loader's default options.
				ImageLoader.displayCircleImage(getContext(), datas.get(0).gameIconUrl, mCircleShaderImageViewOneImg, 1, Color.parseColor("#5cd5ff"), ImageLoader.getDefaultOptions());
			}

			if (i == 1 && datas.size() > 1) {
				mRankingFragmentItemSingleTwo.setData(datas.get(1));
				mGameTwo = datas.get(1);
				ImageLoader.displayCircleImage(getContext(), datas.get(1).gameIconUrl, mCircleShaderImageViewTwoImg, 1, Color.parseColor("#5cd5ff"), ImageLoader.getDefaultOptions());
			}

			if (i == 2 && datas.size() > 2) {
				mRankingFragmentItemSingleThree.setData(datas.get(2));
				mGameThree = datas.get(2);
				ImageLoader.displayCircleImage(getContext(), datas.get(2).gameIconUrl, mCircleShaderImageViewThreeImg, 1, Color.parseColor("#5cd5ff"), ImageLoader.getDefaultOptions());
			}
		}
	}
}
