/*
 * Loads one page of GameKaiFuKaiCeBean entries from "Game"/"kaifu", filtered by day and optionally
 * by game id. The response must be a JSON array; each element is wrapped in order and appended to
 * mBeans.
 */
package com.sysavik.speed.protocol;

import android.content.Context;

import com.sysavik.speed.network.ProtocolBaseSign;
import com.sysavik.speed.bean.GameKaiFuKaiCeBean;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 开服开测表：day 0 今日，1 明日，2 以后；gameId 非空时只取该游戏（-1 不限日期）
 */
public class ProtocolGetKaiFuList extends ProtocolBaseSign {
    private int day;
    private String gameId;
    private int offset;
    private int count;
    public ArrayList<GameKaiFuKaiCeBean> mBeans = new ArrayList<GameKaiFuKaiCeBean>();

    public ProtocolGetKaiFuList(Context context, int day, String gameId, int offset, int count, ProtocolCallback callback) {
        super(context, callback);
        this.day = day;
        this.gameId = gameId;
        this.offset = offset;
        this.count = count;
    }

    @Override
    protected String getServiceName() {
        return "Game";
    }

    @Override
    protected String getApiName() {
        return "kaifu";
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        // day is sent as decimal text, so -1 goes out as "-1".
        params.put("day", String.valueOf(day));
        // HashMap accepts null, so a null gameId is put as a null value rather than left out of
        // the map.
        params.put("gameId", gameId);
        params.put("offset", String.valueOf(offset));
        // count is sent under "size"; e.g. offset 10 and count 10 give "10" and "10".
        params.put("size", String.valueOf(count));
        return params;
    }

    @Override
    protected boolean parseSuccessData(String data) {
        try {
            JSONArray array = new JSONArray(data);
            for (int i = 0; i < array.length(); i++) {
                mBeans.add(new GameKaiFuKaiCeBean(array.optJSONObject(i)));
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
