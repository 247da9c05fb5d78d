/*
 * Reads one claimed gift from JSON; missing strings become empty.
 */
package com.sysavik.speed.bean;

import org.json.JSONObject;

/**
 * 我领取的礼包
 */
public class GiftMineBean {
    public String giftId;
    public String gameId;
    public String giftName;
    public String giftCode;
    public String gameIconUrl;
    // 有效期截止，秒
    public long giftendDate;

    public GiftMineBean(JSONObject object) {
        giftId = object.optString("giftId");
        gameId = object.optString("gameId");
        giftName = object.optString("giftName");
        giftCode = object.optString("giftCode");
        gameIconUrl = object.optString("gameIconUrl");
        // A missing end date reads as 0 seconds.
        giftendDate = object.optLong("giftendDate");
    }
}
