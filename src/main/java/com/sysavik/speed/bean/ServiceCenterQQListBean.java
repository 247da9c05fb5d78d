/*
 * Holds one customer-service QQ list entry, with a title, a numeric type, a number, group url and
 * key, and a logo, all read from one JSON object in the constructor.
 */
package com.sysavik.speed.bean;

import org.json.JSONObject;

// 客服中心 QQ 列表项
public class ServiceCenterQQListBean {
//     -----------------------------------------------------------------------------------------------
//     *** 1.成员变量

    public String title;
    public int type;
    public String number;
    public String qq_group_url;
    public String qq_group_key;
    public String logo;

    //     -----------------------------------------------------------------------------------------------
    //     *** 2.构造函数

    public ServiceCenterQQListBean(JSONObject jo) {
        // A null object leaves every string null and type 0, while missing keys give empty strings
        // and optInt gives 0.
        if (jo != null) {
            title = jo.optString("title");
            type = jo.optInt("type");
            number = jo.optString("number");
            qq_group_url = jo.optString("qq_group_url");
            qq_group_key = jo.optString("qq_group_key");
            logo = jo.optString("logo");
        }
    }

}
