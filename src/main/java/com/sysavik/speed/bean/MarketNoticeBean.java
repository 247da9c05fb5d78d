/*
 * Plain holder for a game name and icon, filled directly by callers.
 */
package com.sysavik.speed.bean;

/**
 * 交易集市游戏联想
 */
public class MarketNoticeBean {
    public String gameName;
    public String gameIcon;
}
