/*
 * Requests the detail of one gift by id and parses the reply object into mGiftDetailBean; giftId
 * is the only parameter.
 */
package com.sysavik.speed.protocol;

import android.content.Context;

import com.sysavik.speed.bean.GiftDetailBean;
import com.sysavik.speed.network.ProtocolBaseSign;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 礼包详情(领取状态按当前用户)
 */
public class ProtocolGiftDetail extends ProtocolBaseSign {
    private String giftId;
    /**
     * Null until parseSuccessData succeeds; a reply that is not a JSON object throws before the
     * assignment, so the field stays null and false is returned.
     */
    public GiftDetailBean mGiftDetailBean;

    public ProtocolGiftDetail(Context context, String giftId, ProtocolCallback callback) {
        super(context, callback);
        this.giftId = giftId;
    }

    @Override
    protected String getServiceName() {
        return "Gift";
    }

    @Override
    protected String getApiName() {
        return "detail";
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("giftId", giftId);
        return params;
    }

    @Override
    protected boolean parseSuccessData(String data) {
        try {
            // Any exception from parsing or from the bean constructor is caught below and reported
            // as false.
            mGiftDetailBean = new GiftDetailBean(new JSONObject(data));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
