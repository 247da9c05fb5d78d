/*
 * Holds the data needed to download one channel package of a game. It is built either from server
 * JSON or from a local download record. It is Serializable, so the whole object can be written
 * with Java serialization.
 */
package com.sysavik.speed.bean.game;

import com.sysavik.speed.bean.table.DownloadGameInfoBean;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 服务器下发的某个游戏的一个渠道包（下载所需信息）
 */
public class DownloadGameNeedChannelBean implements Serializable {
    public String gameId;
    public String gameName;
    public String gameIconUrl;
    public String gameType;
    public String gamePlatform;
    // 渠道号
    public String channel;
    public String channel_name;
    public String channel_icon;
    public String pkgName;
    public String gameDownloadUrl;
    public int versionCode;
    public String gameVersionName;
    // 2: 提供的包是加速版
    public int isAcceleration;

    /**
     * Leaves every field null or 0; the record conversion below starts from this.
     */
    public DownloadGameNeedChannelBean() {
    }

    public DownloadGameNeedChannelBean(JSONObject object) {
        gameId = object.optString("gameId");
        gameName = object.optString("gameName");
        gameIconUrl = object.optString("gameIconUrl");
        gameType = object.optString("gameType");
        gamePlatform = object.optString("gamePlatform");
        channel = object.optString("channel");
        channel_name = object.optString("channel_name");
        channel_icon = object.optString("channel_icon");
        pkgName = object.optString("pkgName");
        gameDownloadUrl = object.optString("gameDownloadUrl");
        // Missing numbers read 0, so a missing isAcceleration means the package is not the
        // accelerated one.
        versionCode = object.optInt("versionCode");
        gameVersionName = object.optString("gameVersionName");
        isAcceleration = object.optInt("isAcceleration");
    }

    /**
     * 由本地下载记录还原下载信息（继续下载、重试时使用）
     */
    public static DownloadGameNeedChannelBean downloadApkInfoBean2DownloadGameNeedChannelBean(DownloadGameInfoBean info) {
        // Copies the record field by field. channel_icon and gameVersionName are not copied and
        // stay null.
        DownloadGameNeedChannelBean bean = new DownloadGameNeedChannelBean();
        bean.gameId = info.gameId;
        bean.gameName = info.gameName;
        bean.gameIconUrl = info.gameIconUrl;
        bean.gameType = info.gameType;
        bean.gamePlatform = info.gamePlatform;
        bean.channel = info.channel;
        // The record's channelName maps to channel_name here.
        bean.channel_name = info.channelName;
        bean.pkgName = info.pkgName;
        bean.gameDownloadUrl = info.gameDownloadUrl;
        bean.versionCode = info.versionCode;
        bean.isAcceleration = info.isAcceleration;
        return bean;
    }
}
