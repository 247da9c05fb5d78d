/*
 * Sends a login request with the login type and the trimmed username and password, and on success
 * turns the returned JSON into a UserInfoBean that becomes UserManager's current user. postRequest
 * marks UserManager as logging in before handing off to the base class. onRequestError then marks
 * the login as failed, while parseSuccessData stores the user, refreshes the icon and records an
 * analytics event. The logging-in state in UserManager is shared between the start of the request
 * and whichever result path runs.
 */
package com.sysavik.speed.protocol.user;

import android.content.Context;

import com.sysavik.speed.bean.UserInfoBean;
import com.sysavik.speed.manager.UserManager;
import com.sysavik.speed.network.ProtocolBaseSign;
import com.sysavik.speed.utils.AnalyticsTracker;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 登录协议
 */
public class ProtocolLogin extends ProtocolBaseSign {
    // 用户名登录
    public static final String TYPE_NORMAL = "normal";
    // 手机快捷登录
    public static final String TYPE_PHONE = "phone";

    // 登录类型
    protected String loginType;
    // 用户名
    protected String username;
    // 密码
    private String password;
    // 返回的用户信息
    protected UserInfoBean userInfo;

    /**
     * Username and password are stored as passed; only getParams trims them, so UserInfoBean
     * receives the untrimmed values.
     */
    public ProtocolLogin(Context context, String loginType, String username, String password, ProtocolCallback callback) {
        super(context, callback);
        this.loginType = loginType;
        this.username = username;
        this.password = password;
    }

    @Override
    protected String getServiceName() {
        return "User";
    }

    @Override
    protected String getApiName() {
        return "login";
    }


    @Override
    protected void onRequestError(int errorCode, String msg) {
        // The base error handling runs first; then the logging-in flag set in postRequest is
        // cleared.
        super.onRequestError(errorCode, msg);
        // 登录失败，修改登录中标志
        UserManager.getInst().setLoginFailed();
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("type", loginType);
        // trim() throws NullPointerException on a null username or password; " tom " is sent as
        // "tom".
        params.put("username", username.trim());
        params.put("pwd", password.trim());
        return params;
    }

    @Override
    protected boolean parseSuccessData(String data) {
        boolean result = true;
        try {
            JSONObject jsonObject = new JSONObject(data);
            userInfo = new UserInfoBean(jsonObject, password, username, loginType);
            // 更新本地的当前用户信息
            UserManager.getInst().setUserInfo(userInfo, true);
            UserManager.getInst().updateUserIcon(userInfo.userIcon);
            AnalyticsTracker.trackLoginSuccess(context, userInfo);
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception reports failure, including one thrown after setUserInfo has already
            // stored the user.
            result = false;
        }
        return result;
    }

    @Override
    public void postRequest() {
        // A user who is already logged in keeps that state; only a logged-out user is switched to
        // logging in.
        if (!UserManager.getInst().isLogined()) {
            UserManager.getInst().setLogining();
        }
        super.postRequest();
    }
}
