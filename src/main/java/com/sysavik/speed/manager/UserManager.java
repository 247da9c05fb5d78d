/*
 * Holds the logged-in user in memory as a state value plus a UserInfoBean, and persists account
 * name, password and login type in the "user" preferences for automatic login. A login runs
 * through setLogining, then setUserInfo on success or setLoginFailed on failure, each notifying
 * the login listeners; setLoginOutOfDate and logout both end in clearUser, which fires the logout
 * listeners only if a user was logged in. Getters return empty values unless isLogined holds,
 * except the name and password, which fall back to the remembered ones. Listener lists are copied
 * before each notification so callbacks may register or unregister.
 */
package com.sysavik.speed.manager;

import android.content.Context;
import android.text.TextUtils;

import com.sysavik.speed.bean.UserInfoBean;
import com.sysavik.speed.network.ProtocolBaseSign;
import com.sysavik.speed.protocol.user.ProtocolLogin;
import com.sysavik.speed.utils.PreferenceWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * 当前用户：登录状态、token、用户信息。
 * 登录成功后记住账号、密码（手机快捷登录的验证码不记）和登录方式（偏好文件 "user"），下次启动时用它们自动登录；
 * 主动退出会清除记住的密码。状态变化通知已注册的监听者。
 */
public class UserManager {

    public interface LoginListener {
        void onLogining();

        void onLogined();

        void onLoginedFailed();

        /**
         * 请求登录页用这个账号登录
         */
        default void onAccountLogin(String userName, String psw) {
        }
    }

    public interface LoginOutListener {
        void onLoginOut();
    }

    public interface UserInfoListener {
        void onIconChange(String iconUrl);

        void onUserNameNoDChange(String newName);
    }

    public static final int STATE_LOGOUT = 0;
    public static final int STATE_LOGINING = 1;
    public static final int STATE_LOGINED = 2;

    private static final String PREF_FILE = "user";
    private static final String KEY_NAME = "user_name";
    private static final String KEY_PSW = "user_psw";
    private static final String KEY_TYPE = "login_type";

    private static UserManager instance;

    private int mState = STATE_LOGOUT;
    private UserInfoBean mUserInfo;

    private final List<LoginListener> loginListeners = new ArrayList<>();
    private final List<LoginOutListener> loginOutListeners = new ArrayList<>();
    private final List<UserInfoListener> userInfoListeners = new ArrayList<>();

    public static synchronized UserManager getInst() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    /**
     * Creates a wrapper per call; every read and write goes to the same "user" preference file.
     */
    private PreferenceWrapper prefs() {
        return new PreferenceWrapper(PREF_FILE);
    }

    // ---------------------------------------------------------------- 状态

    public boolean isLogined() {
        // Requires a user object as well as the state, so the getters can dereference mUserInfo
        // once this check passes.
        return mState == STATE_LOGINED && mUserInfo != null;
    }

    /**
     * 未登录且记住了账号密码时可以自动登录
     */
    public boolean canAutoLogin() {
        // Needs both a stored name and a non-empty password; after logout or a phone quick login
        // the stored password is empty, so this returns false.
        return !isLogined() && !TextUtils.isEmpty(prefs().getString(KEY_NAME, ""))
                && !TextUtils.isEmpty(prefs().getString(KEY_PSW, ""));
    }

    /**
     * 用记住的账号生成登录协议
     */
    public ProtocolLogin createLoginProtocol(Context context, ProtocolBaseSign.ProtocolCallback callback) {
        PreferenceWrapper p = prefs();
        // Falls back to TYPE_NORMAL when no login type was stored; with nothing remembered the
        // protocol gets an empty name and password.
        return new ProtocolLogin(context, p.getString(KEY_TYPE, ProtocolLogin.TYPE_NORMAL),
                p.getString(KEY_NAME, ""), p.getString(KEY_PSW, ""), callback);
    }

    /**
     * 开始登录；已登录时不改变状态
     */
    public void setLogining() {
        // A logged-in user is not moved back to STATE_LOGINING and no listener is told, so a
        // repeated login attempt leaves the current session intact.
        if (isLogined()) {
            return;
        }
        mState = STATE_LOGINING;
        for (LoginListener l : new ArrayList<>(loginListeners)) {
            l.onLogining();
        }
    }

    public void setLoginFailed() {
        // A failure reported while logged in is ignored, so the session and its listeners are left
        // as they are.
        if (isLogined()) {
            return;
        }
        mState = STATE_LOGOUT;
        for (LoginListener l : new ArrayList<>(loginListeners)) {
            l.onLoginedFailed();
        }
    }

    /**
     * 登录成功
     *
     * @param save 是否记住账号密码用于自动登录
     */
    public void setUserInfo(UserInfoBean info, boolean save) {
        // State becomes STATE_LOGINED even if a user was already logged in, replacing the previous
        // info, and listeners get onLogined every time.
        mUserInfo = info;
        mState = STATE_LOGINED;
        if (save) {
            PreferenceWrapper p = prefs();
            p.putString(KEY_NAME, info.userName);
            // 手机快捷登录的验证码只能用一次，不记住
            p.putString(KEY_PSW, ProtocolLogin.TYPE_PHONE.equals(info.loginType) ? "" : info.password);
            // The login type is stored even for phone login, so createLoginProtocol later builds a
            // protocol of the same type.
            p.putString(KEY_TYPE, info.loginType);
        }
        for (LoginListener l : new ArrayList<>(loginListeners)) {
            l.onLogined();
        }
    }

    /**
     * token 失效：回到未登录，记住的账号保留（可再自动登录）
     */
    public void setLoginOutOfDate() {
        // Unlike logout, name, password and type stay in the preferences, so canAutoLogin can
        // still be true afterwards.
        clearUser();
    }

    /**
     * 主动退出：回到未登录并忘记密码
     */
    public void logout(Context context) {
        // Clearing only the password keeps the account name, which getUserName still returns when
        // logged out, while making canAutoLogin false.
        prefs().putString(KEY_PSW, "");
        clearUser();
    }

    private void clearUser() {
        // Read before clearing, since isLogined is false afterwards; a call while already logged
        // out resets the state silently without onLoginOut.
        boolean wasLogined = isLogined();
        mUserInfo = null;
        mState = STATE_LOGOUT;
        if (wasLogined) {
            for (LoginOutListener l : new ArrayList<>(loginOutListeners)) {
                l.onLoginOut();
            }
        }
    }

    // ---------------------------------------------------------------- 用户信息

    public String getToken() {
        // A logged-in user with a null token still yields "", so callers always get a non-null
        // string.
        return isLogined() && mUserInfo.token != null ? mUserInfo.token : "";
    }

    public String getUserId() {
        return isLogined() ? mUserInfo.userId : "";
    }

    public String getUserName() {
        // When logged out this returns the remembered name, or "" if none was saved.
        return isLogined() ? mUserInfo.userName : prefs().getString(KEY_NAME, "");
    }

    public String getPassword() {
        return isLogined() ? mUserInfo.password : prefs().getString(KEY_PSW, "");
    }

    /**
     * 昵称
     */
    public String getUserNameNoD() {
        return isLogined() ? mUserInfo.nickName : "";
    }

    public String getUserIcon() {
        return isLogined() ? mUserInfo.userIcon : "";
    }

    public String getmQQ() {
        return isLogined() ? mUserInfo.qq : "";
    }

    public String getmPhoneNum() {
        return isLogined() ? mUserInfo.phoneNum : "";
    }

    public int getmBindPhone() {
        return isLogined() ? mUserInfo.bindPhone : 0;
    }

    public void updateUserIcon(String iconUrl) {
        // Updates check only mUserInfo, not mState, so they apply whenever user info is held.
        if (mUserInfo == null) {
            return;
        }
        mUserInfo.userIcon = iconUrl;
        for (UserInfoListener l : new ArrayList<>(userInfoListeners)) {
            l.onIconChange(iconUrl);
        }
    }

    public void updateUserNameNoD(String nickName) {
        if (mUserInfo == null) {
            return;
        }
        mUserInfo.nickName = nickName;
        for (UserInfoListener l : new ArrayList<>(userInfoListeners)) {
            l.onUserNameNoDChange(nickName);
        }
    }

    public void updateQQ(String qq) {
        if (mUserInfo != null) {
            mUserInfo.qq = qq;
        }
    }

    public void updatePhone(String phone) {
        if (mUserInfo != null) {
            mUserInfo.phoneNum = phone;
        }
    }

    public void updatePhoneBind(int bind) {
        if (mUserInfo != null) {
            mUserInfo.bindPhone = bind;
        }
    }

    public void updateEmail(String email) {
        if (mUserInfo != null) {
            mUserInfo.email = email;
        }
    }

    public void updateEmailBind(int bind) {
        if (mUserInfo != null) {
            mUserInfo.bindEmail = bind;
        }
    }

    // ---------------------------------------------------------------- 监听

    public void addLoginListener(LoginListener l) {
        if (!loginListeners.contains(l)) {
            loginListeners.add(l);
        }
    }

    public void removeLoginListener(LoginListener l) {
        loginListeners.remove(l);
    }

    public void addLoginOutListener(LoginOutListener l) {
        if (!loginOutListeners.contains(l)) {
            loginOutListeners.add(l);
        }
    }

    public void removeLoginOutListener(LoginOutListener l) {
        loginOutListeners.remove(l);
    }

    public void addUserInfoListener(UserInfoListener l) {
        if (!userInfoListeners.contains(l)) {
            userInfoListeners.add(l);
        }
    }

    public void removeUserInfoListener(UserInfoListener l) {
        userInfoListeners.remove(l);
    }
}
