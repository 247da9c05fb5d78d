/*
 * Reads a topic card's id, title, picture and introduction from JSON; each missing key becomes an
 * empty string.
 */
package com.sysavik.speed.bean;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 专题卡片
 */
public class CardBean implements Serializable {
    public String id;
    public String title;
    public String pic;
    public String introduce;

    public CardBean(JSONObject object) {
        id = object.optString("id");
        title = object.optString("title");
        pic = object.optString("pic");
        introduce = object.optString("introduce");
    }
}
