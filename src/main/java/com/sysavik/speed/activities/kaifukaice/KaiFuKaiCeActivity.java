/*
 * Hosts a three-tab server-opening schedule screen with tomorrow, today and more pages, each
 * backed by a fragment. initViews finds the tab labels, registers them with addTabViews in the
 * order tomorrow, today, more, and selects position 1. addFragments puts the pages into the shared
 * fragments list in that same order, so a position index names the same page in both lists. Label
 * clicks become positions through selectTab. setTabSelected, called with a position and a selected
 * flag, bolds the matching label, lazy-loads its fragment and records an analytics event;
 * releaseViews detaches the label listeners.
 */
package com.sysavik.speed.activities.kaifukaice;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;

import com.sysavik.speed.R;
import com.sysavik.speed.activities.base.BaseFragManagerActivity;
import com.sysavik.speed.fragment.kaifukaice.KaiFuListFragment;
import com.sysavik.speed.fragment.kaifukaice.KaiFuMoreFragment;
import com.sysavik.speed.utils.ActivityNavigator;
import com.sysavik.speed.utils.AnalyticsTracker;
import com.sysavik.speed.view.CustomTextView;

/**
 * FUNTION:
 * 开服开测
 */

public class KaiFuKaiCeActivity extends BaseFragManagerActivity implements View.OnClickListener{


    /**
     * Tab labels: positions 0, 1 and 2 map to tomorrowTab, todayTab and moreTab, following the
     * order given to addTabViews rather than the order of these fields.
     */
    private CustomTextView todayTab;
    private CustomTextView tomorrowTab;
    private CustomTextView moreTab;

    /**
     * Pages created in addFragments; they stay null until then, which is why setTabSelected checks
     * them before lazy loading.
     */
    private KaiFuListFragment todayFragment;
    private KaiFuListFragment tomorrowFragment;
    private KaiFuMoreFragment moreFragment;



    @Override
    protected void initData() {
        super.initData();
        setTitle("开服表");
        addMenu(0);
    }

    @Override
    protected void bindTitleButtons(View search, View download) {
        super.bindTitleButtons(search, download);
        // Each title button navigates first and then reports its own click name to analytics.
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.openSearch(KaiFuKaiCeActivity.this, "", false);
                AnalyticsTracker.trackServiceTableClick(KaiFuKaiCeActivity.this, "搜索按钮");
            }
        });
        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.openDownloadManager(KaiFuKaiCeActivity.this, 0, 0, "");
                AnalyticsTracker.trackServiceTableClick(KaiFuKaiCeActivity.this, "下载管理按钮");
            }
        });
    }

    @Override
    protected void setTabSelected(boolean isSelected, int position) {
        super.setTabSelected(isSelected, position);
        switch (position) {
            case 0:
                tomorrowTab.setTypeface(isSelected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
                if (isSelected &&tomorrowFragment!=null) {
                    tomorrowFragment.lazyLoadData(this);
                }
                if (isSelected) AnalyticsTracker.trackServiceTableClick(KaiFuKaiCeActivity.this, "明日");
                break;
            case 1:
                todayTab.setTypeface(isSelected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
                if (isSelected &&todayFragment!=null) {
                    todayFragment.lazyLoadData(this);
                }
                if (isSelected) AnalyticsTracker.trackServiceTableClick(KaiFuKaiCeActivity.this, "今日");
                break;
            case 2:
                moreTab.setTypeface(isSelected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
                if (isSelected && moreFragment!=null) {
                    moreFragment.lazyLoadData(this);
                }
                if (isSelected) AnalyticsTracker.trackServiceTableClick(KaiFuKaiCeActivity.this, "更多");
                break;
        }
    }

    @Override
    public void addFragments() {

        tomorrowFragment = new KaiFuListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type",1);
        tomorrowFragment.setArguments(bundle);

        todayFragment = new KaiFuListFragment();
        Bundle bundleToday = new Bundle();
        bundleToday.putInt("type",0);
        todayFragment.setArguments(bundleToday);

        moreFragment = new KaiFuMoreFragment();

        fragments.add(tomorrowFragment);
        fragments.add(todayFragment);
        fragments.add(moreFragment);

        super.addFragments();
    }

    @Override
    protected void releaseViews() {
        super.releaseViews();
        if (todayTab != null) {
            todayTab.setOnClickListener(null);
            todayTab = null;
        }
        if (tomorrowTab != null) {
            tomorrowTab.setOnClickListener(null);
            tomorrowTab = null;
        }
        if (moreTab != null) {
            moreTab.setOnClickListener(null);
            moreTab = null;
        }

    }

    @Override
    protected int getContainerId() {
        return R.id.activity_kai_fu_kai_ce_content;
    }

    @Override
    public String getContentId() {
        return "";
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_kaifukaice_layout;
    }

    @Override
    public void initViews() {
        super.initViews();
        todayTab = (CustomTextView) findViewById(R.id.kaifukaice_tab_today_text);
        tomorrowTab = (CustomTextView) findViewById(R.id.kaifukaice_tab_tomorrow_text);
        moreTab = (CustomTextView) findViewById(R.id.kaifukaice_tab_more_text);
        todayTab.setOnClickListener(this);
        tomorrowTab.setOnClickListener(this);
        moreTab.setOnClickListener(this);
        addTabViews(tomorrowTab, todayTab, moreTab);
        selectTab(1);
    }

    @Override
    public String setPageName() {
        return "开服表";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.kaifukaice_tab_tomorrow_text:
                selectTab(0);
                break;
            case R.id.kaifukaice_tab_today_text:
                selectTab(1);
                break;
            case R.id.kaifukaice_tab_more_text:
                selectTab(2);
                break;
            default:
                break;
        }
    }
}
