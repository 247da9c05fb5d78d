/*
 * Holds one download record. Public fields describe the game and its package, while the private
 * progress fields (state, current and end position, network choice, speed) change only through
 * setters. Because it is Serializable it can be passed as a single object, and
 * GameDetailDeliverBean can be built from it.
 */
package com.sysavik.speed.bean.table;

import java.io.Serializable;

/**
 * 下载记录（下载表中的一行，由 ApkFileName 读写）
 */
public class DownloadGameInfoBean implements Serializable {
    public String gameUnique;
    public String gameId;
    public String gameName;
    public String gameIconUrl;
    public String channel;
    public String channelName;
    public String pkgName;
    public String gameDownloadUrl;
    public int versionCode;
    public int isAcceleration;
    public String gamePlatform;
    public String gameType;
    public String savePath;
    /**
     * Only this progress group, netState and speed are private; the other fields are public and
     * are written directly by whoever fills the record.
     */
    private int state;
    private long currentPos;
    private long endPos;
    /** 1 移动网络下询问后继续, 2 自动继续 */
    private int netState;
    /** 当前速度（字节/秒），不入库 */
    private transient long speed;

    public String getGameUnique() {
        return gameUnique;
    }

    public String getGameId() {
        return gameId;
    }

    public String getGameName() {
        return gameName;
    }

    public String getGameIconUrl() {
        return gameIconUrl;
    }

    public String getPkgName() {
        return pkgName;
    }

    public String getGameDownloadUrl() {
        return gameDownloadUrl;
    }

    public int getIsAcceleration() {
        return isAcceleration;
    }

    public String getSavePath() {
        return savePath;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public long getCurrentPos() {
        return currentPos;
    }

    public void setCurrentPos(long currentPos) {
        this.currentPos = currentPos;
    }

    public long getEndPos() {
        return endPos;
    }

    public void setEndPos(long endPos) {
        this.endPos = endPos;
    }

    public int getNetState() {
        return netState;
    }

    public void setNetState(int netState) {
        this.netState = netState;
    }

    public long getSpeed() {
        return speed;
    }

    public void setSpeed(long speed) {
        this.speed = speed;
    }
}
