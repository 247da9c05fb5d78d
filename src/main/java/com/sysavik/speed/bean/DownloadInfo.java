/*
 * Plain holder with public fields, filled directly by whoever creates it.
 */
package com.sysavik.speed.bean;

/**
 * 一条"谁下载了什么游戏"的记录
 */
public class DownloadInfo {
    public String gameId;
    public String userIcon;
    public String userName;
    public String gameIcon;
    public String gameName;
}
