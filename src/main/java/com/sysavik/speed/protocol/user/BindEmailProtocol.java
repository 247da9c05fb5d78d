/*
 * Reuses the bind request with the same four parameters and overrides only the API name, so the
 * call goes to bindEmail instead of bind.
 */
package com.sysavik.speed.protocol.user;

import android.content.Context;

/**
 * 已绑定手机时绑定邮箱：参数同 ProtocolPhoneOrEmailBind
 */
public class BindEmailProtocol extends ProtocolPhoneOrEmailBind {

    public BindEmailProtocol(Context context, String type, String password, String account, String code, ProtocolCallback callback) {
        super(context, type, password, account, code, callback);
    }

    @Override
    protected String getApiName() {
        return "bindEmail";
    }
}
