/*
 * Feeds a ViewPager from a list of views built beforehand. For each page it adds the view at that
 * position to the container, and it removes that view when the pager drops the page. The view
 * itself serves as the page key, so isViewFromObject is an identity check.
 */
package com.sysavik.speed.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * viewpager适配器
 */
public class PagerViewsAdapter extends PagerAdapter {
    private List<View> views;

    public PagerViewsAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
