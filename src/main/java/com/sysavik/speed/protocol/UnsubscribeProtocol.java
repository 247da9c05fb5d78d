/*
 * Asks the User service to close the current account with an empty parameter map; parseSuccessData
 * ignores the data and always returns true, so the outcome rests on how the base class handles the
 * reply.
 */
package com.sysavik.speed.protocol;

import android.content.Context;

import com.sysavik.speed.network.ProtocolBaseSign;

import java.util.HashMap;
import java.util.Map;

/**
 * 注销账号
 */
public class UnsubscribeProtocol extends ProtocolBaseSign {

    public UnsubscribeProtocol(Context context, ProtocolCallback callback) {
        super(context, callback);
    }

    @Override
    protected String getServiceName() {
        return "User";
    }

    @Override
    protected String getApiName() {
        return "unsubscribe";
    }

    @Override
    protected Map<String, String> getParams() {
        return new HashMap<>();
    }

    @Override
    protected boolean parseSuccessData(String data) {
        return true;
    }
}
