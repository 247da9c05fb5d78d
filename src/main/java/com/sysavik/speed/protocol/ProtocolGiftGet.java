/*
 * Claims a gift code for a gift and game by sending giftId, gameId and the tao flag, then reads
 * back whether the code was already held and the code string itself. When tao is 0, a successful
 * parse also broadcasts the code through GiftStateObserver with state 2 so other screens update;
 * with any other tao value the request only fills the fields.
 */
package com.sysavik.speed.protocol;

import android.content.Context;

import com.sysavik.speed.observer.GiftStateObserver;
import com.sysavik.speed.network.ProtocolBaseSign;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 领取礼包码(tao=1 淘号: 取一个已发出的码), 需要登录
 */
public class ProtocolGiftGet extends ProtocolBaseSign {
    private String giftId, gameId;
    /**
     * Sent as its decimal string; only the value 0 triggers the observer notification in
     * parseSuccessData.
     */
    private int tao;
    /** 之前已经领过 */
    public boolean mHasGet;
    /** 礼包码 */
    public String serials;

    public ProtocolGiftGet(Context context, String giftId, String gameId, int tao, ProtocolCallback callback) {
        super(context, callback);
        this.giftId = giftId;
        this.gameId = gameId;
        this.tao = tao;
    }

    @Override
    protected String getServiceName() {
        return "Gift";
    }

    @Override
    protected String getApiName() {
        return "get";
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("giftId", giftId);
        params.put("gameId", gameId);
        params.put("tao", String.valueOf(tao));
        return params;
    }

    @Override
    protected boolean parseSuccessData(String data) {
        try {
            JSONObject obj = new JSONObject(data);
            mHasGet = obj.optBoolean("hasGet");
            // optString yields an empty string when serials is absent, and that empty value is
            // still passed to the observer.
            serials = obj.optString("serials");
            if (tao == 0) {
                // 领到(或已有)的码通知所有显示该礼包的界面
                GiftStateObserver.getInstance().notifyGiftState(giftId, 2, serials);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
