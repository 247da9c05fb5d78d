/*
 * Builds an "Ad"/"getAd" request that carries the ad slot type. The class is abstract and does not
 * implement response parsing, so each concrete subclass decides how the returned data is read and
 * stored.
 */
package com.sysavik.speed.protocol;

import android.content.Context;

import com.sysavik.speed.network.ProtocolBaseSign;

import java.util.HashMap;
import java.util.Map;

/**
 * 按广告位类型取广告（1: 启动页），子类解析 data
 */
public abstract class ProtocolAD extends ProtocolBaseSign {

    private int adType;

    public ProtocolAD(Context context, int adType, ProtocolCallback callback) {
        super(context, callback);
        this.adType = adType;
    }

    @Override
    protected String getServiceName() {
        return "Ad";
    }

    @Override
    protected String getApiName() {
        return "getAd";
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        // adType is sent as its decimal text, e.g. 1 becomes "1".
        params.put("adType", String.valueOf(adType));
        return params;
    }
}
