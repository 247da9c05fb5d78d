/*
 * Serves ViewPager pages straight from the caller's fragment list, by index; a null list gives
 * zero pages.
 */
package com.sysavik.speed.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ViewPager 的 fragment 适配器，直接使用调用者的列表
 */
public class FragmentTabAdapter extends FragmentPagerAdapter {

    /**
     * The caller's own list, not a copy, so changes the caller makes to it change the pages.
     */
    private List<Fragment> fragments;

    public FragmentTabAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }
}
