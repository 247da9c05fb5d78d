/*
 * Builds the whole dialog in the constructor from up to three optional text lines and two button
 * labels. Both buttons go through onClick, which closes the dialog first and then calls the
 * matching listener. The dialog is therefore already gone when the listener runs, even if the
 * listener opens another dialog.
 */
package com.sysavik.speed.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.sysavik.speed.R;

/**
 * 确认对话框：标题和提示可省略，取消和确定都会关闭对话框
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {

    public interface OnConfirmListener {
        void onConfirm();
    }

    public interface OnCancelListener {
        void onCancel();
    }

    private OnCancelListener cancelListener;
    private OnConfirmListener confirmListener;

    public ConfirmDialog(Context context, String title, String tip, String message, String cancelText,
                         String okText, OnCancelListener cancelListener, OnConfirmListener confirmListener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirm);
        this.cancelListener = cancelListener;
        this.confirmListener = confirmListener;
        setText(R.id.dialog_confirm_title, title);
        setText(R.id.dialog_confirm_tip, tip);
        setText(R.id.dialog_confirm_message, message);
        ((TextView) findViewById(R.id.dialog_confirm_cancel)).setText(cancelText);
        ((TextView) findViewById(R.id.dialog_confirm_ok)).setText(okText);
        findViewById(R.id.dialog_confirm_cancel).setOnClickListener(this);
        findViewById(R.id.dialog_confirm_ok).setOnClickListener(this);
    }

    /**
     * Null or empty text hides the line; a confirm without a title, for example, passes null for
     * title.
     */
    private void setText(int id, String text) {
        TextView view = (TextView) findViewById(id);
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Dismissing before the callback leaves the dialog closed whatever the listener does, even
        // if it throws.
        dismiss();
        if (v.getId() == R.id.dialog_confirm_ok) {
            if (confirmListener != null) {
                confirmListener.onConfirm();
            }
        } else if (cancelListener != null) {
            cancelListener.onCancel();
        }
    }
}
