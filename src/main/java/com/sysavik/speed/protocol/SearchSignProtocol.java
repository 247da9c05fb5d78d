/*
 * Sends a search word and the place it was triggered from to the Tongji service; parseSuccessData
 * accepts any reply without reading it.
 */
package com.sysavik.speed.protocol;

import android.content.Context;

import com.sysavik.speed.network.ProtocolBaseSign;

import java.util.HashMap;
import java.util.Map;

/**
 * 搜索统计：上报搜索词及触发位置，应答不处理
 */
public class SearchSignProtocol extends ProtocolBaseSign {

    private String keyword;
    /**
     * Sent as given under the key platform, so whatever label the caller passes is what gets
     * recorded.
     */
    private String platform;

    public SearchSignProtocol(Context context, String keyword, String platform, ProtocolCallback callback) {
        super(context, callback);
        this.keyword = keyword;
        this.platform = platform;
    }

    @Override
    protected String getServiceName() {
        return "Tongji";
    }

    @Override
    protected String getApiName() {
        return "search";
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("keyword", keyword);
        params.put("platform", platform);
        return params;
    }

    @Override
    protected boolean parseSuccessData(String data) {
        // Returning true for any data means the result never depends on the reply body.
        return true;
    }
}
