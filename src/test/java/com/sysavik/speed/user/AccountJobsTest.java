/*
 * Robolectric tests that drive the login, phone-login, register, forgotten-password and
 * personal-info screens against the stub server. They check the toasts, the state of the
 * UserManager singleton, and the rows the server stores. Each test types into EditTexts and clicks
 * views to start a request. It then polls with waitFor until a response changes the screen,
 * finishes it or writes to the store. SMS codes are never typed from a fixed value: codeFor reads
 * them from the server's codes table after the send button is clicked.
 */
package com.sysavik.speed.user;

import static com.sysavik.speed.testing.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.activities.user.ForgetPswActivity;
import com.sysavik.speed.activities.user.LoginActivity;
import com.sysavik.speed.activities.user.LoginPhoneActivity;
import com.sysavik.speed.activities.user.PersonalInfoActivity;
import com.sysavik.speed.activities.user.RegisterActivity;
import com.sysavik.speed.manager.UserManager;
import com.sysavik.speed.observer.StateObserver;
import com.sysavik.speed.search.Ui;
import com.sysavik.speed.testing.ServerRule;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

/** Issue 9, jobs 1-4 and 12: login by name and by phone, register, forgotten password, login expiry. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * JUnit makes a new test instance for each test, so each test gets its own server and store,
     * with fresh users and codes.
     */
    @Rule
    public ServerRule server = new ServerRule();

    @After
    public void tearDown() {
        // UserManager is a singleton, so without this logout one test's login would carry into the
        // next test.
        Ui.logout();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** The code the server made for this account (what the SMS would carry). */
    private String codeFor(String account) {
        // The send click only starts a request, so this waits until the code row exists, for up to
        // 10 s.
        waitFor(() -> server.server().store().find("codes", "account", account) != null);
        Map<String, Object> c = server.server().store().find("codes", "account", account);
        assertNotNull("no code sent to " + account, c);
        // String.valueOf turns whatever type the store holds into text that can be typed into an
        // EditText.
        return String.valueOf(c.get("code"));
    }

    private Map<String, Object> user(String key, String value) {
        return server.server().store().find("users", key, value);
    }

    @Test
    public void loginByName_emptyRefused_wrongPasswordShowsServerMessage_thenRemembered() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.activity_login_tv_login).performClick();
        // With both fields empty the click is refused before any request, so this toast is checked
        // without waiting.
        assertTrue(Ui.toast("请填写用户名"));

        type(login, R.id.activity_login_edt_phone, "zhangsan");
        type(login, R.id.activity_login_edt_psw, "wrong-password");
        login.findViewById(R.id.activity_login_tv_login).performClick();
        waitFor(() -> Ui.toast("用户名或密码错误"));
        assertTrue(Ui.toast("用户名或密码错误"));
        assertFalse(UserManager.getInst().isLogined());

        type(login, R.id.activity_login_edt_psw, "123456");
        login.findViewById(R.id.activity_login_tv_login).performClick();
        // A successful login finishes the screen, so isFinishing is the signal that the response
        // was handled.
        waitFor(login::isFinishing);
        assertTrue(UserManager.getInst().isLogined());
        assertEquals("10001", UserManager.getInst().getUserId());
        assertEquals("zhangsan", UserManager.getInst().getUserName());
        // The saved token must be the one the server stored for this user, not one made on the
        // client.
        assertEquals(user("userName", "zhangsan").get("token"), UserManager.getInst().getToken());
    }

    @Test
    public void loginByPhone_smsCodeThenTypePhone() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.activity_login_tv_phone_login).performClick();
        // getNextStartedActivity removes the intent from the queue, and this same intent is used
        // to build the phone screen.
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(LoginPhoneActivity.class.getName(), next.getComponent().getClassName());

        LoginPhoneActivity phone = Robolectric.buildActivity(LoginPhoneActivity.class, next).setup().get();
        type(phone, R.id.activity_login_phone_edt_phone, "13800000002");
        phone.findViewById(R.id.activity_login_phone_tv_login).performClick();
        // Without a code the login is refused at once, before any request.
        assertTrue("code is required", Ui.toast("请输入验证码！"));
        phone.findViewById(R.id.activity_login_phone_tv_send).performClick();
        type(phone, R.id.activity_login_phone_edt_code, codeFor("13800000002"));
        phone.findViewById(R.id.activity_login_phone_tv_login).performClick();
        waitFor(phone::isFinishing);
        assertTrue(UserManager.getInst().isLogined());
        assertEquals("10002", UserManager.getInst().getUserId());
        // the login screen below closes on the login
        assertTrue(login.isFinishing());
        // the used SMS code is kept neither for auto-login nor for the form
        UserManager.getInst().setLoginOutOfDate();
        // After the forced expiry there is no reusable credential, because the only one was a
        // one-time SMS code.
        assertFalse(UserManager.getInst().canAutoLogin());
        assertEquals("", UserManager.getInst().getPassword());
    }

    @Test
    public void register_phoneCheckedOnServer_smsCode_thenAccountExists() throws Exception {
        ActivityController<RegisterActivity> screen = Robolectric.buildActivity(RegisterActivity.class).setup();
        RegisterActivity reg = screen.get();
        TextView notice = (TextView) reg.findViewById(R.id.activity_regist_tv_notice);
        type(reg, R.id.activity_regist_edt_phone, "13800000001");
        // The number is checked on the server as it is typed, so the notice changes later; the
        // wait matches only the start of the text.
        waitFor(() -> notice.getText().toString().startsWith("该手机号已注册"));
        assertEquals("该手机号已注册,", notice.getText().toString());
        // For a number that is already registered, the link to the forgotten-password screen is
        // shown.
        assertEquals(View.VISIBLE, reg.findViewById(R.id.activity_regist_tv_forget).getVisibility());

        type(reg, R.id.activity_regist_edt_phone, "13900000009");
        waitFor(() -> notice.getText().toString().equals("该手机号可正常注册"));
        assertEquals("该手机号可正常注册", notice.getText().toString());
        reg.findViewById(R.id.activity_regist_tv_safecode).performClick();
        type(reg, R.id.activity_regist_edt_safecode, codeFor("13900000009"));
        type(reg, R.id.activity_regist_edt_psw, "pass1234");
        reg.findViewById(R.id.activity_regist_btn_regist).performClick();
        waitFor(reg::isFinishing);
        assertTrue(Ui.toast("注册成功"));
        // The stub store keeps the password in its pwd field, so this checks the exact value that
        // was submitted.
        assertEquals("pass1234", user("phone", "13900000009").get("pwd"));
        assertFalse("no auto-login after register", UserManager.getInst().isLogined());
        // The screen is taken all the way to destroy, and then StateObserver's private listeners
        // list is read by reflection to check that the screen is no longer in it.
        screen.pause().stop().destroy();
        Field listeners = StateObserver.class.getDeclaredField("listeners");
        listeners.setAccessible(true);
        assertFalse("closed screen left the observer", ((List<?>) listeners.get(StateObserver.getInstance())).contains(reg));
    }

    @Test
    public void forgetPassword_smsCodeSetsNewPassword_shortOneRefused() {
        ForgetPswActivity forget = Robolectric.buildActivity(ForgetPswActivity.class).setup().get();
        type(forget, R.id.activity_forget_psw_edt_phone, "13800000002");
        forget.findViewById(R.id.activity_forget_psw_tv_send).performClick();
        type(forget, R.id.activity_forget_psw_edt_code, codeFor("13800000002"));
        type(forget, R.id.activity_forget_psw_edt_psw, "123");
        forget.findViewById(R.id.activity_forget_psw_tv_submit).performClick();
        // A three-character password fails the length check before any request, so the toast is
        // checked without waiting.
        assertTrue(Ui.toast("请输入6-30个字符的密码"));

        type(forget, R.id.activity_forget_psw_edt_psw, "newpass88");
        forget.findViewById(R.id.activity_forget_psw_tv_submit).performClick();
        waitFor(forget::isFinishing);
        // The phone login test shows that this number belongs to user 10002, so the new password
        // must land on that row.
        assertEquals("newpass88", user("userId", "10002").get("pwd"));
        // Logging in again through the shared helper uses the new password from start to finish.
        Ui.login("lisi", "newpass88");
    }

    @Test
    public void loginExpiry_code2_toastOpensLoginAndMarksUserOut() {
        Ui.login("zhangsan", "123456");
        // Changing the token on the server makes the token the app holds stale, so the next
        // request made with it is answered as expired.
        user("userId", "10001").put("token", "replaced-on-another-device");
        PersonalInfoActivity info = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        waitFor(() -> !UserManager.getInst().isLogined());
        assertFalse(UserManager.getInst().isLogined());
        assertTrue(Ui.toast("登录过期或账号在其他设备登录!"));
        // The login screen is started from the application, not from the info screen, so the
        // intent is read from the application's shadow.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The masked phone would show only if the success callback ran, so its absence shows the
        // expiry path stopped there.
        assertFalse("no callback on code 2", ((TextView) info.findViewById(R.id.activity_personal_info_tv_phone))
                .getText().toString().contains("****"));
    }
}
