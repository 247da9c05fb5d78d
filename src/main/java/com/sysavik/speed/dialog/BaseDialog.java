/*
 * Template for titled dialogs: a subclass supplies a content layout id, picks up the inflated view
 * in initCenterView and cleans up in release. onCreate runs on the first show(), so subclass views
 * exist only from then on. Title text and size can be set at any time; they are stored and applied
 * once the title view exists.
 */
package com.sysavik.speed.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sysavik.speed.R;

/**
 * 对话框基类：标题、中间内容（centerViewId 的布局）、取消/确定按钮。
 * 内容在第一次 show() 时创建并交给 initCenterView；确定按钮回调 ConfirmClickListener，
 * 取消按钮关闭对话框；dismiss 时调用 release()。
 */
public abstract class BaseDialog extends Dialog {

    public interface ConfirmClickListener {
        void onConfirm();
    }

    /**
     * Null until onCreate has run, so subclass code that reads it, or fields taken from it, before
     * the first show() throws NullPointerException.
     */
    protected View mCenterView;

    private TextView titleView;
    private String titleText;
    private int titleTextSize;
    private ConfirmClickListener confirmClickListener;

    public BaseDialog(Context context, String title) {
        super(context);
        this.titleText = title;
    }

    /**
     * 中间内容的布局id
     */
    protected abstract int centerViewId();

    protected void initCenterView(View centerView) {
        mCenterView = centerView;
    }

    protected abstract void release();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_base);
        titleView = (TextView) findViewById(R.id.dialog_base_title);
        FrameLayout center = (FrameLayout) findViewById(R.id.dialog_base_center);
        // Inflated against the FrameLayout without attaching, so the layout's own layout params
        // are honored, and then added explicitly.
        View centerView = LayoutInflater.from(getContext()).inflate(centerViewId(), center, false);
        center.addView(centerView);
        findViewById(R.id.dialog_base_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.dialog_base_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmClickListener != null) {
                    confirmClickListener.onConfirm();
                }
            }
        });
        applyTitle();
        // Called after the buttons and title are in place, so overrides can look up views in
        // centerView inside a complete base layout.
        initCenterView(centerView);
        if (getWindow() != null) {
            // The width is five sixths of the screen in integer math; a 1080 px wide screen gives
            // 900 px. The height wraps the content.
            getWindow().setLayout(getContext().getResources().getDisplayMetrics().widthPixels * 5 / 6,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void setTitleText(String title) {
        titleText = title;
        applyTitle();
    }

    public void setTitleTextSize(int sp) {
        titleTextSize = sp;
        applyTitle();
    }

    private void applyTitle() {
        if (titleView != null) {
            titleView.setText(titleText);
            // A null or empty title hides the view, which is why subclasses that pass "" show no
            // title. A size of 0 or less keeps the size set in the layout.
            titleView.setVisibility(titleText == null || titleText.length() == 0 ? View.GONE : View.VISIBLE);
            if (titleTextSize > 0) {
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleTextSize);
            }
        }
    }

    public void setOnClickConfirmBtnListener(ConfirmClickListener listener) {
        this.confirmClickListener = listener;
    }

    @Override
    public void dismiss() {
        // release runs on every dismiss, including one from the cancel button or one before the
        // dialog was ever shown, so implementations must cope with views that were never created.
        release();
        super.dismiss();
    }
}
