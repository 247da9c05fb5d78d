/*
 * Creates an account from a phone number, password and code, sent as phone, pwd and code;
 * parseSuccessData returns true without reading the reply.
 */
package com.sysavik.speed.protocol.user;

import android.content.Context;

import com.sysavik.speed.network.ProtocolBaseSign;

import java.util.HashMap;
import java.util.Map;

/**
 * 注册
 */
public class ProtocolRegister extends ProtocolBaseSign {

    private String phone;
    private String password;
    private String code;

    public ProtocolRegister(Context context, String phone, String password, String code, ProtocolCallback callback) {
        super(context, callback);
        this.phone = phone;
        this.password = password;
        this.code = code;
    }

    @Override
    protected String getServiceName() {
        return "User";
    }

    @Override
    protected String getApiName() {
        return "register";
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        // The key is pwd, not password, as in the other user requests.
        params.put("pwd", password);
        params.put("code", code);
        return params;
    }

    @Override
    protected boolean parseSuccessData(String data) {
        return true;
    }
}
