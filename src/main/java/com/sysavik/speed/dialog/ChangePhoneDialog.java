/*
 * Reuses BindPhoneDialog's inputs to change an existing binding. It relabels the form for a phone
 * or an email and forwards the entries, plus the current binding, to one listener.
 */
package com.sysavik.speed.dialog;

import android.content.Context;
import android.view.View;

import com.sysavik.speed.dialog.user.BindPhoneDialog;

/**
 * 更换绑定的手机或邮箱：新账号、发到新账号的验证码和登录密码
 */
public class ChangePhoneDialog extends BindPhoneDialog {

    public interface OnChangePhoneListener {
        void onConfirm(String type, String account, String newType, String newAccount, String password, String code);
    }

    // 当前绑定的手机或邮箱
    private String value;
    private OnChangePhoneListener listener;

    public ChangePhoneDialog(Context context, String type, String value, OnChangePhoneListener listener) {
        // type "2" selects the email wording; any other value, including null, selects the phone
        // wording.
        super(context, type, "2".equals(type) ? "更换邮箱" : "更换手机");
        this.value = value;
        this.listener = listener;
        noteView.setText("当前绑定：" + value);
        noteView.setVisibility(View.VISIBLE);
        accountEdit.setHint("2".equals(type) ? "请输入新邮箱" : "请输入新手机号");
    }

    @Override
    protected void onConfirmClick(String account, String code, String password) {
        // type is passed as both the old and the new type. The listener is called without a check,
        // so it must be non-null.
        listener.onConfirm(type, value, type, account, password, code);
    }
}
