/*
 * Sends the account type, the account and the entered code to User/verifyCode; the three values
 * are fixed at construction and passed unchanged as parameters. parseSuccessData returns true
 * without reading the response, so nothing from the reply is kept in this object and the result is
 * reported only through the callback given to the base class.
 */
package com.sysavik.speed.protocol.user;

import android.content.Context;

import com.sysavik.speed.network.ProtocolBaseSign;

import java.util.HashMap;
import java.util.Map;

/**
 * 校验验证码后重置密码，新密码发送到该手机或邮箱
 */
public class VerifyCodeProtocol extends ProtocolBaseSign {

    private String type;
    private String account;
    private String code;

    public VerifyCodeProtocol(Context context, String type, String account, String code, ProtocolCallback callback) {
        super(context, callback);
        this.type = type;
        this.account = account;
        this.code = code;
    }

    @Override
    protected String getServiceName() {
        return "User";
    }

    @Override
    protected String getApiName() {
        return "verifyCode";
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("account", account);
        params.put("code", code);
        return params;
    }

    @Override
    protected boolean parseSuccessData(String data) {
        return true;
    }
}
