/*
 * Asks the User service to send a new password to the bound phone or email of an account, given
 * the type and the account; parseSuccessData ignores the reply body.
 */
package com.sysavik.speed.protocol.user;

import android.content.Context;

import com.sysavik.speed.network.ProtocolBaseSign;

import java.util.HashMap;
import java.util.Map;

/**
 * 按验证方式重置密码，新密码发送到绑定的手机或邮箱
 */
public class SendCodeProtocol extends ProtocolBaseSign {

    // 1 手机 2 邮箱
    private String type;
    // 用户名、手机号或邮箱
    private String account;

    public SendCodeProtocol(Context context, String type, String account, ProtocolCallback callback) {
        super(context, callback);
        this.type = type;
        this.account = account;
    }

    @Override
    protected String getServiceName() {
        return "User";
    }

    @Override
    protected String getApiName() {
        return "sendCode";
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // type stays a String here, unlike in ProtocolSendMsg, so the caller passes "1" or "2"
        // directly.
        params.put("type", type);
        params.put("account", account);
        return params;
    }

    @Override
    protected boolean parseSuccessData(String data) {
        return true;
    }
}
