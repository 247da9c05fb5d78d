/*
 * Combines the server's JSON user record with the name, password and login type that the caller
 * supplies.
 */
package com.sysavik.speed.bean;

import org.json.JSONObject;

/**
 * 登录用户的信息；密码、登录名和登录方式来自本地，其余来自服务器
 */
public class UserInfoBean {
    public String userId;
    public String userName;
    public String nickName;
    public String sex;
    public String userIcon;
    public String token;
    public String qq;
    public String phoneNum;
    public int bindPhone;
    public String email;
    public int bindEmail;
    public String password;
    public String loginType;

    public UserInfoBean(JSONObject object, String password, String userName, String loginType) {
        userId = object.optString("userId");
        // userName is taken from the parameter; the JSON is not consulted for it.
        this.userName = userName;
        nickName = object.optString("nickName");
        sex = object.optString("sex");
        userIcon = object.optString("userIcon");
        token = object.optString("token");
        qq = object.optString("qq");
        phoneNum = object.optString("phoneNum");
        // Missing bind flags read 0, and missing strings become empty.
        bindPhone = object.optInt("bindPhone");
        email = object.optString("email");
        bindEmail = object.optInt("bindEmail");
        this.password = password;
        this.loginType = loginType;
    }
}
