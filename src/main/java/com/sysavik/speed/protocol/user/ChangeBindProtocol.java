/*
 * Replaces a bound phone or email with a new one. The constructor takes the old type and account,
 * the new type and account, the password and the code, and getParams sends all of them.
 * parseSuccessData accepts any data, so success depends only on the base handling.
 */
package com.sysavik.speed.protocol.user;

import android.content.Context;

import com.sysavik.speed.network.ProtocolBaseSign;

import java.util.HashMap;
import java.util.Map;

/**
 * 更换绑定的手机或邮箱
 */
public class ChangeBindProtocol extends ProtocolBaseSign {

    private String type;
    // 原绑定的手机或邮箱
    private String account;
    /**
     * Sent as newType next to type, so the old and the new binding can be of different kinds.
     */
    private String newType;
    private String newAccount;
    private String password;
    // 发到新手机或邮箱的验证码
    private String code;

    public ChangeBindProtocol(Context context, String type, String account, String newType, String newAccount, String password, String code, ProtocolCallback callback) {
        super(context, callback);
        this.type = type;
        this.account = account;
        this.newType = newType;
        this.newAccount = newAccount;
        this.password = password;
        this.code = code;
    }

    @Override
    protected String getServiceName() {
        return "User";
    }

    @Override
    protected String getApiName() {
        return "changeBind";
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("account", account);
        params.put("newType", newType);
        params.put("newAccount", newAccount);
        // The password goes out under the key pwd, matching the other user requests here.
        params.put("pwd", password);
        params.put("code", code);
        return params;
    }

    @Override
    protected boolean parseSuccessData(String data) {
        return true;
    }
}
