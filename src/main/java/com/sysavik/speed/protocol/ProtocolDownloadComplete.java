/*
 * Reuses every parameter, the "Download" service name and the body-ignoring parse of
 * ProtocolDownloadStart, changing only the API name to "complete".
 */
package com.sysavik.speed.protocol;

import android.content.Context;

/**
 * 下载统计：下载完成，参数同 ProtocolDownloadStart
 */
public class ProtocolDownloadComplete extends ProtocolDownloadStart {

    public ProtocolDownloadComplete(Context context, String gameId, String source, String channelName,
                                String gamePlatform, ProtocolCallback callback) {
        super(context, gameId, source, channelName, gamePlatform, callback);
    }

    @Override
    protected String getApiName() {
        return "complete";
    }
}
