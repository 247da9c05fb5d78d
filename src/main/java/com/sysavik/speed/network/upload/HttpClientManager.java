/*
 * Hands out a new AndroidHttpClient with the user agent "sysavik-upload" on every call; the caller
 * owns it and must close it.
 */
package com.sysavik.speed.network.upload;

import android.net.http.AndroidHttpClient;

/**
 * 上传用的 http 客户端. 每个任务用完会关闭客户端, 所以每次取一个新的
 */
public class HttpClientManager {
    private static final HttpClientManager INSTANCE = new HttpClientManager();

    public static HttpClientManager getInstance() {
        return INSTANCE;
    }

    public AndroidHttpClient getHttpClient() {
        return AndroidHttpClient.newInstance("sysavik-upload");
    }
}
