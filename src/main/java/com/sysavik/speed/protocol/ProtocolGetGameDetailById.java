/*
 * Fetches download info for one game id from "Download"/"gameInfo" and wraps the response object
 * in DownloadGameNeedChannelBean, stored in mDownloadGameNeedBean. gameId is final and is the only
 * parameter sent.
 */
package com.sysavik.speed.protocol;

import android.content.Context;

import com.sysavik.speed.bean.game.DownloadGameNeedChannelBean;
import com.sysavik.speed.network.ProtocolBaseSign;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 按游戏 id 取下载信息
 */
public class ProtocolGetGameDetailById extends ProtocolBaseSign {
    private final String gameId;
    public DownloadGameNeedChannelBean mDownloadGameNeedBean;

    public ProtocolGetGameDetailById(Context context, String gameId, ProtocolCallback callback) {
        super(context, callback);
        this.gameId = gameId;
    }

    @Override
    protected String getServiceName() {
        return "Download";
    }

    @Override
    protected String getApiName() {
        return "gameInfo";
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
            mDownloadGameNeedBean = new DownloadGameNeedChannelBean(new JSONObject(data));
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
