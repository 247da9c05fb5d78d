/*
 * Shows the account and takes a verification code in BaseDialog's content area; tapping the code
 * label requests a code for the stored account. The confirm listener reads getAccount, getCode and
 * getType. Views are bound in initCenterView, so setAccount must come after show().
 */
package com.sysavik.speed.dialog;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.network.ProtocolBaseSign;
import com.sysavik.speed.protocol.user.ProtocolSendMsg;
import com.sysavik.speed.utils.ToastUtils;

/**
 * 通过绑定手机的验证码修改密码
 */
public class ChangePasswordDialog extends BaseDialog {

    private TextView accountView;
    private EditText codeEdit;
    /**
     * Kept apart from the TextView so that getAccount and sendCode use exactly the value passed to
     * setAccount. It stays null until then.
     */
    private String account;

    public ChangePasswordDialog(Context context, ConfirmClickListener listener) {
        super(context, "");
        setOnClickConfirmBtnListener(listener);
    }

    @Override
    protected int centerViewId() {
        return R.layout.dialog_change_password;
    }

    @Override
    protected void initCenterView(View centerView) {
        super.initCenterView(centerView);
        accountView = (TextView) mCenterView.findViewById(R.id.dialog_change_password_tv_account);
        codeEdit = (EditText) mCenterView.findViewById(R.id.dialog_change_password_edt_code);
        mCenterView.findViewById(R.id.dialog_change_password_tv_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCode();
            }
        });
    }

    public void setAccount(String account) {
        this.account = account;
        accountView.setText(account);
    }

    public String getAccount() {
        return account;
    }

    public String getCode() {
        return codeEdit.getText().toString().trim();
    }

    /**
     * 验证方式：手机
     */
    public String getType() {
        return "1";
    }

    private void sendCode() {
        // The request goes to the account given to setAccount, not to text in the view. Results
        // are reported only as toasts, with the server's message shown on failure.
        new ProtocolSendMsg(getContext(), account, ProtocolSendMsg.TYPE_VERIFY, new ProtocolBaseSign.ProtocolCallback() {
            @Override
            public void onSuccess(int statusCode, String msg, String data) {
                ToastUtils.show(getContext(), "验证码已发送");
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                ToastUtils.show(getContext(), msg);
            }
        }).postRequest();
    }

    @Override
    protected void release() {
    }
}
