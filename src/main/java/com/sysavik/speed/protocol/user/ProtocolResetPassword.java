/*
 * Sets a new password from a phone number and the code sent to it; getParams sends phone, code and
 * pwd, and parseSuccessData accepts any data.
 */
package com.sysavik.speed.protocol.user;

import android.content.Context;

import com.sysavik.speed.network.ProtocolBaseSign;

import java.util.HashMap;
import java.util.Map;

/**
 * 忘记密码：短信验证码设置新密码
 */
public class ProtocolResetPassword extends ProtocolBaseSign {

    private String phone;
    private String code;
    private String password;

    /**
     * Arguments come in the order phone, code, password, unlike ProtocolRegister, which takes the
     * password before the code; swapping them would send the code as the password.
     */
    public ProtocolResetPassword(Context context, String phone, String code, String password, ProtocolCallback callback) {
        super(context, callback);
        this.phone = phone;
        this.code = code;
        this.password = password;
    }

    @Override
    protected String getServiceName() {
        return "User";
    }

    @Override
    protected String getApiName() {
        return "resetPassword";
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("code", code);
        params.put("pwd", password);
        return params;
    }

    @Override
    protected boolean parseSuccessData(String data) {
        return true;
    }
}
