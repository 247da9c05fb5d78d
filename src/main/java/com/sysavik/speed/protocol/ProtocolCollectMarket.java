/*
 * Toggles collection of one deal through "Market"/"collect" and reads the resulting flag from the
 * response object into mIsCollected. Only dealId is sent as a parameter.
 */
package com.sysavik.speed.protocol;

import android.content.Context;

import com.sysavik.speed.network.ProtocolBaseSign;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 收藏/取消收藏一条交易(服务器切换), 需要登录
 */
public class ProtocolCollectMarket extends ProtocolBaseSign {
    private String dealId;
    /** 1 已收藏 */
    public int mIsCollected;

    public ProtocolCollectMarket(Context context, String dealId, ProtocolCallback callback) {
        super(context, callback);
        this.dealId = dealId;
    }

    @Override
    protected String getServiceName() {
        return "Market";
    }

    @Override
    protected String getApiName() {
        return "collect";
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("dealId", dealId);
        return params;
    }

    @Override
    protected boolean parseSuccessData(String data) {
        try {
            // A missing or non-numeric "isCollected" reads as 0 via optInt, which is not the value
            // 1 that the field comment treats as collected.
            mIsCollected = new JSONObject(data).optInt("isCollected");
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
