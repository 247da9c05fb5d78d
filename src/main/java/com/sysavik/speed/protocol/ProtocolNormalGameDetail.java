/*
 * Requests the detail of one game by id and parses the whole reply object into
 * mNormalGameDetailBean, which stays null until a parse succeeds.
 */
package com.sysavik.speed.protocol;

import android.content.Context;

import com.sysavik.speed.network.ProtocolBaseSign;
import com.sysavik.speed.bean.game.NormalGameDetailBean;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 游戏详情（头部、底部栏、福利页）
 */
public class ProtocolNormalGameDetail extends ProtocolBaseSign {
    private String gameId;
    public NormalGameDetailBean mNormalGameDetailBean;

    public ProtocolNormalGameDetail(Context context, String gameId, ProtocolCallback callback) {
        super(context, callback);
        this.gameId = gameId;
    }

    @Override
    protected String getServiceName() {
        return "Game";
    }

    @Override
    protected String getApiName() {
        return "detail";
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("gameId", gameId);
        return params;
    }

    @Override
    protected boolean parseSuccessData(String data) {
        try {
            // The bean constructor receives the full object; an exception from it, or from a reply
            // that is not an object, is caught and reported as false, and the field keeps its
            // previous value.
            mNormalGameDetailBean = new NormalGameDetailBean(new JSONObject(data));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
