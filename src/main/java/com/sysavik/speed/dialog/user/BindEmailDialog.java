/*
 * A bind dialog fixed to the email type "2". On confirm it passes the phone that is already bound,
 * together with the entered values, to a change-phone listener.
 */
package com.sysavik.speed.dialog.user;

import android.content.Context;

import com.sysavik.speed.dialog.ChangePhoneDialog;

/**
 * 已绑定手机时绑定邮箱。回调的各位置：(手机, 类型, 密码, 邮箱, 验证码, "")
 */
public class BindEmailDialog extends BindPhoneDialog {

    private String phone;
    private ChangePhoneDialog.OnChangePhoneListener listener;

    public BindEmailDialog(Context context, String phone, ChangePhoneDialog.OnChangePhoneListener listener) {
        super(context, "2", "绑定邮箱");
        this.phone = phone;
        this.listener = listener;
    }

    @Override
    protected void onConfirmClick(String account, String code, String password) {
        // The entered email goes into the account position, and the last argument is always the
        // empty string.
        listener.onConfirm(phone, type, password, account, code, "");
    }
}
