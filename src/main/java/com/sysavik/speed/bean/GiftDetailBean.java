/*
 * Reads every field of a gift detail from JSON. Missing strings become empty and missing numbers
 * become 0.
 */
package com.sysavik.speed.bean;

import org.json.JSONObject;

/**
 * 礼包详情. giftState: 1 可领取, 2 已领取, 3 已过期, 其他 已领完
 */
public class GiftDetailBean {
    public String gId;
    public String gameId;
    public String gameName;
    public String giftName;
    public String gameIconUrl;
    public long startDate;
    public long endDate;
    /** 剩余百分比 */
    public int remainingNum;
    public String giftContent;
    public String giftMethod;
    public String giftNotice;
    public String shareUrl;
    public int giftState;
    public String giftCode;

    public GiftDetailBean(JSONObject obj) {
        gId = obj.optString("gId");
        gameId = obj.optString("gameId");
        gameName = obj.optString("gameName");
        giftName = obj.optString("giftName");
        gameIconUrl = obj.optString("gameIconUrl");
        startDate = obj.optLong("startDate");
        endDate = obj.optLong("endDate");
        // A missing remainingNum reads as 0 percent.
        remainingNum = obj.optInt("remainingNum");
        giftContent = obj.optString("giftContent");
        giftMethod = obj.optString("giftMethod");
        giftNotice = obj.optString("giftNotice");
        shareUrl = obj.optString("shareUrl");
        // A missing giftState reads 0, which falls under the "other" case in the class note.
        giftState = obj.optInt("giftState");
        giftCode = obj.optString("giftCode");
    }
}
