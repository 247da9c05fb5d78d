/*
 * Logs in with a phone number and an SMS code. The shared click handler validates the phone for
 * both buttons. It then either starts a 60-second resend countdown and requests a TYPE_LOGIN code,
 * or checks that a code was entered and posts ProtocolLogin with TYPE_PHONE. The login callbacks
 * close the loading dialog and either finish the page with a fixed success toast or show the
 * server's message. All UI work is skipped once the page is finishing, and the timer is cancelled
 * in releaseViews.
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
import com.sysavik.speed.protocol.user.ProtocolLogin;
import com.sysavik.speed.protocol.user.ProtocolSendMsg;
import com.sysavik.speed.utils.PhoneUtils;
import com.sysavik.speed.utils.ToastUtils;

/**
 * 手机快捷登录：手机号和短信验证码
 */
public class LoginPhoneActivity extends BaseTitleActivity implements View.OnClickListener {

    private EditText phoneEdit;
    private EditText codeEdit;
    private TextView sendView;
    /**
     * The only reference to the running countdown, kept so releaseViews can cancel it.
     */
    private CountDownTimer timer;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_phone;
    }

    @Override
    protected void initContent() {
        setTitle("手机登录");
    }

    @Override
    protected void initViews() {
        phoneEdit = (EditText) findViewById(R.id.activity_login_phone_edt_phone);
        codeEdit = (EditText) findViewById(R.id.activity_login_phone_edt_code);
        sendView = (TextView) findViewById(R.id.activity_login_phone_tv_send);
        sendView.setOnClickListener(this);
        findViewById(R.id.activity_login_phone_tv_login).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String phone = phoneEdit.getText().toString().trim();
        // Runs first for both buttons, so an invalid phone blocks both sending a code and logging
        // in.
        if (!PhoneUtils.isPhoneNumber(phone)) {
            ToastUtils.show(this, "请输入正确的手机号！");
            return;
        }
        if (v.getId() == R.id.activity_login_phone_tv_send) {
            sendCode(phone);
        } else {
            String code = codeEdit.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                ToastUtils.show(this, "请输入验证码！");
                return;
            }
            login(phone, code);
        }
    }

    private void sendCode(String phone) {
        // Disabled at once and re-enabled only by onFinish, so even a failed send waits out the
        // full minute.
        sendView.setEnabled(false);
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // 12,300 ms remaining shows as 12, because integer division drops the fraction.
                sendView.setText(millisUntilFinished / 1000 + "秒后重新发送");
            }

            @Override
            public void onFinish() {
                sendView.setText("重新获取");
                sendView.setEnabled(true);
            }
        }.start();
        new ProtocolSendMsg(this, phone, ProtocolSendMsg.TYPE_LOGIN, new ProtocolBaseSign.ProtocolCallback() {
            @Override
            public void onSuccess(int code, String msg, String data) {
                if (!isFinishing()) {
                    ToastUtils.show(LoginPhoneActivity.this, "发送成功！");
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (!isFinishing()) {
                    ToastUtils.show(LoginPhoneActivity.this, msg);
                }
            }
        }).postRequest();
    }

    private void login(String phone, String code) {
        // The SMS code is passed as the credential, and TYPE_PHONE selects this kind of login in
        // ProtocolLogin.
        new ProtocolLogin(this, ProtocolLogin.TYPE_PHONE, phone, code, new ProtocolBaseSign.ProtocolCallback() {
            @Override
            public void onSuccess(int statusCode, String msg, String data) {
                if (!isFinishing()) {
                    closeDlgLoading();
                    // Shows fixed text; the server's msg is used only on failure.
                    ToastUtils.show(LoginPhoneActivity.this, "登陆成功");
                    finish();
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                if (!isFinishing()) {
                    closeDlgLoading();
                    ToastUtils.show(LoginPhoneActivity.this, msg);
                }
            }
        }).postRequest();
        // Shown right after the request is posted; both callbacks close it again.
        showDlgLoading("正在登陆中...");
    }

    @Override
    protected void releaseViews() {
        super.releaseViews();
        // Stops the countdown from updating views after teardown; the null check covers pages
        // where no code was ever requested.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public String setPagerName() {
        return "手机登录";
    }
}
