/*
 * Reads one market listing from JSON; missing strings become empty.
 */
package com.sysavik.speed.bean;

import org.json.JSONObject;

/**
 * 交易集市列表项
 */
public class MarketItemBean {
    public String businessId;
    public String title;
    public String icon;
    public String gameName;
    public String server;
    public String tradeTypeName;
    public String price;
    /** 上架时间(秒) */
    public long time;

    public MarketItemBean(JSONObject obj) {
        businessId = obj.optString("businessId");
        title = obj.optString("title");
        icon = obj.optString("icon");
        gameName = obj.optString("gameName");
        server = obj.optString("server");
        tradeTypeName = obj.optString("tradeTypeName");
        // price stays the string as sent and is not parsed into a number.
        price = obj.optString("price");
        // A missing time reads 0.
        time = obj.optLong("time");
    }
}
