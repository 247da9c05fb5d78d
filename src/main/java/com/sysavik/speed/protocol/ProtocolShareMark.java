/*
 * Reports a completed share by sending type, user id and content id as strings. It extends
 * ProtocolBase rather than ProtocolBaseSign, takes a ResponseListener, and overrides no reply
 * parsing, so it only defines the request.
 */
package com.sysavik.speed.protocol;

import android.content.Context;

import com.sysavik.speed.network.ProtocolBase;

import java.util.HashMap;
import java.util.Map;

/**
 * 分享成功后上报：type 1 游戏，2 礼包，3 交易
 */
public class ProtocolShareMark extends ProtocolBase {

    private int type;
    private String userId;
    private String contentId;

    public ProtocolShareMark(Context context, int type, String userId, String contentId, ResponseListener listener) {
        super(context, listener);
        this.type = type;
        this.userId = userId;
        this.contentId = contentId;
    }

    @Override
    protected String getServiceName() {
        return "Share";
    }

    @Override
    protected String getApiName() {
        return "mark";
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        // type is converted with String.valueOf, while userId and contentId go out unchanged, null
        // included.
        params.put("type", String.valueOf(type));
        params.put("userId", userId);
        params.put("contentId", contentId);
        return params;
    }
}
