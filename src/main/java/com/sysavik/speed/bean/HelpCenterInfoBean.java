/*
 * Holds one help-center entry's title and content, copied from a JSON object by the constructor.
 */
package com.sysavik.speed.bean;

import org.json.JSONObject;

/**
 * 帮助中心的 信息(帮助中心 帮助信息 界面)
 */
public class HelpCenterInfoBean {
//     -----------------------------------------------------------------------------------------------
//     *** 1.成员变量

    // 标题
    public String title;
    //  内容
    public String content;

    //     -----------------------------------------------------------------------------------------------
//     *** 2.构造函数
    public HelpCenterInfoBean(JSONObject jsonObject) {
        // A null object leaves both fields null, while a missing key gives an empty string through
        // optString.
        if (jsonObject != null) {
            title = jsonObject.optString("title");
            content = jsonObject.optString("content");
        }
    }

}
