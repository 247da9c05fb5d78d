/*
 * Submits a feedback text to the User service as the single content parameter; parseSuccessData
 * ignores the reply body and returns true.
 */
package com.sysavik.speed.protocol.user;

import android.content.Context;

import com.sysavik.speed.network.ProtocolBaseSign;

import java.util.HashMap;
import java.util.Map;

/**
 * 意见反馈
 */
public class ProtocolFeedback extends ProtocolBaseSign {

    private String content;

    public ProtocolFeedback(Context context, String content, ProtocolCallback callback) {
        super(context, callback);
        this.content = content;
    }

    @Override
    protected String getServiceName() {
        return "User";
    }

    @Override
    protected String getApiName() {
        return "feedback";
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // content is sent as given; an empty or null text is not checked here.
        params.put("content", content);
        return params;
    }

    @Override
    protected boolean parseSuccessData(String data) {
        return true;
    }
}
