/*
 * Loads one page of comments for a game from "Game"/"comments". The whole response object is
 * passed to CommentBean and kept in mCommentBean, which stays null until a parse succeeds; a later
 * successful parse replaces it rather than merging pages.
 */
package com.sysavik.speed.protocol;

import android.content.Context;

import com.sysavik.speed.network.ProtocolBaseSign;
import com.sysavik.speed.bean.CommentBean;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 游戏评论分页
 */
public class ProtocolGetGameComments extends ProtocolBaseSign {
    private String gameId;
    private int offset;
    private int count;
    public CommentBean mCommentBean;

    public ProtocolGetGameComments(Context context, String gameId, int offset, int count, ProtocolCallback callback) {
        super(context, callback);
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
        return "comments";
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("gameId", gameId);
        params.put("offset", String.valueOf(offset));
        // count is sent under "size"; e.g. offset 20 and count 10 are sent as "20" and "10".
        params.put("size", String.valueOf(count));
        return params;
    }

    @Override
    protected boolean parseSuccessData(String data) {
        try {
            // A body that is not a JSON object throws, and the method returns false.
            mCommentBean = new CommentBean(new JSONObject(data));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
