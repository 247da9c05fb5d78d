/*
 * Base class for plain screens that fixes the order of creation and teardown. The Handler is
 * created first, so initViews and loadData can already post to it. The class owns one progress
 * dialog, created lazily and reused by showDlgLoading and closeDlgLoading. On destroy it notifies
 * ActivityObserver, closes the dialog and runs the release hooks, then drops every pending Handler
 * callback before super.onDestroy.
 */
package com.sysavik.speed.activities.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.sysavik.speed.observer.ActivityObserver;

/**
 * 所有普通页面的基类。
 * onCreate 顺序：mHandler → setContentView(getLayoutId()) → initViews() → loadData()。
 * onDestroy 时通知 ActivityObserver，再 releaseViews()、releaseResources()。
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * 主线程Handler
     */
    protected Handler mHandler;

    /**
     * Created on the first showDlgLoading call and reused afterwards; later calls only change its
     * message.
     */
    private ProgressDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler();
        setContentView(getLayoutId());
        initViews();
        loadData();
    }

    /**
     * 页面布局
     */
    protected abstract int getLayoutId();

    /**
     * 初始化控件，在布局设置之后调用
     */
    protected void initViews() {
    }

    /**
     * 加载数据，在 initViews 之后调用
     */
    protected void loadData() {
    }

    /**
     * 页面名
     */
    public abstract String setPagerName();

    public void onPageReady() {
    }

    protected void goBack() {
        finish();
    }

    /**
     * 显示不可取消的进度对话框
     */
    protected void showDlgLoading(String message) {
        // Skips showing the dialog once the activity is finishing, because its window may already
        // be going away.
        if (isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setCancelable(false);
        }
        loadingDialog.setMessage(message);
        loadingDialog.show();
    }

    protected void closeDlgLoading() {
        // Does nothing when the dialog was never created or is already hidden, so onDestroy can
        // call it every time.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 释放控件，onDestroy 时调用
     */
    protected void releaseViews() {
    }

    /**
     * 释放其他资源，onDestroy 时在 releaseViews 之后调用
     */
    protected void releaseResources() {
    }

    @Override
    protected void onDestroy() {
        ActivityObserver.getInstance().onActivityDestroy(this);
        // Dismissing here keeps the dialog from outliving the activity window.
        closeDlgLoading();
        releaseViews();
        releaseResources();
        if (mHandler != null) {
            // A null token removes every queued callback and message, so nothing that subclasses
            // posted runs after destruction.
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }
}
