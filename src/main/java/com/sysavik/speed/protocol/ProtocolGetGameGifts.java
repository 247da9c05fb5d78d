/*
 * Lists gift packs for one game from "Gift"/"gameGifts". The response must be a JSON array, and
 * each element becomes a GameGiftBean appended to mGifts in server order.
 */
package com.sysavik.speed.protocol;

import android.content.Context;

import com.sysavik.speed.bean.GameGiftBean;
import com.sysavik.speed.network.ProtocolBaseSign;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 游戏的礼包列表(状态按当前用户)
 */
public class ProtocolGetGameGifts extends ProtocolBaseSign {
    private String gameId;
    public ArrayList<GameGiftBean> mGifts = new ArrayList<>();

    public ProtocolGetGameGifts(Context context, String gameId, ProtocolCallback callback) {
        super(context, callback);
        this.gameId = gameId;
    }

    @Override
    protected String getServiceName() {
        return "Gift";
    }

    @Override
    protected String getApiName() {
        return "gameGifts";
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("gameId", gameId);
        return params;
    }

    @Override
    protected boolean parseSuccessData(String data) {
        try {
            JSONArray array = new JSONArray(data);
            for (int i = 0; i < array.length(); i++) {
                // getJSONObject throws on a non-object element, so the method returns false with
                // the gifts read so far still in mGifts; an empty array yields an empty list and
                // true.
                mGifts.add(new GameGiftBean(array.getJSONObject(i)));
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
