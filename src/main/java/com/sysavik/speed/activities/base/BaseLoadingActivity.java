/*
 * Adds a shared loading overlay to titled activities. Once the title wrapper is built, it inflates
 * the loading layout, places it in a container chosen by the subclass and registers itself for the
 * overlay's actions. The show and hide helpers do nothing while the overlay is absent, before
 * setContentView or after release.
 */
package com.sysavik.speed.activities.base;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.sysavik.speed.R;
import com.sysavik.speed.utils.LayoutInflateUtil;
import com.sysavik.speed.widget.LoadingLayout;

/**
 * activity 带加载view
 */
public abstract class BaseLoadingActivity extends BaseTitleActivity implements LoadingLayout.OnLoadingAction {

    /**
     * 加载动画布局
     */
    protected LoadingLayout loadingLayout;

    /**
     * 获取加载view的父布局id，加载布局会添加到这个布局中
     */
    public abstract int getLoadingViewParentId();

    @Override
    protected void onTitleGroupReady(ViewGroup contenViewGroup) {
        super.onTitleGroupReady(contenViewGroup);
        loadingLayout = (LoadingLayout) LayoutInflateUtil.inflate(this, R.layout.layout_loading);
        // The id must name a FrameLayout inside the content; a view of any other type fails the
        // cast.
        FrameLayout parentLayout = (FrameLayout) contenViewGroup.findViewById(getLoadingViewParentId());
        parentLayout.addView(loadingLayout);
        loadingLayout.setOnLoadingAction(this);
    }

    /**
     * Empty default for the OnLoadingAction callback; subclasses override it to respond.
     */
    @Override
    public void onLoadingFail() {

    }

    /**
     * 显示动画
     */
    protected void showLoading() {
        if (loadingLayout != null) {
            loadingLayout.showLoading();
        }
    }

    /**
     * 隐藏动画
     */
    protected void hideLoading() {
        if (loadingLayout != null) {
            loadingLayout.hideLoadingLayout();
        }
    }

    /**
     * 显示加载失败
     */
    protected void showLoadFailed() {
        if (loadingLayout != null) {
            loadingLayout.showLoadFail();
        }
    }

    /**
     * 展示没有数据
     *
     * @param tip 提示信息
     */
    protected void showNoData(String tip) {
        showNoDataWithType(tip, 0);
    }

    protected void showNoDataWithType(String tip, int res) {
        if (loadingLayout != null) {
            loadingLayout.showNodata(tip, res);
        }
    }

    @Override
    protected void releaseResources() {
        // Clears the overlay before the base release runs.
        if (loadingLayout != null) {
            loadingLayout.removeAllViews();
            loadingLayout = null;
        }
        super.releaseResources();
    }
}
