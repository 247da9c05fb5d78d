/*
 * Parses a game's basic fields, tags and per-channel download entries from JSON, and preselects
 * the first channel for single-channel downloads. Several beans reuse this parsing, either by
 * extending this class or by creating an instance of it.
 */
package com.sysavik.speed.bean.game;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 列表中游戏的基础信息，包括各渠道的下载信息
 */
public class BaseGameInfoBean {
    public String gameId;
    public String gameName;
    public String gameIconUrl;
    // 一句话简介
    public String gameIntroduce;
    public ArrayList<String> tags = new ArrayList<String>();
    // 是否有福利
    public boolean isWelfare;
    // 各渠道下载信息
    public ArrayList<DownloadGameNeedChannelBean> downloadDiliverGames = new ArrayList<DownloadGameNeedChannelBean>();
    // 单渠道下载时使用的渠道（第一个渠道）
    public DownloadGameNeedChannelBean mDownloadGameNeedChannelBean;

    /**
     * Leaves all strings null and both lists empty; mDownloadGameNeedChannelBean stays null.
     */
    public BaseGameInfoBean() {
    }

    public BaseGameInfoBean(JSONObject object) {
        gameId = object.optString("gameId");
        gameName = object.optString("gameName");
        gameIconUrl = object.optString("gameIconUrl");
        gameIntroduce = object.optString("gameIntroduce");
        // Only the integer 1 counts as welfare; a missing key reads 0.
        isWelfare = object.optInt("isWelfare") == 1;
        JSONArray tagArray = object.optJSONArray("tags");
        if (tagArray != null) {
            for (int i = 0; i < tagArray.length(); i++) {
                tags.add(tagArray.optString(i));
            }
        }
        JSONArray channels = object.optJSONArray("downloadDiliverGames");
        if (channels != null) {
            for (int i = 0; i < channels.length(); i++) {
                JSONObject channel = channels.optJSONObject(i);
                // Entries that are not objects are skipped, so indexes here need not match the
                // JSON array.
                if (channel != null) {
                    downloadDiliverGames.add(new DownloadGameNeedChannelBean(channel));
                }
            }
        }
        // With no channels the chosen channel stays null, so callers must check it before use.
        if (downloadDiliverGames.size() > 0) {
            mDownloadGameNeedChannelBean = downloadDiliverGames.get(0);
        }
    }
}
