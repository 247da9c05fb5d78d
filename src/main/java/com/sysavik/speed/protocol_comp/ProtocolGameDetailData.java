/*
 * Requests Game/detailData for one game id and parses the reply into two public beans that callers
 * read after success. The "detail" object is required: getJSONObject throws when it is missing,
 * the catch returns false, and mNormalGameDetailBean is not assigned. The "server" object is
 * optional, so mServerBean stays null when the reply has none.
 */
package com.sysavik.speed.protocol_comp;

import android.content.Context;

import com.sysavik.speed.bean.ServerBean;
import com.sysavik.speed.bean.game.NormalGameDetailBean;
import com.sysavik.speed.network.ProtocolBaseSign;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 游戏详情页“详情”tab：游戏详情和客服反馈信息
 */
public class ProtocolGameDetailData extends ProtocolBaseSign {
    private String gameId;
    public NormalGameDetailBean mNormalGameDetailBean;
    public ServerBean mServerBean;

    public ProtocolGameDetailData(Context context, String gameId, ProtocolCallback callback) {
        super(context, callback);
        this.gameId = gameId;
    }

    @Override
    protected String getServiceName() {
        return "Game";
    }

    @Override
    protected String getApiName() {
        return "detailData";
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
            JSONObject object = new JSONObject(data);
            mNormalGameDetailBean = new NormalGameDetailBean(object.getJSONObject("detail"));
            // optJSONObject returns null for a missing or non-object "server", which skips the
            // optional part instead of failing the whole parse.
            if (object.optJSONObject("server") != null) {
                mServerBean = new ServerBean(object.optJSONObject("server"));
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
