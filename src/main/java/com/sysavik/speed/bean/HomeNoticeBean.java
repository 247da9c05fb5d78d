/*
 * Reads a home notice's text and linked game id from JSON; missing keys become empty strings.
 */
package com.sysavik.speed.bean;

import org.json.JSONObject;

/**
 * 首页公告
 */
public class HomeNoticeBean {
    public String content;
    public String gameId;

    public HomeNoticeBean(JSONObject object) {
        content = object.optString("content");
        gameId = object.optString("gameId");
    }
}
