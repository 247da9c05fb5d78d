/*
 * Shows a gift code with cancel and confirm buttons. Subclasses change the title through
 * getTitleText and the confirm action through onClickConfirmBtn.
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
 * 礼包结果对话框(已领过的礼包码), 确认键的动作由子类定
 */
public class GiftResultDialog extends Dialog implements View.OnClickListener {
    protected String mCode;
    private TextView mCancel, mConfirm;

    public GiftResultDialog(Context context, String code) {
        super(context);
        mCode = code;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.m_gift_dialog);
        ((TextView) findViewById(R.id.m_gift_dialog_title)).setText(getTitleText());
        ((TextView) findViewById(R.id.m_gift_dialog_code)).setText(code);
        mCancel = (TextView) findViewById(R.id.m_gift_dialog_cancel);
        mConfirm = (TextView) findViewById(R.id.m_gift_dialog_confirm);
        mCancel.setOnClickListener(this);
        mConfirm.setOnClickListener(this);
    }

    protected String getTitleText() {
        return "您已领取过该礼包";
    }

    /**
     * By default confirm only closes the dialog, exactly like cancel.
     */
    protected void onClickConfirmBtn() {
        dismiss();
    }

    public void setConfirmText(String text) {
        mConfirm.setText(text);
    }

    /** 空文字时隐藏取消键 */
    public void setCancelText(String text) {
        mCancel.setText(text);
        mCancel.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Compared by reference to the stored confirm view; every other click, meaning the cancel
        // button, just dismisses.
        if (v == mConfirm) {
            onClickConfirmBtn();
        } else {
            dismiss();
        }
    }
}
