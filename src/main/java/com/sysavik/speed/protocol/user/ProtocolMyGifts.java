/*
 * Lists the gifts the current user holds: no parameters are sent, and each element of the reply
 * array becomes a GiftMineBean in mGifts.
 */
package com.sysavik.speed.protocol.user;

import android.content.Context;

import com.sysavik.speed.bean.GiftMineBean;
import com.sysavik.speed.network.ProtocolBaseSign;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

/**
 * 我的礼包
 */
public class ProtocolMyGifts extends ProtocolBaseSign {

    /**
     * Never cleared, so one instance serves one request.
     */
    public ArrayList<GiftMineBean> mGifts = new ArrayList<>();

    public ProtocolMyGifts(Context context, ProtocolCallback callback) {
        super(context, callback);
    }

    @Override
    protected String getServiceName() {
        return "Gift";
    }

    @Override
    protected String getApiName() {
        return "myGifts";
    }

    @Override
    protected Map<String, String> getParams() {
        return new HashMap<>();
    }

    @Override
    protected boolean parseSuccessData(String data) {
        try {
            JSONArray array = new JSONArray(data);
            for (int i = 0; i < array.length(); i++) {
                // getJSONObject throws on a non-object element; the catch then returns false with
                // the gifts parsed so far left in mGifts.
                mGifts.add(new GiftMineBean(array.getJSONObject(i)));
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
