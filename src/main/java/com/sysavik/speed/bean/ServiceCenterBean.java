/*
 * Parses a help category together with its list of question titles.
 */
package com.sysavik.speed.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 客服中心的帮助分类：标题、图标及其下的问题标题
 */
public class ServiceCenterBean {
    public String id;
    public String title;
    public String logo;
    public ArrayList<String> strList = new ArrayList<String>();

    /**
     * object 为 null 时各字段为空
     */
    public ServiceCenterBean(JSONObject object) {
        if (object != null) {
            id = object.optString("id");
            title = object.optString("title");
            logo = object.optString("logo");
            JSONArray array = object.optJSONArray("strList");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    // optString converts each slot instead of skipping it, so the list keeps one
                    // entry per array slot, with "" for nulls.
                    strList.add(array.optString(i));
                }
            }
        }
    }
}
