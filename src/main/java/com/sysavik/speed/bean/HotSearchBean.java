/*
 * Reads a hot search entry. A missing type reads 0, which falls under the "other" case in the
 * class note.
 */
package com.sysavik.speed.bean;

import org.json.JSONObject;

/**
 * 热门搜索. type: 1 按名称搜索, 2 分类, 其他 分类的指定游戏
 */
public class HotSearchBean {
    public String gameName;
    public int type;
    public String tabs;
    public String gameId;

    public HotSearchBean(JSONObject obj) {
        gameName = obj.optString("gameName");
        type = obj.optInt("type");
        tabs = obj.optString("tabs");
        gameId = obj.optString("gameId");
    }
}
