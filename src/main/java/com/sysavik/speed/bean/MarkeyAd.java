/*
 * Plain holder for one ad icon, filled directly by callers.
 */
package com.sysavik.speed.bean;

/**
 * 交易集市广告
 */
public class MarkeyAd {
    public String icon;
}
