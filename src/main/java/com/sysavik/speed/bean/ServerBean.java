/*
 * Reads the qq string from JSON; a missing key gives an empty string.
 */
package com.sysavik.speed.bean;

import org.json.JSONObject;

/**
 * 游戏详情页的客服反馈信息
 */
public class ServerBean {
    public String qq;

    public ServerBean(JSONObject object) {
        qq = object.optString("qq");
    }
}
