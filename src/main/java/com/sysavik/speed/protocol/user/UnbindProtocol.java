/*
 * Removes a bound phone or email by sending type, account, code and the password as pwd;
 * parseSuccessData accepts any reply data.
 */
package com.sysavik.speed.protocol.user;

import android.content.Context;

import com.sysavik.speed.network.ProtocolBaseSign;

import java.util.HashMap;
import java.util.Map;

/**
 * 解绑手机或邮箱
 */
public class UnbindProtocol extends ProtocolBaseSign {

    private String type;
    private String account;
    private String code;
    private String password;

    /**
     * Arguments arrive as type, account, code, password, an order different from
     * ChangeBindProtocol and ProtocolPhoneOrEmailBind, so callers must follow this signature.
     */
    public UnbindProtocol(Context context, String type, String account, String code, String password, ProtocolCallback callback) {
        super(context, callback);
        this.type = type;
        this.account = account;
        this.code = code;
        this.password = password;
    }

    @Override
    protected String getServiceName() {
        return "User";
    }

    @Override
    protected String getApiName() {
        return "unbind";
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("account", account);
        params.put("code", code);
        params.put("pwd", password);
        return params;
    }

    @Override
    protected boolean parseSuccessData(String data) {
        // Returning true unconditionally leaves success or failure to the handling outside this
        // class.
        return true;
    }
}
