/*
 * Registration screen that checks a phone number with the server, sends an SMS code behind a
 * 60-second resend countdown, and posts the phone, password and code to create an account. Text
 * watchers and focus listeners on the three inputs drive live hints and the register button's
 * look. onClick does the final validation before register is called. The phone check is
 * asynchronous and records its outcome in phoneValid, which the register and send-code clicks
 * read. The countdown ends through WeakHandler, and releaseViews tears down the timer, listeners,
 * handler and request fields so that late callbacks and messages do nothing.
 */
package com.sysavik.speed.activities.user;

import android.graphics.Paint;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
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
import android.widget.Toast;

import com.sysavik.speed.R;
import com.sysavik.speed.activities.base.BaseTitleActivity;
import com.sysavik.speed.network.ProtocolBaseSign;
import com.sysavik.speed.observer.StateObserver;
import com.sysavik.speed.protocol.ProtocolRegisterVerifyPhone;
import com.sysavik.speed.protocol.user.ProtocolRegister;
import com.sysavik.speed.protocol.user.ProtocolSendMsg;
import com.sysavik.speed.utils.ActivityNavigator;
import com.sysavik.speed.utils.AnalyticsTracker;
import com.sysavik.speed.utils.CommonHelper;
import com.sysavik.speed.utils.PhoneUtils;
import com.sysavik.speed.utils.ToastUtils;

import java.lang.ref.WeakReference;

/**
 * 注册界面
 */
public class RegisterActivity extends BaseTitleActivity implements View.OnClickListener, StateObserver.StateListener {


    private ImageView backImage;
    private EditText pswEdit;
    private EditText phoneEdit;
    private EditText safeCodeEdit;
    private Button showPswButton;
    private TextView safeCodeText;
    private TextView registerButton;
    private ImageView pswLogoImage;
    /**
     * Starts true to match initViews, which installs HideReturnsTransformationMethod so the
     * password is first shown in plain text; each press of the show button flips it.
     */
    private boolean pswVisible = true;
    private TextView timeText;
    /**
     * Created in initViews with a 60 s span and 1 s ticks; cancelled and set to null in
     * releaseViews.
     */
    private CodeCountDownTimer countDownTimer = null;
    /**
     * Trimmed copies of the inputs, taken when register is pressed and passed on to register.
     */
    private String phone, psw, safeCode;

    private ProtocolRegisterVerifyPhone verifyPhoneRequest;//验证手机号码
    private TextView noticeText;
    private TextView forgetText;
    private ProtocolRegister registerRequest;//注册
    /**
     * Starts true, so the send-code and register clicks are allowed before any check has answered.
     * A successful check sets it true, and only a failure carrying a non-empty mPhoneInfo sets it
     * false; a failure with empty info leaves it as it was.
     */
    private boolean phoneValid = true;
    private TextView forgetNoticeText;
    private ProtocolSendMsg sendMsgRequest;
    /**
     * Carries the countdown's end message; set to null in releaseViews after its queue is cleared.
     */
    private WeakHandler handler = new WeakHandler(this);

    /**
     * Holds the activity only weakly, so a queued message does not keep a finished activity in
     * memory; a message that arrives after the activity has been collected is dropped.
     */
    private static class WeakHandler extends Handler {
        private WeakReference<RegisterActivity> activityRef;

        public WeakHandler(RegisterActivity activity) {
            activityRef = new WeakReference<RegisterActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (activityRef == null || activityRef.get() == null) {
                return;
            }

            RegisterActivity activity = activityRef.get();
            activity.handleCountdownMessage(msg);
        }
    }

    /**
     * Only what 1, sent from CodeCountDownTimer.onFinish, is handled: it puts back the resend link
     * and hides the seconds label. Other codes are ignored.
     */
    public void handleCountdownMessage(Message msg) {
        switch (msg.what) {
            case 1:
                safeCodeText.setText("重新获取");
                timeText.setVisibility(View.GONE);
                safeCodeText.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 验证手机号码
     */
    private void requestVerifyPhone(final String phone) {
        // The field is set before the request is posted because onFailure reads
        // verifyPhoneRequest.mPhoneInfo from it. Only the newest check's answer is shown.
        final ProtocolRegisterVerifyPhone[] check = new ProtocolRegisterVerifyPhone[1];
        // The one-slot array lets the anonymous callback hold its own request and compare it with
        // the field when the answer comes. Because releaseViews sets the field to null, answers
        // that arrive after release also fail that comparison and are ignored.
        check[0] = verifyPhoneRequest = new ProtocolRegisterVerifyPhone(
                this, phone, new ProtocolBaseSign.ProtocolCallback() {

            @Override
            public void onSuccess(int code, String msg, String data) {
                if (RegisterActivity.this != null
                        && !RegisterActivity.this.isFinishing() && check[0] == verifyPhoneRequest) {
                    phoneValid = true;
                    noticeText.setText("该手机号可正常注册");
                    forgetText.setVisibility(View.GONE);
                    forgetNoticeText.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (RegisterActivity.this != null
                        && !RegisterActivity.this.isFinishing() && check[0] == verifyPhoneRequest) {
                    // A non-empty mPhoneInfo is a server reason why the number cannot be used; it
                    // is shown beside the forgot-password link and phoneValid becomes false.
                    // Otherwise the hint is cleared and phoneValid is left untouched.
                    if (!TextUtils.isEmpty(verifyPhoneRequest.mPhoneInfo)) {
                        noticeText.setText(verifyPhoneRequest.mPhoneInfo + ",");
                        forgetText.setVisibility(View.VISIBLE);
                        forgetNoticeText.setVisibility(View.VISIBLE);
                        phoneValid = false;
                    } else {
                        noticeText.setText("");
                        forgetText.setVisibility(View.GONE);
                        forgetNoticeText.setVisibility(View.GONE);
                    }
                }
            }

        });

        verifyPhoneRequest.postRequest();
    }

    /**
     * 注册方法
     */
    private void register(String phone, String psw, String safeCode) {
        // The callbacks close the loading dialog that is opened after postRequest. Success
        // finishes the screen; failure shows the request's mMSG rather than the msg argument.
        registerRequest = new ProtocolRegister(this, phone, psw, safeCode,  new ProtocolBaseSign.ProtocolCallback() {

            @Override
            public void onSuccess(int code, String msg, String data) {
                if (RegisterActivity.this != null
                        && !RegisterActivity.this.isFinishing()) {
                    closeDlgLoading();
                    ToastUtils.show(RegisterActivity.this, "注册成功");
                    finish();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (RegisterActivity.this != null
                        && !RegisterActivity.this.isFinishing()) {
                    closeDlgLoading();
                    ToastUtils.show(RegisterActivity.this, registerRequest.mMSG);
                }
            }

        });

        registerRequest.postRequest();

        showDlgLoading("注册中...");
    }

    /**
     * 手机号输入框焦点监听
     */
    private void bindPhoneFocusCheck(EditText phone) {
        // Checking happens only when the field loses focus: a number that passes
        // PhoneUtils.isPhoneNumber starts a server check, and anything else shows a prompt and
        // hides the forgot-password link.
        phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!RegisterActivity.this.isFinishing()) {
                    if (!hasFocus) {
                        if (PhoneUtils.isPhoneNumber(phoneEdit.getText().toString()
                                .trim())) {
                            requestVerifyPhone(phoneEdit.getText().toString()
                                    .trim());
                        } else {
                            noticeText.setText("请确认手机号是否正确！");
                            forgetText.setVisibility(View.GONE);
                            forgetNoticeText.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
    }

    /**
     * 密码框焦点监听
     */
    private void bindPswFocusCheck(final EditText psw) {
        // Length is checked on the untrimmed text when focus leaves; outside 6 to 30 characters
        // only a toast is shown and nothing is blocked. The register click repeats the check on
        // the trimmed text.
        psw.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (psw.getText().length() < 6 || psw.getText().length() > 30) {
                        ToastUtils.show(RegisterActivity.this, "请输入6-30个字符");
                    }
                }
            }
        });
    }

    /**
     * 发送验证码
     */
    private void sendSafeCode(String phone) {
        // The value 3 is passed to ProtocolSendMsg unchanged. Only a toast reports the result, and
        // the countdown started by the click keeps running whichever callback fires.
        sendMsgRequest = new ProtocolSendMsg(this, phone, 3,
                new ProtocolBaseSign.ProtocolCallback() {

                    @Override
                    public void onSuccess(int code, String msg, String data) {
                        if (RegisterActivity.this != null
                                && !RegisterActivity.this.isFinishing()) {
                            ToastUtils.show(RegisterActivity.this, "发送成功！");
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        if (RegisterActivity.this != null
                                && !RegisterActivity.this.isFinishing()) {
                            ToastUtils.show(RegisterActivity.this, msg);
                        }
                    }

                });

        sendMsgRequest.postRequest();
    }

    /**
     * 手机号码输入监听
     */
    private TextWatcher phoneWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Any trimmed length other than 11 shows the enter-number prompt without a server
            // call. At exactly 11 characters the number goes through PhoneUtils and, if it passes,
            // to the server, so each edit that leaves 11 characters posts a new check.
            if (null == phoneEdit.getText().toString().trim()
                    || phoneEdit.getText().toString().trim().length() != 11) {
                noticeText.setText("请输入正确手机号");
                forgetText.setVisibility(View.GONE);
                forgetNoticeText.setVisibility(View.GONE);
            } else {
                if (PhoneUtils.isPhoneNumber(phoneEdit.getText().toString()
                        .trim())) {
                    requestVerifyPhone(phoneEdit.getText().toString()
                            .trim());
                } else {
                    noticeText.setText("请确认手机号是否正确！");
                    forgetText.setVisibility(View.GONE);
                    forgetNoticeText.setVisibility(View.GONE);
                }
            }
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
     * 切换注册按钮状态
     */
    private void updateRegisterButton() {
        // Changes only the look: all three trimmed inputs must be non-empty for the active style.
        // The button stays clickable either way, and onClick repeats the validation.
        if (TextUtils.isEmpty(phoneEdit.getText().toString().trim()) || TextUtils.isEmpty(pswEdit.getText().toString().trim()) || TextUtils.isEmpty(safeCodeEdit.getText().toString().trim())) {
            registerButton.setBackgroundResource(R.mipmap.login_no_press);
            registerButton.setTextColor(getResources().getColor(R.color.huise999999));
        } else {
            registerButton.setTextColor(getResources().getColorStateList(R.color.login_text_black_and_white));
            registerButton.setBackgroundResource(R.drawable.btn_login);
        }
    }

    /**
     * 输入框内容监听
     */
    private TextWatcher inputWatcher = new TextWatcher() {

        // Attached to all three inputs, so every edit refreshes the register button's look.
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            updateRegisterButton();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    };

    @Override
    protected void initViews() {
        backImage = (ImageView) findViewById(R.id.activity_register_iv_back);
        // 60 * 1000 ms in total with 1000 ms ticks gives a label that counts down about sixty
        // seconds before the resend link returns.
        countDownTimer = new CodeCountDownTimer(60 * 1000, 1000);

        pswEdit = (EditText) findViewById(R.id.activity_regist_edt_psw);
        safeCodeEdit = (EditText) findViewById(R.id.activity_regist_edt_safecode);
        showPswButton = (Button) findViewById(R.id.activity_regist_btn_showpsw);
        safeCodeText = (TextView) findViewById(R.id.activity_regist_tv_safecode);
        timeText = (TextView) findViewById(R.id.activity_regist_tv_time);
        noticeText = (TextView) findViewById(R.id.activity_regist_tv_notice);
        phoneEdit = (EditText) findViewById(R.id.activity_regist_edt_phone);
        registerButton = (TextView) findViewById(R.id.activity_regist_btn_regist);
        forgetText = (TextView) findViewById(R.id.activity_regist_tv_forget);
        pswLogoImage = (ImageView) findViewById(R.id.activity_regist_iv_psw_logo);
        forgetNoticeText = (TextView) findViewById(R.id.activity_regist_tv_forget_notice);
        forgetText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线

        // The stored number is filled in before phoneWatcher is attached, so prefilling does not
        // start a server check, while updateRegisterButton below still sees it.
        if (!TextUtils.isEmpty(CommonHelper.getPhoneNumber(this)))
            phoneEdit.setText(CommonHelper.getPhoneNumber(this));
        pswEdit.setTransformationMethod(HideReturnsTransformationMethod
                .getInstance());
        forgetText.setOnClickListener(this);
        safeCodeText.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        showPswButton.setOnClickListener(this);
        phoneEdit.addTextChangedListener(phoneWatcher);
        updateRegisterButton();
        bindPswFocusCheck(pswEdit);
        bindPhoneFocusCheck(phoneEdit);
        // Registration lasts until releaseViews; any reported state change finishes this screen
        // through onStateChanged.
        StateObserver.getInstance().register(this);
        phoneEdit.addTextChangedListener(inputWatcher);
        pswEdit.addTextChangedListener(inputWatcher);
        safeCodeEdit.addTextChangedListener(inputWatcher);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegisterActivity.this.finish();
            }
        });
    }

    @Override
    protected void initContent() {
        setTitleVisibility(View.GONE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    public void onPageReady() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_regist_tv_forget:
                ActivityNavigator.openForgetPassword(this);
                break;
            // The branch follows pswVisible's current value, which is flipped only after the views
            // are updated, so each press alternates between plain and masked text.
            case R.id.activity_regist_btn_showpsw:
                // 密码可见与不可见切换
                if (!pswVisible) {
                    pswEdit.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                    pswLogoImage.setImageResource(R.mipmap.psw_show_bg);
                    showPswButton.setBackgroundResource(R.mipmap.psw_show);
                } else {
                    pswEdit.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                    showPswButton.setBackgroundResource(R.mipmap.psw_hint);
                    pswLogoImage.setImageResource(R.mipmap.psw_hint_bg);
                }
                // The caret goes to the end of the trimmed text: for "123456  " it lands after
                // position 6, before the trailing spaces.
                if (!TextUtils.isEmpty(pswEdit.getText().toString().trim()))
                    pswEdit.setSelection(pswEdit.getText().toString().trim()
                            .length());
                pswVisible = !pswVisible;
                break;
            case R.id.activity_regist_btn_regist:
                // The trimmed values are stored and passed to register, while the phone test below
                // re-reads the edit text.
                phone = phoneEdit.getText().toString().trim();
                psw = pswEdit.getText().toString().trim();
                safeCode = safeCodeEdit.getText().toString().trim();
                if (!TextUtils.isEmpty(safeCode) && !TextUtils.isEmpty(psw)
                        && PhoneUtils.isPhoneNumber(phoneEdit.getText().toString().trim())) {
                    // A new server check is posted here, but its answer comes later through the
                    // callback, so the phoneValid test just below sees the result of an earlier
                    // check made while typing or on focus loss.
                    requestVerifyPhone(phoneEdit.getText().toString().trim());
                    if (!phoneValid) {
                        ToastUtils.show(this, "请检查手机号是否可用或已注册");
                    } else {
                        // The bounds apply to the trimmed password: "12345 " trims to 5 characters
                        // and is refused.
                        if (psw.length() < 6 || psw.length() > 30) {
                            ToastUtils.show(this, "请输入6-30个字符的密码");
                        } else {
                            register(phone, psw, safeCode);
                        }
                    }
                } else {
                    // Reached when any input is missing or the number fails PhoneUtils. The
                    // message is picked in order: empty phone, malformed phone, empty code, and
                    // otherwise the password, which must then be empty.
                    if (TextUtils.isEmpty(phoneEdit.getText().toString().trim()))
                        Toast.makeText(this, "手机号码不能为空！", Toast.LENGTH_SHORT).show();
                    else if (!PhoneUtils.isPhoneNumber(phoneEdit.getText().toString().trim()))
                        ToastUtils.show(this, "请检查手机号码！");
                    else if (TextUtils.isEmpty(safeCode))
                        ToastUtils.show(this, "请输入验证码！");
                    else
                        ToastUtils.show(this, "请检查密码");
                }

                // Logged on every press, whether or not validation passed.
                AnalyticsTracker.trackRegisterClick(RegisterActivity.this, "注册-立即注册");
                break;
            case R.id.activity_regist_tv_safecode:
                psw = pswEdit.getText().toString().trim();
                // 点击发送验证码
                if (PhoneUtils.isPhoneNumber(phoneEdit.getText().toString().trim())) {
                    // As with register, sending is refused only after a check has set phoneValid
                    // false.
                    if (!phoneValid) {
                        ToastUtils.show(this, "请检查手机号是否可用或已注册");
                    } else {
                        // The link is swapped for the seconds label and the countdown is started
                        // before the send request is posted, so the wait applies even if sending
                        // fails.
                        timeText.setVisibility(View.VISIBLE);
                        safeCodeText.setVisibility(View.GONE);
                        countDownTimer.start();
                        sendSafeCode(phoneEdit.getText().toString().trim());
                    }
                } else {
                    if (TextUtils.isEmpty(phoneEdit.getText().toString().trim()))
                        Toast.makeText(this, "手机号码不能为空！", Toast.LENGTH_SHORT).show();
                    else if (!PhoneUtils.isPhoneNumber(phoneEdit.getText().toString().trim()))
                        ToastUtils.show(this, "请输入正确的手机号！");
                }
                break;
            default:
                break;
        }
    }


    /**
     * 计时器类
     */
    class CodeCountDownTimer extends CountDownTimer {

        /**
         * As an inner class it reaches the activity's timeText, countDownTimer and handler
         * directly.
         */
        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            countDownTimer.cancel();
            // The end is passed through handler as what 1, where handleCountdownMessage restores
            // the link; releaseViews can drop this message with removeCallbacksAndMessages.
            handler.sendEmptyMessage(1);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds by integer division: 45500 ms left shows 45.
            timeText.setText(millisUntilFinished / 1000 + "秒后重新发送");
        }
    }

    /*
     * 释放资源
     */
    @Override
    protected void releaseViews() {
        super.releaseViews();
        // Matches the registration in initViews.
        StateObserver.getInstance().unregister(this);

        // Cancelling stops further onTick and onFinish calls, which would otherwise write to views
        // after release.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        if (showPswButton != null) {
            showPswButton.setOnClickListener(null);
            showPswButton = null;
        }

        if (safeCodeText != null) {
            safeCodeText.setOnClickListener(null);
            safeCodeText = null;
        }

        if (registerButton != null) {
            registerButton.setOnClickListener(null);
            registerButton = null;
        }

        // With verifyPhoneRequest cleared, a pending phone-check answer fails its identity test
        // and changes nothing.
        verifyPhoneRequest = null;
        registerRequest = null;
        sendMsgRequest = null;
        phoneEdit = null;
        pswEdit = null;
        safeCodeEdit = null;
        timeText = null;

        // Drops any queued countdown message before the handler reference is released.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

    }

    @Override
    public String setPagerName() {
        return "用户注册界面";
    }

    @Override
    public void onStateChanged(String type, String value) {
        // Any change reported by StateObserver closes the screen; type and value are not read.
        finish();
    }

}
