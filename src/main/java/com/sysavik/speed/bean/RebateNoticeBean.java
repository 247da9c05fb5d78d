/*
 * Reads one rebate message from JSON. The amount stays a string, and missing keys become empty
 * strings.
 */
package com.sysavik.speed.bean;

import org.json.JSONObject;

/**
 * 返利轮播信息
 */
public class RebateNoticeBean {
    public String mUserName;
    public String mGameName;
    public String mAmount;

    public RebateNoticeBean(JSONObject object) {
        mUserName = object.optString("mUserName");
        mGameName = object.optString("mGameName");
        mAmount = object.optString("mAmount");
    }
}
