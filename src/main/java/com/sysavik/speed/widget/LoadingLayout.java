/*
 * Covers its sibling content with one of three states: loading, load-failed or no-data. It is
 * inflated as the root of a layout that must contain the three child ids looked up in
 * onFinishInflate. Each show call makes exactly one child visible, shows the overlay and brings it
 * to the front. A tap on the failure view is forwarded to the OnLoadingAction set by the host, and
 * hideLoadingLayout hides the whole overlay.
 */
package com.sysavik.speed.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sysavik.speed.R;

/**
 * 加载状态布局（layout_loading 的根）：加载中、加载失败（点击重试）、没有数据。
 * 显示时盖住内容并拦截点击，hideLoadingLayout 后隐藏。
 */
public class LoadingLayout extends FrameLayout {

    /**
     * Implemented by the host to reload when the user taps the failure view.
     */
    public interface OnLoadingAction {
        /**
         * 点击了加载失败界面
         */
        void onLoadingFail();
    }

    private View loadingView;
    private View failView;
    private TextView noDataView;
    private OnLoadingAction loadingAction;

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The children are available only after inflation finishes, so the lookups must happen
        // here and not in the constructor. A missing failure id would fail at the
        // setOnClickListener call below.
        loadingView = findViewById(R.id.layout_loading_progress);
        failView = findViewById(R.id.layout_loading_fail);
        noDataView = (TextView) findViewById(R.id.layout_loading_nodata);
        // Makes the overlay take the touches, so the content underneath cannot be tapped while a
        // state is shown.
        setClickable(true);
        failView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loadingAction != null) {
                    loadingAction.onLoadingFail();
                }
            }
        });
        // Starts hidden; nothing is shown until one of the show methods is called.
        setVisibility(GONE);
    }

    public void setOnLoadingAction(OnLoadingAction action) {
        this.loadingAction = action;
    }

    public void showLoading() {
        show(loadingView);
    }

    public void showLoadFail() {
        show(failView);
    }

    /**
     * @param tip 提示文字
     * @param res 图片资源（调用者都传 0，不显示图片）
     */
    public void showNodata(String tip, int res) {
        noDataView.setText(tip);
        show(noDataView);
    }

    public void hideLoadingLayout() {
        setVisibility(GONE);
    }

    /**
     * Exactly one of the three children ends up VISIBLE. bringToFront then draws the overlay above
     * siblings that were added after it in the parent.
     */
    private void show(View view) {
        loadingView.setVisibility(view == loadingView ? VISIBLE : GONE);
        failView.setVisibility(view == failView ? VISIBLE : GONE);
        noDataView.setVisibility(view == noDataView ? VISIBLE : GONE);
        setVisibility(VISIBLE);
        bringToFront();
    }
}
