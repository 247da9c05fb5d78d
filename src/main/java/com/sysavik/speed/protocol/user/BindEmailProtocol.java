package com.sysavik.speed.protocol.user;

import android.content.Context;

import com.sysavik.speed.network.ProtocolBaseSign;

import java.util.HashMap;
import java.util.Map;

/**
 * 已绑定手机时绑定邮箱
 */
public class BindEmailProtocol extends ProtocolBaseSign {

    private String type;
    private String password;
    private String account;
    private String code;

    public BindEmailProtocol(Context context, String type, String password, String account, String code, ProtocolCallback callback) {
        super(context, callback);
        this.type = type;
        this.password = password;
        this.account = account;
        this.code = code;
    }

    @Override
    protected String getServiceName() {
        return "User";
    }

    @Override
    protected String getApiName() {
        return "bindEmail";
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("pwd", password);
        params.put("account", account);
        params.put("code", code);
        return params;
    }

    @Override
    protected boolean parseSuccessData(String data) {
        return true;
    }
}
