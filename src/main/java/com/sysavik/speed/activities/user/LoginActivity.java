/*
 * Shows a sign-in form for account and password, prefilled from UserManager's saved credentials,
 * and sends a normal-type ProtocolLogin request when the user taps login. A shared TextWatcher
 * restyles the login button whenever either field changes. onClick handles the show/hide password
 * toggle, the login tap, and navigation to phone login, registration and password recovery. The
 * activity registers with StateObserver and UserManager in initViews and unregisters in
 * releaseViews. It closes itself after its own request succeeds or when UserManager reports a
 * completed login through onLogined.
 */
package com.sysavik.speed.activities.user;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.activities.base.BaseTitleActivity;
import com.sysavik.speed.manager.UserManager;
import com.sysavik.speed.network.ProtocolBaseSign;
import com.sysavik.speed.observer.StateObserver;
import com.sysavik.speed.protocol.user.ProtocolLogin;
import com.sysavik.speed.utils.ActivityNavigator;
import com.sysavik.speed.utils.AnalyticsTracker;
import com.sysavik.speed.utils.ToastUtils;

/**
 * 登录界面
 */
public class LoginActivity extends BaseTitleActivity implements View.OnClickListener, UserManager.LoginListener, StateObserver.StateListener {
    /**
     * 密码输入框
     */
    private EditText pswEdit;
    /**
     * 忘记密码
     */
    private TextView forgetView;
    /**
     * 手机号码输入框
     */
    private EditText phoneEdit;
    /**
     * 登录
     */
    private TextView loginView;
    /**
     * 手机登录
     */
    private TextView phoneLoginView;
    /**
     * 显隐按钮
     */
    private Button showPswButton;
    /**
     * 显隐logo
     */
    private ImageView pswLogoView;
    /**
     * 快速注册
     */
    private TextView registView;
    /**
     * 显隐状态
     */
    private boolean pswVisible = false;

    /**
     * 更新登录按钮状态
     */
    private TextWatcher textWatcher = new TextWatcher() {

        // Fires for edits in both the phone and password fields, since the same watcher is
        // attached to each, so the button look follows the latest pair of values.
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            updateLoginButton();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * 登录
     *
     * @param loginType 登录类型
     * @param account   登录账户
     * @param psw       登录密码
     */
    private void login(final String loginType, final String account, final String psw) {
        // Each callback checks isFinishing before closing the dialog or showing a toast, so a
        // reply that arrives after the screen has closed does not act on it.
        new ProtocolLogin(this, loginType, account, psw, new ProtocolBaseSign.ProtocolCallback() {
            @Override
            public void onFailure(int code, String msg) {
                if (!isFinishing()) {
                    closeDlgLoading();
                    ToastUtils.show(LoginActivity.this, msg);
                }
            }

            @Override
            public void onSuccess(int code, String msg, String data) {
                // Runs before the isFinishing check, so UserManager is told about the login even
                // if this screen is already closing.
                UserManager.getInst().setLogining();
                if (!isFinishing()) {
                    closeDlgLoading();
                    ToastUtils.show(LoginActivity.this, "登陆成功");
                    finish();
                }
            }
        }).postRequest();
        // The loading dialog is shown right after the request is posted, and both callbacks close
        // it.
        showDlgLoading("正在登陆中...");
    }

    /**
     * 更新登录按钮的状态
     */
    private void updateLoginButton() {
        // Only the look changes here: a grey button still receives clicks, and onClick does its
        // own emptiness check. Text made only of spaces counts as empty because both values are
        // trimmed.
        if (!TextUtils.isEmpty(phoneEdit.getText().toString().trim())
                && !TextUtils.isEmpty(pswEdit.getText().toString().trim())) {
            loginView.setTextColor(getResources().getColorStateList(R.color.login_text_black_and_white));
            loginView.setBackgroundResource(R.drawable.btn_login);
        } else {
            loginView.setBackgroundResource(R.mipmap.login_no_press);
            loginView.setTextColor(getResources().getColor(R.color.huise999999));
        }
    }

    @Override
    protected void initViews() {
        phoneEdit = (EditText) findViewById(R.id.activity_login_edt_phone);
        pswEdit = (EditText) findViewById(R.id.activity_login_edt_psw);
        forgetView = (TextView) findViewById(R.id.activity_login_tv_forget);
        loginView = (TextView) findViewById(R.id.activity_login_tv_login);
        showPswButton = (Button) findViewById(R.id.activity_login_btn_showpsw);
        phoneLoginView = (TextView) findViewById(R.id.activity_login_tv_phone_login);
        registView = (TextView) findViewById(R.id.activity_login_tv_regist);
        pswLogoView = (ImageView) findViewById(R.id.activity_login_iv_psw_logo);
        // 初始化用户账号，密码
        if (UserManager.getInst().canAutoLogin()) {
            phoneEdit.setText(UserManager.getInst().getUserName());
            pswEdit.setText(UserManager.getInst().getPassword());
        } else {
            if (!TextUtils.isEmpty(UserManager.getInst().getUserName())) {
                phoneEdit.setText(UserManager.getInst().getUserName());
            }
        }
        // 点击事件
        registView.setOnClickListener(this);
        phoneLoginView.setOnClickListener(this);
        loginView.setOnClickListener(this);
        forgetView.setOnClickListener(this);
        showPswButton.setOnClickListener(this);
        StateObserver.getInstance().register(this);
        UserManager.getInst().addLoginListener(this);
        // Needed because the setText calls above ran before the watchers were added, so they did
        // not restyle the button; for example, a prefilled name and password get the active style
        // right away.
        updateLoginButton();
        phoneEdit.addTextChangedListener(textWatcher);
        pswEdit.addTextChangedListener(textWatcher);
    }

    /**
     * Called by UserManager as a LoginListener with credentials supplied from elsewhere, and sends
     * the same normal login as the button.
     */
    @Override
    public void onAccountLogin(String userName, String psw) {
        login(ProtocolLogin.TYPE_NORMAL, userName, psw);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initContent() {
        setTitleVisibility(View.GONE);
    }

    @Override
    protected void releaseViews() {
        super.releaseViews();
        // Undoes the two registrations made in initViews, so neither singleton keeps calling back
        // into a finished activity.
        StateObserver.getInstance().unregister(this);
        UserManager.getInst().removeLoginListener(this);
        phoneEdit = null;
        pswEdit = null;
        if (forgetView != null) {
            forgetView.setOnClickListener(null);
            forgetView = null;
        }
        if (loginView != null) {
            loginView.setOnClickListener(null);
            loginView = null;
        }
        if (phoneLoginView != null) {
            phoneLoginView.setOnClickListener(null);
            phoneLoginView = null;
        }
        if (showPswButton != null) {
            showPswButton.setOnClickListener(null);
            showPswButton = null;
        }
        if (registView != null) {
            registView.setOnClickListener(null);
            registView = null;
        }
    }

    @Override
    public String setPagerName() {
        return "登入";
    }

    @Override
    public void onStateChanged(String type, String value) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_login_btn_showpsw:
                // pswVisible holds the state from before this click and is flipped only after the
                // views are updated; for example, false means the text is masked, so this branch
                // unmasks it.
                if (!pswVisible) {// 现在是不可见的,点击后可见
                    pswEdit.setTransformationMethod((HideReturnsTransformationMethod.getInstance()));
                    showPswButton.setBackgroundResource(R.mipmap.psw_show);
                    pswLogoView.setImageResource(R.mipmap.psw_show_bg);
                } else {
                    showPswButton.setBackgroundResource(R.mipmap.psw_hint);
                    pswEdit.setTransformationMethod((PasswordTransformationMethod.getInstance()));
                    pswLogoView.setImageResource(R.mipmap.psw_hint_bg);
                }
                // Moves the cursor to the end of the trimmed text after the transformation
                // changes; for example, "abc" puts it at 3.
                if (!TextUtils.isEmpty(pswEdit.getText().toString().trim())) {
                    pswEdit.setSelection(pswEdit.getText().toString().trim().length());
                }
                pswVisible = !pswVisible;
                break;
            case R.id.activity_login_tv_login:
		    /* 立即登陆 */
                String userName = phoneEdit.getText().toString().trim();
                String psw = pswEdit.getText().toString().trim();
                if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(psw)) {
                    login(ProtocolLogin.TYPE_NORMAL, userName, psw);
                } else {
                    // Checks the user name first, so with both fields empty only the user-name
                    // prompt is shown.
                    if (TextUtils.isEmpty(userName)) {
                        ToastUtils.show(this, "请填写用户名");
                    } else {
                        ToastUtils.show(this, "请输入密码");
                    }
                }
                // Logged on every tap of the button, whether or not the fields passed the check.
                AnalyticsTracker.trackRegisterClick(this, "登录-马上登录");
                break;
            case R.id.activity_login_tv_phone_login:
                ActivityNavigator.openLoginPhone(this);
                AnalyticsTracker.trackRegisterClick(this, "登录-手机登录");
                break;
            case R.id.activity_login_tv_regist:
                ActivityNavigator.openRegister(this);
                AnalyticsTracker.trackRegisterClick(this, "登录-快速注册");
                break;
            case R.id.activity_login_tv_forget:
                startActivity(new Intent(LoginActivity.this, ForgetPswActivity.class));
                AnalyticsTracker.trackRegisterClick(this, "登录-忘记密码");
                break;
        }
    }


    @Override
    public void onLogining() {

    }

    @Override
    public void onLogined() {
        // UserManager reports a finished login, including one started through onAccountLogin, so
        // the form is no longer needed.
        finish();
    }

    @Override
    public void onLoginedFailed() {

    }

}
