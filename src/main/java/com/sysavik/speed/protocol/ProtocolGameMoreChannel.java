/*
 * Fetches, for one game, the channels players asked for together with their vote counts from
 * "Channel"/"moreChannel". The response object supplies "total" into mTotal and a "list" array
 * whose entries become GameMoreChannelBean items.
 */
package com.sysavik.speed.protocol;

import android.content.Context;

import com.sysavik.speed.bean.GameMoreChannelBean;
import com.sysavik.speed.network.ProtocolBaseSign;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 玩家要的游戏端口及票数
 */
public class ProtocolGameMoreChannel extends ProtocolBaseSign {
    private String gameId;
    public ArrayList<GameMoreChannelBean> mGameMoreChannelBeans = new ArrayList<>();
    /** 总票数 */
    public int mTotal;

    public ProtocolGameMoreChannel(Context context, String gameId, ProtocolCallback callback) {
        super(context, callback);
        this.gameId = gameId;
    }

    @Override
    protected String getServiceName() {
        return "Channel";
    }

    @Override
    protected String getApiName() {
        return "moreChannel";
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
            JSONObject obj = new JSONObject(data);
            // optInt gives 0 when "total" is missing. It is read before the list, so it is set
            // even if a later list entry fails.
            mTotal = obj.optInt("total");
            JSONArray array = obj.optJSONArray("list");
            // A missing "list" leaves the list empty and still returns true; a non-object entry
            // throws and returns false, with earlier entries kept.
            for (int i = 0; array != null && i < array.length(); i++) {
                mGameMoreChannelBeans.add(new GameMoreChannelBean(array.getJSONObject(i)));
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
