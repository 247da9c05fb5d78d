/*
 * Base class for screens that host fragments. The FragmentManager and an empty fragments list are
 * prepared before addFragments runs. addFragments runs before setContentView, so layout code in
 * subclasses, such as a pager adapter, sees the full list. On destroy it notifies
 * ActivityObserver, runs releaseViews, and clears the Handler's pending work.
 */
package com.sysavik.speed.activities.base;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

import com.sysavik.speed.observer.ActivityObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * 带fragment的页面基类。
 * onCreate 顺序：fragmentManager 和 fragments 列表 → addFragments() → setContentView(getLayoutRes())
 * → initViews() → loadData()。
 */
public abstract class BaseFragmentActivity extends AppCompatActivity {

    /**
     * Set in onCreate before addFragments, so subclasses can use it both there and when building
     * adapters in setContentView.
     */
    protected FragmentManager fragmentManager;

    /**
     * 页面的fragment，子类在 addFragments 中添加
     */
    protected List<Fragment> fragments;

    /**
     * 主线程Handler
     */
    protected Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler();
        fragmentManager = getSupportFragmentManager();
        fragments = new ArrayList<>();
        addFragments();
        // Must stay after addFragments, because setContentView overrides build their adapters from
        // the fragments list.
        setContentView(getLayoutRes());
        initViews();
        loadData();
    }

    /**
     * 向 fragments 添加页面
     */
    public void addFragments() {
    }

    public abstract int getLayoutRes();

    public void initViews() {
    }

    public void loadData() {
    }

    public abstract String getContentId();

    public abstract String setPageName();

    protected void releaseViews() {
    }

    @Override
    protected void onDestroy() {
        // The observer is notified before the release hooks run.
        ActivityObserver.getInstance().onActivityDestroy(this);
        releaseViews();
        if (mHandler != null) {
            // A null token removes every pending callback and message posted through mHandler.
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }
}
