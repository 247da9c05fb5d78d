/*
 * Builds a four-tab ranking screen. addFragments creates one RankingListFragment per tab, each
 * with its own int under the "type" argument key. initViews looks up the four tab views and routes
 * their clicks to onClick, which turns a view id into a tab index for selectTab. onSelecteTab
 * receives a selected flag and an index. It restyles that tab, asks the selected tab's fragment to
 * load lazily, logs an analytics event and moves the pager. Both the tab fields and the fragment
 * fields must already be set when it runs.
 */
package com.sysavik.speed.activities;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;

import com.sysavik.speed.R;
import com.sysavik.speed.activities.base.BaseFragPagerActivity;
import com.sysavik.speed.fragment.ranking.RankingListFragment;
import com.sysavik.speed.utils.AnalyticsTracker;
import com.sysavik.speed.view.CustomTextView;

/**
 * Shows four ranking tabs, each backed by its own RankingListFragment. Tab index i, pager page i
 * and the i-th entry added to fragments must all line up.
 */
public class RankingActivity extends BaseFragPagerActivity implements
		View.OnClickListener {
	private CustomTextView tabOne;
	private CustomTextView tabTwo;
	private CustomTextView tabThree;
	private CustomTextView tabFour;

	private RankingListFragment fragmentOne;
	private RankingListFragment fragmentTwo;
	private RankingListFragment fragmentThree;
	private RankingListFragment fragmentFour;

	@Override
	protected void initData() {
		super.initData();

		this.setTitle("排行榜");

		// Page 0 is the same index that initViews passes to selectTab, so the pager and the tab
		// styling start on one entry.
		this.setDefaultPage(0);
	}

	@Override
	public String setPageName() {
		return "排行榜界面";
	}

	@Override
	public void addFragments() {
		super.addFragments();

		// Each fragment gets a distinct "type" value (11 to 14) in its argument bundle before it
		// is added, so the value is already there whenever the fragment reads its arguments.
		fragmentOne = new RankingListFragment();
		Bundle bundle1 = new Bundle();
		bundle1.putInt("type", 11);
		this.fragmentOne.setArguments(bundle1);

		fragmentTwo = new RankingListFragment();
		Bundle bundle2 = new Bundle();
		bundle2.putInt("type", 12);
		this.fragmentTwo.setArguments(bundle2);

		fragmentThree = new RankingListFragment();
		Bundle bundle3 = new Bundle();
		bundle3.putInt("type", 13);
		this.fragmentThree.setArguments(bundle3);

		fragmentFour = new RankingListFragment();
		Bundle bundle4 = new Bundle();
		bundle4.putInt("type", 14);
		this.fragmentFour.setArguments(bundle4);

		// Add order fixes pager order: fragmentOne becomes page 0 and fragmentFour page 3.
		fragments.add(fragmentOne);
		fragments.add(fragmentTwo);
		fragments.add(fragmentThree);
		fragments.add(fragmentFour);
	}

	@Override
	protected void releaseViews() {
		super.releaseViews();

		this.tabOne = null;
		this.tabTwo = null;
		this.tabThree = null;
		this.tabFour = null;

		// Once these are null, the fragment null checks in onSelecteTab skip the lazy load.
		this.fragmentOne = null;
		this.fragmentTwo = null;
		this.fragmentThree = null;
		this.fragmentFour = null;
	}

	@Override
	public String getContentId() {
		return null;
	}

	@Override
	public int getLayoutRes() {
		// This layout must contain the four tab ids that initViews looks up.
		return R.layout.fragment_ranking_within_page;
	}

	@Override
	public void initViews() {
		super.initViews();

		// Each id must resolve to a CustomTextView in the layout, or the cast fails here.
		tabOne = (CustomTextView) findViewById(R.id.fragment_ranking_within_page_one);
		tabTwo = (CustomTextView) findViewById(R.id.fragment_ranking_within_page_two);
		tabThree = (CustomTextView) findViewById(R.id.fragment_ranking_within_page_three);
		tabFour = (CustomTextView) findViewById(R.id.fragment_ranking_within_page_four);

		tabOne.setOnClickListener(this);
		tabTwo.setOnClickListener(this);
		tabThree.setOnClickListener(this);
		tabFour.setOnClickListener(this);

		// Starts on tab 0, the same index as the default page set in initData.
		this.selectTab(0);
	}

	@Override
	public void loadData() {
		super.loadData();
	}

	@Override
	public void onClick(View v) {
		// Maps each tab view id to its pager index; clicks from any other view fall to default and
		// change nothing.
		switch (v.getId()) {
		case R.id.fragment_ranking_within_page_one:
			this.selectTab(0);
			break;
		case R.id.fragment_ranking_within_page_two:
			this.selectTab(1);
			break;
		case R.id.fragment_ranking_within_page_three:
			this.selectTab(2);
			break;
		case R.id.fragment_ranking_within_page_four:
			this.selectTab(3);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onSelecteTab(boolean isSelected, int index) {
		// With isSelected false, the tab only gets its normal style and the click is logged. With
		// true, the tab is also bolded, its fragment loads and the pager moves. trackRankClick
		// runs in both cases, labelled with the tab's current text.
		switch (index) {
		case 0:
			tabOne.setSelected(isSelected);
			tabOne.setTypeface(isSelected ? Typeface.DEFAULT_BOLD
					: Typeface.DEFAULT);
			// lazyLoadData receives this activity as its argument.
			if (isSelected && fragmentOne != null) {
				fragmentOne.lazyLoadData(this);
			}
			AnalyticsTracker.trackRankClick(this, tabOne.getText().toString());
			break;
		case 1:
			tabTwo.setSelected(isSelected);
			tabTwo.setTypeface(isSelected ? Typeface.DEFAULT_BOLD
					: Typeface.DEFAULT);
			if (isSelected && fragmentTwo != null) {
				fragmentTwo.lazyLoadData(this);
			}
			AnalyticsTracker.trackRankClick(this, tabTwo.getText().toString());
			break;
		case 2:
			tabThree.setSelected(isSelected);
			tabThree.setTypeface(isSelected ? Typeface.DEFAULT_BOLD
					: Typeface.DEFAULT);
			if (isSelected && fragmentThree != null) {
				fragmentThree.lazyLoadData(this);
			}
			AnalyticsTracker.trackRankClick(this, tabThree.getText().toString());
			break;
		case 3:
			tabFour.setSelected(isSelected);
			tabFour.setTypeface(isSelected ? Typeface.DEFAULT_BOLD
					: Typeface.DEFAULT);
			if (isSelected && fragmentFour != null) {
				fragmentFour.lazyLoadData(this);
			}
			AnalyticsTracker.trackRankClick(this, tabFour.getText().toString());
			break;
		default:
			break;
		}
		// Only a selection moves the pager, so deselecting the old tab never changes the page. An
		// index outside 0 to 3 changes no tab but still reaches setCurrentItem when selected.
		if (isSelected) {
			mViewPager.setCurrentItem(index);
		}
	}
}
