/*
 * Loads one page of games of a given list type from "Game"/"list" and expects the response to be a
 * JSON array of game objects. Each object becomes a BaseGameInfoBean in mListData, and the list is
 * emptied before refilling, so after a successful parse it holds only the latest page.
 */
package com.sysavik.speed.protocol;

import android.content.Context;

import com.sysavik.speed.bean.game.BaseGameInfoBean;
import com.sysavik.speed.network.ProtocolBaseSign;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 按类型分页取游戏列表：6 最新上线，11~14 排行榜
 */
public class ProtocolGameList extends ProtocolBaseSign {

    private int type;
    private int offset;
    private int size;
    public ArrayList<BaseGameInfoBean> mListData = new ArrayList<BaseGameInfoBean>();

    public ProtocolGameList(Context context, int type, int offset, int size, ProtocolCallback callback) {
        super(context, callback);
        this.type = type;
        this.offset = offset;
        this.size = size;
    }

    @Override
    protected String getServiceName() {
        return "Game";
    }

    @Override
    protected String getApiName() {
        return "list";
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", String.valueOf(type));
        params.put("offset", String.valueOf(offset));
        params.put("size", String.valueOf(size));
        return params;
    }

    @Override
    protected boolean parseSuccessData(String data) {
        try {
            JSONArray array = new JSONArray(data);
            // Clearing happens only after the body has parsed as an array, so a malformed body
            // leaves the previous contents in place.
            mListData.clear();
            for (int i = 0; i < array.length(); i++) {
                // optJSONObject returns null for non-object elements, which are skipped instead of
                // failing the page; e.g. [{...}, 5, {...}] yields two beans.
                JSONObject object = array.optJSONObject(i);
                if (object != null) {
                    mListData.add(new BaseGameInfoBean(object));
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
