/*
 * Sends a user id and comment id to "Game"/"commentPraise" and stores the count returned under
 * "commentPraise" in mPraise. The request carries no action flag, so the same call serves both
 * directions, and mPraise holds the returned count rather than a locally adjusted one.
 */
package com.sysavik.speed.protocol;

import android.content.Context;

import com.sysavik.speed.network.ProtocolBaseSign;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 评论点赞/取消点赞（服务器按用户切换），返回新的点赞数
 */
public class ProtocolCommentRraise extends ProtocolBaseSign {
    private String userId;
    private String commentId;
    public int mPraise;

    public ProtocolCommentRraise(Context context, String userId, String commentId, ProtocolCallback callback) {
        super(context, callback);
        this.userId = userId;
        this.commentId = commentId;
    }

    @Override
    protected String getServiceName() {
        return "Game";
    }

    @Override
    protected String getApiName() {
        return "commentPraise";
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", userId);
        params.put("commentId", commentId);
        return params;
    }

    @Override
    protected boolean parseSuccessData(String data) {
        try {
            // optInt yields 0 when the key is absent or not numeric, so a valid JSON object
            // without it still parses as success with a count of 0.
            mPraise = new JSONObject(data).optInt("commentPraise");
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
