/*
 * Reuses the bind dialog to unbind a phone or email. The account to unbind is fixed and shown as a
 * note, and the account field is hidden. Codes go to that fixed account with the verify code type,
 * and confirm reports the fixed account together with the code and password the user entered.
 */
package com.sysavik.speed.dialog;

import android.content.Context;
import android.view.View;

import com.sysavik.speed.dialog.user.BindPhoneDialog;
import com.sysavik.speed.protocol.user.ProtocolSendMsg;

/**
 * 解绑手机或邮箱：验证码发到要解绑的账号，并输入登录密码
 */
public class UnbindConfirmDialog extends BindPhoneDialog {

    public interface OnUnbindListener {
        void onConfirm(String type, String account, String code, String password);
    }

    // 要解绑的手机或邮箱
    private String value;
    private OnUnbindListener listener;

    public UnbindConfirmDialog(Context context, String type, String value, OnUnbindListener listener) {
        // Type "2" picks the email title, and any other value picks the phone title.
        super(context, type, "2".equals(type) ? "解绑邮箱" : "解绑手机");
        this.value = value;
        this.listener = listener;
        noteView.setText("解绑：" + value);
        noteView.setVisibility(View.VISIBLE);
        // The account field is hidden, so codeAccount and onConfirmClick both use value instead of
        // whatever the field holds.
        accountEdit.setVisibility(View.GONE);
    }

    @Override
    protected String codeAccount() {
        return value;
    }

    @Override
    protected int codeType() {
        return ProtocolSendMsg.TYPE_VERIFY;
    }

    @Override
    protected void onConfirmClick(String account, String code, String password) {
        // The account argument read from the hidden field is ignored in favour of the stored
        // value.
        listener.onConfirm(type, value, code, password);
    }
}
