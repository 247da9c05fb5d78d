/*
 * Tab host that keeps every fragment attached and only swaps which one is visible. addFragments
 * adds each fragment to the container and hides it; selectTab then hides the previous page and
 * shows the new one while toggling the matching tab view. Tab views and fragments are paired by
 * index, so both lists need the same order.
 */
package com.sysavik.speed.activities.base;

import android.support.v4.app.Fragment;
import android.view.View;

import java.util.ArrayList;

/**
 * 带有Tab切换功能的Activity
 * <p>继承自{@link BaseFragmentTitleActivity}</p>
 *
 */
public abstract class BaseFragManagerActivity extends BaseFragmentTitleActivity {

    /**
     * 当前选中的页面索引
     */
    protected int selectedIndex = -1;

    /**
     * 所有的标签View
     */
    protected ArrayList<View> tabViews = new ArrayList<>();

    /**
     * 获取放置fragment的容器id
     */
    protected abstract int getContainerId();

    /**
     * 选择某一个页面
     *
     * @param index 页面索引
     */
    protected void selectTab(int index) {
        if (index == selectedIndex) {
            return;
        }
        // -1 means nothing is shown yet, so the first call only selects; a repeat of the current
        // index has already returned without any transaction.
        if (selectedIndex == -1) {
            // 选择当前页面
            setTabSelected(true, index);

            selectedIndex = index;
        } else {
            // 取消上一页选择
            setTabSelected(false, selectedIndex);

            // 选择当前页面
            setTabSelected(true, index);

            selectedIndex = index;
        }
    }

    /**
     * 选择或取消页面
     *
     * @param isSelected 是否选择
     * @param index      页面索引
     */
    protected void setTabSelected(boolean isSelected, int index) {
        // ArrayList.get throws for an index that has no matching tab view or fragment.
        tabViews.get(index).setSelected(isSelected);
        if (isSelected) {
            fragmentManager.beginTransaction().show(fragments.get(index)).commit();
        } else {
            fragmentManager.beginTransaction().hide(fragments.get(index)).commit();
        }
    }

    /**
     * 添加tab view
     *
     * @param views view列表
     */
    protected void addTabViews(View... views) {
        for (int i = 0; i < views.length; i++) {
            tabViews.add(views[i]);
        }
    }

    @Override
    public void addFragments() {
        super.addFragments();

        // 添加fragement
        for (Fragment fragment : fragments) {
            // Adding and hiding go in separate transactions, which run in commit order, so each
            // fragment stays hidden until selectTab shows it.
            fragmentManager.beginTransaction().add(getContainerId(), fragment).commit();
            // 默认隐藏所有fragment
            fragmentManager.beginTransaction().hide(fragment).commit();
        }
    }

}
