/*
 * Plain holder for one scrolling deal message; callers set the fields directly.
 */
package com.sysavik.speed.bean;

/**
 * 交易集市成交滚动消息
 */
public class DealCarouselBean {
    public String id;
    public String title;
    public String buyer_account;
}
