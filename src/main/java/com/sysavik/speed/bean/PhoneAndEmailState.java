/*
 * Reads the bound phone number, the email and their bind flags from JSON.
 */
package com.sysavik.speed.bean;

import org.json.JSONObject;

/**
 * 用户绑定的手机和邮箱
 */
public class PhoneAndEmailState {
    public String phoneNum;
    public String email;
    // 0 未绑定 1 已绑定
    public int bindEmail;
    public int bindPhone;

    public PhoneAndEmailState(JSONObject object) {
        phoneNum = object.optString("phoneNum");
        email = object.optString("email");
        // Missing flags read 0, which the field comment treats as not bound.
        bindEmail = object.optInt("bindEmail");
        bindPhone = object.optInt("bindPhone");
    }
}
