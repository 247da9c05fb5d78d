/*
 * Requests a verification code for a phone number, or for an email when binding one, together with
 * a purpose type. getParams sends phone and the type as a decimal string, and parseSuccessData
 * accepts any data.
 */
package com.sysavik.speed.protocol.user;

import android.content.Context;

import com.sysavik.speed.network.ProtocolBaseSign;

import java.util.HashMap;
import java.util.Map;

/**
 * 发送短信验证码
 */
public class ProtocolSendMsg extends ProtocolBaseSign {
    // 绑定（号码须未被使用）
    public static final int TYPE_BIND = 1;
    // 验证已绑定的号码
    public static final int TYPE_VERIFY = 2;
    // 3 注册（号码须未被使用），RegisterActivity 直接传 3
    // 忘记密码
    public static final int TYPE_FORGET = 4;
    // 手机快捷登录
    public static final int TYPE_LOGIN = 5;

    // 手机号（绑定邮箱时为邮箱）
    private String phone;
    /**
     * Expected to be one of the TYPE constants or 3; nothing here checks the range, so any int is
     * sent as it is, and TYPE_LOGIN goes out as "5".
     */
    private int type;

    public ProtocolSendMsg(Context context, String phone, int type, ProtocolCallback callback) {
        super(context, callback);
        this.phone = phone;
        this.type = type;
    }

    @Override
    protected String getServiceName() {
        return "User";
    }

    @Override
    protected String getApiName() {
        return "sendMsg";
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("type", String.valueOf(type));
        return params;
    }

    @Override
    protected boolean parseSuccessData(String data) {
        return true;
    }
}
