/*
 * Resets a password using a phone number, an SMS code and a new password. One click handler serves
 * both buttons. It validates the phone for either button; then the send button starts a 60-second
 * countdown and requests a TYPE_FORGET code, while submit checks the code and the password length
 * before calling ProtocolResetPassword. On success a "reset_password" state change carrying the
 * phone is broadcast through StateObserver and the page closes. The countdown is cancelled in
 * releaseViews so it stops updating views after teardown.
 */
package com.sysavik.speed.activities.user;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.activities.base.BaseTitleActivity;
import com.sysavik.speed.network.ProtocolBaseSign;
import com.sysavik.speed.observer.StateObserver;
import com.sysavik.speed.protocol.user.ProtocolResetPassword;
import com.sysavik.speed.protocol.user.ProtocolSendMsg;
import com.sysavik.speed.utils.PhoneUtils;
import com.sysavik.speed.utils.ToastUtils;

/**
 * 忘记密码：手机号、短信验证码、新密码
 */
public class ForgetPswActivity extends BaseTitleActivity implements View.OnClickListener {

    private EditText phoneEdit;
    private EditText codeEdit;
    private EditText pswEdit;
    private TextView sendView;
    /**
     * Holds the running countdown only so releaseViews can cancel it; it stays null until a code
     * has been requested.
     */
    private CountDownTimer timer;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forget_psw;
    }

    @Override
    protected void initContent() {
        setTitle("忘记密码");
    }

    @Override
    protected void initViews() {
        phoneEdit = (EditText) findViewById(R.id.activity_forget_psw_edt_phone);
        codeEdit = (EditText) findViewById(R.id.activity_forget_psw_edt_code);
        pswEdit = (EditText) findViewById(R.id.activity_forget_psw_edt_psw);
        sendView = (TextView) findViewById(R.id.activity_forget_psw_tv_send);
        sendView.setOnClickListener(this);
        findViewById(R.id.activity_forget_psw_tv_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String phone = phoneEdit.getText().toString().trim();
        // Checked before dispatching on the view id, so both sending a code and submitting need a
        // valid phone number.
        if (!PhoneUtils.isPhoneNumber(phone)) {
            ToastUtils.show(this, "请输入正确的手机号！");
            return;
        }
        if (v.getId() == R.id.activity_forget_psw_tv_send) {
            sendCode(phone);
            return;
        }
        String code = codeEdit.getText().toString().trim();
        String psw = pswEdit.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            ToastUtils.show(this, "请输入验证码！");
        } else if (psw.length() < 6 || psw.length() > 30) {
            ToastUtils.show(this, "请输入6-30个字符的密码");
        } else {
            resetPassword(phone, code, psw);
        }
    }

    private void sendCode(String phone) {
        // Disabled before the request goes out so repeated taps cannot request more codes. Only
        // the timer's onFinish enables it again, even if the send fails.
        sendView.setEnabled(false);
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops the fraction, so 59,400 ms remaining shows as 59.
                sendView.setText(millisUntilFinished / 1000 + "秒后重新发送");
            }

            @Override
            public void onFinish() {
                sendView.setText("重新获取");
                sendView.setEnabled(true);
            }
        }.start();
        new ProtocolSendMsg(this, phone, ProtocolSendMsg.TYPE_FORGET, new ProtocolBaseSign.ProtocolCallback() {
            @Override
            public void onSuccess(int code, String msg, String data) {
                if (!isFinishing()) {
                    ToastUtils.show(ForgetPswActivity.this, "发送成功！");
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (!isFinishing()) {
                    ToastUtils.show(ForgetPswActivity.this, msg);
                }
            }
        }).postRequest();
    }

    private void resetPassword(final String phone, String code, String psw) {
        showDlgLoading("正在提交");
        new ProtocolResetPassword(this, phone, code, psw, new ProtocolBaseSign.ProtocolCallback() {
            @Override
            public void onSuccess(int statusCode, String msg, String data) {
                // 注册界面随之关闭
                StateObserver.getInstance().notifyStateChanged("reset_password", phone);
                if (!isFinishing()) {
                    closeDlgLoading();
                    ToastUtils.show(ForgetPswActivity.this, msg);
                    finish();
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                if (!isFinishing()) {
                    closeDlgLoading();
                    ToastUtils.show(ForgetPswActivity.this, msg);
                }
            }
        }).postRequest();
    }

    @Override
    protected void releaseViews() {
        super.releaseViews();
        // Cancelling stops onTick and onFinish from touching released views; setting the field to
        // null lets a second call skip this step.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public String setPagerName() {
        return "忘记密码";
    }
}
