/*
 * The base class for the app's fragments; it fixes the order in which a subclass builds its view
 * and first loads its data. Three flags coordinate the single lazy load: mIsViewCreated says the
 * layout exists, mIsLazyLoaded blocks repeat loads, and mLazyLoadPending remembers a request that
 * arrived too early. onDestroyView clears the first two, so a rebuilt view loads again. When a
 * subclass adds a LoadingLayout, it gets loading, failure, empty and content states, with retry
 * wired back to loadData.
 */
package com.sysavik.speed.fragment.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.sysavik.speed.R;
import com.sysavik.speed.widget.LoadingLayout;

/**
 * fragment 基类。
 * onCreateView：inflate(getLayoutId()) → initView(根布局) → initData()。
 * lazyLoadData（页面被选中时由宿主调用）在布局创建后触发一次 lazyLoad()；布局还没创建时先记下，
 * 创建后再执行。mIsAllowedPreload 为 true 时布局创建（或 onResume）后直接执行 lazyLoad()。
 * 加载失败界面被点击时调用 loadData(getContext())；onDestroy 时调用 releaseResources()。
 */
public abstract class BaseFragment extends Fragment {

    /**
     * 主线程Handler
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * 是否不等页面被选中就加载（子类在 onCreate/onResume 调用 super 前设置）
     */
    protected boolean mIsAllowedPreload = false;

    /**
     * True from the end of onCreateView until onDestroyView.
     */
    private boolean mIsViewCreated;
    /**
     * Guards lazyLoad so it runs at most once per created view.
     */
    private boolean mIsLazyLoaded;
    /**
     * Set when a load is asked for before the view exists, and consumed by runLazyLoad.
     */
    private boolean mLazyLoadPending;
    private LoadingLayout loadingLayout;

    protected abstract int getLayoutId();

    protected abstract void initView(View root);

    public abstract String setPagerName();

    public abstract void loadData(Context context);

    /**
     * 布局和 initView 之后调用
     */
    protected void initData() {
    }

    /**
     * 页面第一次被选中（或允许预加载时布局创建后）调用一次
     */
    protected void lazyLoad() {
    }

    protected void releaseResources() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With preload on, the load is queued here, so it fires as soon as onCreateView finishes.
        if (mIsAllowedPreload) {
            mLazyLoadPending = true;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(getLayoutId(), container, false);
        initView(root);
        initData();
        // Set only after initView and initData, so lazyLoad always sees a built layout.
        mIsViewCreated = true;
        if (mLazyLoadPending) {
            runLazyLoad();
        }
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Covers preload after the view has been rebuilt: onDestroyView cleared mIsLazyLoaded and
        // nothing is pending, so resuming starts the reload. When the load already ran,
        // runLazyLoad does nothing.
        if (mIsAllowedPreload && mIsViewCreated) {
            runLazyLoad();
        }
    }

    /**
     * 宿主在页面被选中时调用
     */
    public void lazyLoadData(Context context) {
        // For example, a call before onCreateView only sets the pending flag, and onCreateView
        // then runs the load once. A later call does nothing, because mIsLazyLoaded is already
        // true.
        if (mIsViewCreated) {
            runLazyLoad();
        } else {
            mLazyLoadPending = true;
        }
    }

    private void runLazyLoad() {
        // Pending is cleared even when the load already ran, so an old request cannot fire later.
        mLazyLoadPending = false;
        if (!mIsLazyLoaded) {
            mIsLazyLoaded = true;
            lazyLoad();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 布局重建后需要重新加载
        mIsViewCreated = false;
        mIsLazyLoaded = false;
        // Dropped along with the view, so the show methods do nothing until addLoadingView runs
        // again.
        loadingLayout = null;
    }

    @Override
    public void onDestroy() {
        releaseResources();
        // Removes every callback and message still queued on mHandler, so none of them runs after
        // the fragment is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    // ---------------------------------------------------------------- 加载状态

    /**
     * 在 root 中 id 为 parentId 的 FrameLayout 里添加加载状态布局
     */
    protected void addLoadingView(View root, int parentId) {
        // parentId must name a FrameLayout, or the cast fails.
        FrameLayout parent = (FrameLayout) root.findViewById(parentId);
        loadingLayout = (LoadingLayout) LayoutInflater.from(root.getContext()).inflate(R.layout.layout_loading, parent, false);
        parent.addView(loadingLayout);
        loadingLayout.setOnLoadingAction(new LoadingLayout.OnLoadingAction() {
            @Override
            public void onLoadingFail() {
                // Retry shows the loading state again before reloading through the subclass's
                // loadData.
                showLoading();
                loadData(getContext());
            }
        });
    }

    protected void showLoading() {
        if (loadingLayout != null) {
            loadingLayout.showLoading();
        }
    }

    protected void showLoadFailed() {
        if (loadingLayout != null) {
            loadingLayout.showLoadFail();
        }
    }

    protected void showContent() {
        if (loadingLayout != null) {
            loadingLayout.hideLoadingLayout();
        }
    }

    protected void showEmpty(String tip) {
        if (loadingLayout != null) {
            // The second argument is always 0 here.
            loadingLayout.showNodata(tip, 0);
        }
    }
}
