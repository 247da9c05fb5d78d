/*
 * Reports a download start to "Download"/"start" with game id, source, channel name and platform,
 * all final and set once at construction. The response body is ignored. ProtocolDownloadComplete
 * extends this class and overrides only getApiName, so any change to parameters or parsing here
 * also affects completion reports.
 */
package com.sysavik.speed.protocol;

import android.content.Context;

import com.sysavik.speed.network.ProtocolBaseSign;

import java.util.HashMap;
import java.util.Map;

/**
 * 下载统计：开始下载
 */
public class ProtocolDownloadStart extends ProtocolBaseSign {
    private final String gameId;
    private final String source;
    private final String channelName;
    private final String gamePlatform;

    public ProtocolDownloadStart(Context context, String gameId, String source, String channelName,
                                String gamePlatform, ProtocolCallback callback) {
        super(context, callback);
        this.gameId = gameId;
        this.source = source;
        this.channelName = channelName;
        this.gamePlatform = gamePlatform;
    }

    @Override
    protected String getServiceName() {
        return "Download";
    }

    @Override
    protected String getApiName() {
        return "start";
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("gameId", gameId);
        params.put("source", source);
        // The key is "channel_name" while the field is channelName; keep this spelling, because
        // the subclass sends the same map.
        params.put("channel_name", channelName);
        params.put("gamePlatform", gamePlatform);
        return params;
    }

    @Override
    protected boolean parseSuccessData(String data) {
        return true;
    }
}
