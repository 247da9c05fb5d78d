/*
 * Reads one gift package row from JSON. A missing state falls back to 0, which is outside the
 * listed codes.
 */
package com.sysavik.speed.bean;

import org.json.JSONObject;

/**
 * 游戏详情-礼包列表项. state: 1 可领取, 2 已领取, 3 已过期, 4 已领完, 5 可淘号
 */
public class GameGiftBean {
    public String giftId;
    public String giftName;
    public String giftContent;
    public int state;
    public String giftCode;

    public GameGiftBean(JSONObject obj) {
        giftId = obj.optString("giftId");
        giftName = obj.optString("giftName");
        giftContent = obj.optString("giftContent");
        state = obj.optInt("state");
        giftCode = obj.optString("giftCode");
    }
}
