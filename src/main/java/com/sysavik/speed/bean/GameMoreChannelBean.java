/*
 * Reads a channel vote entry from JSON.
 */
package com.sysavik.speed.bean;

import org.json.JSONObject;

/**
 * 玩家想要的游戏端口(渠道)及票数
 */
public class GameMoreChannelBean {
    public String channel_id;
    public String channel_name;
    public int votes;
    /** 本人已投票 */
    public boolean voted;
    /** 联想排序值 */
    public int sortVale;

    /**
     * sortVale is not read here; it stays 0 until a caller sets it.
     */
    public GameMoreChannelBean(JSONObject obj) {
        channel_id = obj.optString("channel_id");
        channel_name = obj.optString("channel_name");
        votes = obj.optInt("votes");
        voted = obj.optBoolean("voted");
    }
}
