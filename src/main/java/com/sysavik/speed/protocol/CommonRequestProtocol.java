/*
 * Reports one action string to the "Tongji" service's "action" API. Unlike most requests here, it
 * goes through ProtocolBase rather than ProtocolBaseSign, and results go to a ResponseListener; no
 * response parsing is overridden.
 */
package com.sysavik.speed.protocol;

import android.content.Context;

import com.sysavik.speed.network.ProtocolBase;

import java.util.HashMap;
import java.util.Map;

/**
 * 通用统计请求：上报一个动作
 */
public class CommonRequestProtocol extends ProtocolBase {

    private String action;

    public CommonRequestProtocol(Context context, String action, ResponseListener listener) {
        super(context, listener);
        this.action = action;
    }

    @Override
    protected String getServiceName() {
        return "Tongji";
    }

    @Override
    protected String getApiName() {
        return "action";
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        // This is the only key; HashMap accepts null, so a null action is stored as a null value.
        params.put("action", action);
        return params;
    }
}
