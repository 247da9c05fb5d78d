/*
 * Reads the splash ad's game id, name and image from JSON; missing keys become empty strings.
 */
package com.sysavik.speed.bean;

import org.json.JSONObject;

/**
 * 启动页广告
 */
public class WelcomeAdBean {
    public String gameId;
    public String gameName;
    public String img;

    public WelcomeAdBean(JSONObject object) {
        gameId = object.optString("gameId");
        gameName = object.optString("gameName");
        img = object.optString("img");
    }
}
