/*
 * Submits a game id with either an existing channel id or a new name to
 * "Channel"/"addMoreChannel". All three strings are stored at construction and sent together, and
 * the response body is ignored.
 */
package com.sysavik.speed.protocol;

import android.content.Context;

import com.sysavik.speed.network.ProtocolBaseSign;

import java.util.HashMap;
import java.util.Map;

/**
 * 要一个端口: 已有端口(channel_id)投一票, 新名称则新增, 每人每端口一票
 */
public class ProtocolAddMoreGameChannel extends ProtocolBaseSign {
    private String gameId, channelId, name;

    public ProtocolAddMoreGameChannel(Context context, String gameId, String channelId, String name, ProtocolCallback callback) {
        super(context, callback);
        this.gameId = gameId;
        this.channelId = channelId;
        this.name = name;
    }

    @Override
    protected String getServiceName() {
        return "Channel";
    }

    @Override
    protected String getApiName() {
        return "addMoreChannel";
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("gameId", gameId);
        // The key is "channel_id" with an underscore while the other keys are camelCase; keep this
        // exact spelling when editing.
        params.put("channel_id", channelId);
        params.put("name", name);
        return params;
    }

    @Override
    protected boolean parseSuccessData(String data) {
        return true;
    }
}
