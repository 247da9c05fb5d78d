/*
 * Pager-based page host without a title bar. setContentView finds the custom pager by a fixed id,
 * wraps the inherited fragment list and titles in an adapter, and sends every page change to
 * selectPage. selectPage calls the subclass's setSelected to deselect the old page and select the
 * new one. selectedPage stays -1 until the first selection, and releaseViews drops the pager,
 * adapter and fragment list before the base release.
 */
package com.sysavik.speed.activities.base;

import android.support.v4.view.ViewPager;

import com.sysavik.speed.R;
import com.sysavik.speed.adapter.FragmentTabAdapter;
import com.sysavik.speed.view.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 继承自{@link BaseFragmentActivity}<br>
 * 带有viewpager的不带标题的基础activity
 */
public abstract class BaseFragPagerNoTitleActivity extends BaseFragmentActivity {

    /**
     * 当前选中的页面索引
     */
    protected int selectedPage = -1;

    /**
     * fragment pager adapter
     */
    protected FragmentTabAdapter pagerAdapter;
    /**
     * 自定义的viewpager
     */
    protected CustomViewPager viewPager;

    /**
     * fragment标签列表
     */
    protected List<String> titles = new ArrayList<>();

    /**
     * 设置选中的页面索引
     *
     * @param pageIndex 页面索引
     */
    protected void selectPage(int pageIndex) {
        if (pageIndex == selectedPage) {
            return;
        }
        // The first selection has no previous page to deselect; a repeat of the current page has
        // already returned before any setSelected call.
        if (selectedPage == -1) {
            // 选择当前页面
            setSelected(true, pageIndex);

            selectedPage = pageIndex;
        } else {
            // 取消上一页选择
            setSelected(false, selectedPage);

            // 选择当前页面
            setSelected(true, pageIndex);

            selectedPage = pageIndex;
        }
    }

    /**
     * 设置页面的选中状态
     *
     * @param isSelected 是否选中
     * @param pageIndex  页面索引
     */
    public abstract void setSelected(boolean isSelected, int pageIndex);

    @Override
    protected void releaseViews() {
        if (viewPager != null) {
            viewPager.removeAllViews();
            // Detaching the listener keeps later page events from reaching selectPage after
            // release.
            viewPager.setOnPageChangeListener(null);
            viewPager = null;
        }
        if (pagerAdapter != null) {
            pagerAdapter = null;
        }
        if (fragments != null) {
            fragments.clear();
            fragments = null;
        }
        super.releaseViews();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewPager = (CustomViewPager) findViewById(R.id.fragment_viewpager);
        // The adapter is built from the fragment list and titles as they stand now, so subclasses
        // should fill them before setting the layout.
        pagerAdapter = new FragmentTabAdapter(fragmentManager, fragments, titles);
        viewPager.setAdapter(pagerAdapter);
        // The limit is set once from the count at this moment, so every page known now stays alive
        // off screen; for example, 4 fragments give a limit of 4. Pages added later do not raise
        // it.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                selectPage(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }
}
