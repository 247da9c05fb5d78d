/*
 * A dialog for binding a phone or email. The user types the account, requests a code sent to it,
 * and enters the login password; OK then hands the three values to onConfirmClick. Subclasses
 * change its behaviour through the protected constructor, the protected views and three hooks:
 * onConfirmClick receives the result, codeAccount picks where the code goes, and codeType picks
 * the request type. Cancel dismisses, but OK does not, so closing the dialog is left to whoever
 * handles the result.
 */
package com.sysavik.speed.dialog.user;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.network.ProtocolBaseSign;
import com.sysavik.speed.protocol.user.ProtocolSendMsg;
import com.sysavik.speed.utils.ToastUtils;

/**
 * 绑定手机或邮箱：账号、发到该账号的验证码和登录密码。更换、解绑和绑定邮箱的对话框沿用这个界面。
 */
public class BindPhoneDialog extends Dialog {

    public interface OnBindPhoneListener {
        void onConfirm(String type, String account, String code, String password);
    }

    // 1 手机 2 邮箱
    protected String type;
    protected TextView noteView;
    protected EditText accountEdit;
    protected EditText codeEdit;
    protected EditText passwordEdit;
    private OnBindPhoneListener listener;

    /**
     * The public entry for plain binding. It derives the title from type and stores the listener
     * that the default onConfirmClick calls.
     */
    public BindPhoneDialog(Context context, String type, OnBindPhoneListener listener) {
        this(context, type, "2".equals(type) ? "绑定邮箱" : "绑定手机");
        this.listener = listener;
    }

    /**
     * Subclasses call this constructor with their own title and override onConfirmClick, because
     * listener stays unset on this path.
     */
    protected BindPhoneDialog(Context context, String type, String title) {
        super(context);
        this.type = type;
        // requestWindowFeature must run before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_bind_account);
        ((TextView) findViewById(R.id.dialog_bind_account_title)).setText(title);
        noteView = (TextView) findViewById(R.id.dialog_bind_account_note);
        accountEdit = (EditText) findViewById(R.id.dialog_bind_account_edt_account);
        codeEdit = (EditText) findViewById(R.id.dialog_bind_account_edt_code);
        passwordEdit = (EditText) findViewById(R.id.dialog_bind_account_edt_password);
        accountEdit.setHint("2".equals(type) ? "请输入邮箱" : "请输入手机号");
        findViewById(R.id.dialog_bind_account_tv_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCode();
            }
        });
        findViewById(R.id.dialog_bind_account_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.dialog_bind_account_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Account and code are trimmed, but the password is passed as typed, so any
                // surrounding spaces stay part of it.
                onConfirmClick(text(accountEdit), text(codeEdit), passwordEdit.getText().toString());
            }
        });
    }

    protected void onConfirmClick(String account, String code, String password) {
        listener.onConfirm(type, account, code, password);
    }

    /**
     * 验证码发往的账号
     */
    protected String codeAccount() {
        // By default the code goes to whatever is typed at tap time, trimmed; no check for an
        // empty account is made here.
        return text(accountEdit);
    }

    protected int codeType() {
        return ProtocolSendMsg.TYPE_BIND;
    }

    protected static String text(EditText editText) {
        return editText.getText().toString().trim();
    }

    /**
     * The account and type are read on each tap, so subclass overrides apply to every send, and
     * each tap posts a new request.
     */
    private void sendCode() {
        new ProtocolSendMsg(getContext(), codeAccount(), codeType(), new ProtocolBaseSign.ProtocolCallback() {
            @Override
            public void onSuccess(int statusCode, String msg, String data) {
                ToastUtils.show(getContext(), "验证码已发送");
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                // On failure the server's message is shown as it came back.
                ToastUtils.show(getContext(), msg);
            }
        }).postRequest();
    }
}
