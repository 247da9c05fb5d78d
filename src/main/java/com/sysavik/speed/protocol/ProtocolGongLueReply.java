/*
 * Posts a game comment with its text, type, user id and photos, and keeps the notice string the
 * server returns. getParams sends every constructor value as given, and parseSuccessData reads
 * only notice from the reply object.
 */
package com.sysavik.speed.protocol;

import android.content.Context;

import com.sysavik.speed.network.ProtocolBaseSign;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 发表游戏评论
 */
public class ProtocolGongLueReply extends ProtocolBaseSign {
    private String gameId;
    private String content;
    private String type;
    private String userId;
    /**
     * Held and sent as one string, so several photos have to be combined into a single value
     * before they reach this class.
     */
    private String photos;
    public String mNotice;

    public ProtocolGongLueReply(Context context, String gameId, String content, String type, String userId, String photos, ProtocolCallback callback) {
        super(context, callback);
        this.gameId = gameId;
        this.content = content;
        this.type = type;
        this.userId = userId;
        this.photos = photos;
    }

    @Override
    protected String getServiceName() {
        return "Game";
    }

    @Override
    protected String getApiName() {
        return "reply";
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("gameId", gameId);
        params.put("content", content);
        params.put("type", type);
        params.put("userId", userId);
        params.put("photos", photos);
        return params;
    }

    @Override
    protected boolean parseSuccessData(String data) {
        try {
            // A missing notice yields an empty string and still counts as success; only a reply
            // that is not a JSON object returns false.
            mNotice = new JSONObject(data).optString("notice");
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
