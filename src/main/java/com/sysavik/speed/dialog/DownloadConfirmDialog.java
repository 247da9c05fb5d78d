/*
 * Builds a message, an optional checkbox and two buttons in the constructor and keeps them in
 * protected fields so subclasses can relabel them. Cancel always dismisses. Confirm goes through
 * the overridable onClickConfirmBtn, whose default only dismisses.
 */
package com.sysavik.speed.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.sysavik.speed.R;

/**
 * 确认对话框：提示文字、可选的"不再提示"勾选框、取消和确定按钮
 */
public class DownloadConfirmDialog extends Dialog {
    protected TextView mMessageText;
    protected CheckBox mCheckBox;
    protected TextView mCancelButton;
    protected TextView mConfirmButton;

    public DownloadConfirmDialog(Context context, boolean showCheckBox, String msg,
                          CompoundButton.OnCheckedChangeListener checkedListener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_download_confirm);
        mMessageText = (TextView) findViewById(R.id.dialog_download_confirm_msg);
        mCheckBox = (CheckBox) findViewById(R.id.dialog_download_confirm_check);
        mCancelButton = (TextView) findViewById(R.id.dialog_download_confirm_cancel);
        mConfirmButton = (TextView) findViewById(R.id.dialog_download_confirm_ok);
        mMessageText.setText(msg);
        // A hidden checkbox still has the listener attached, so a programmatic setChecked still
        // reports a change.
        mCheckBox.setVisibility(showCheckBox ? View.VISIBLE : View.GONE);
        // Passing null leaves toggles unreported.
        mCheckBox.setOnCheckedChangeListener(checkedListener);
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routed through a method rather than dismissing directly, so subclasses such as
                // DeleteTaskDialog can replace the action, including keeping the dialog open.
                onClickConfirmBtn();
            }
        });
    }

    protected void onClickConfirmBtn() {
        dismiss();
    }

    public void setConfirmText(String text) {
        mConfirmButton.setText(text);
    }

    public void setCancelText(String text) {
        mCancelButton.setText(text);
    }
}
