/*
 * Puts a ViewPager below the title bar and reports page changes through onSelecteTab. The base
 * onCreate calls setContentView after addFragments, so the fragments list is complete when the
 * adapter is built. The parent's setContentView runs initData before the pager code below, so a
 * setDefaultPage call made in initData is already stored when the pager reads defaultPage.
 */
package com.sysavik.speed.activities.base;

import android.support.v4.view.ViewPager;

import com.sysavik.speed.R;
import com.sysavik.speed.adapter.FragmentTabAdapter;

import java.util.ArrayList;

/**
 * 带标题栏和 ViewPager（id fragment_viewpager）的fragment页面。
 * 页面切换（点击或滑动）经 selectTab 回调 onSelecteTab(false, 旧) 和 onSelecteTab(true, 新)。
 */
public abstract class BaseFragPagerActivity extends BaseFragmentTitleActivity {

    protected ViewPager mViewPager;

    /**
     * 当前选中的页面，-1 表示还没有选中
     */
    private int currentTab = -1;
    /**
     * The page shown first; it stays 0 unless setDefaultPage ran during initData.
     */
    private int defaultPage;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        mViewPager = (ViewPager) findViewById(R.id.fragment_viewpager);
        mViewPager.setAdapter(new FragmentTabAdapter(fragmentManager, fragments, new ArrayList<String>()));
        // The limit equals the fragment count, so no fragment page is torn down when swiping away
        // from it.
        mViewPager.setOffscreenPageLimit(fragments.size());
        // The current item is set before the listener is added, so the default page fires no
        // onSelecteTab, and currentTab stays -1 until the first selectTab call.
        mViewPager.setCurrentItem(defaultPage);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
    }

    /**
     * 设置初始显示的页面（在 initData 中调用，ViewPager 创建后生效），不标记选中
     */
    protected void setDefaultPage(int page) {
        defaultPage = page;
    }

    protected void selectTab(int index) {
        // Selecting the page that is already current does nothing. Moving from 0 to 2 calls
        // onSelecteTab(false, 0) and then onSelecteTab(true, 2).
        if (index == currentTab) {
            return;
        }
        // On the first selection there is no earlier page to report as deselected.
        if (currentTab != -1) {
            onSelecteTab(false, currentTab);
        }
        currentTab = index;
        onSelecteTab(true, index);
    }

    /**
     * 页面选中状态改变
     */
    protected abstract void onSelecteTab(boolean isSelected, int index);

    @Override
    protected void releaseViews() {
        if (mViewPager != null) {
            // Listeners are removed before the reference is dropped, so no page callback can reach
            // selectTab after release.
            mViewPager.clearOnPageChangeListeners();
            mViewPager = null;
        }
        super.releaseViews();
    }
}
