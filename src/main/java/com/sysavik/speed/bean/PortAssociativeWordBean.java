/*
 * Reads an id and a name from JSON. sortVale is left at 0 for callers to set.
 */
package com.sysavik.speed.bean;

import org.json.JSONObject;

/**
 * 端口联想词
 */
public class PortAssociativeWordBean {
    public int id;
    public String name;
    /** 联想排序值 */
    public int sortVale;

    public PortAssociativeWordBean(JSONObject obj) {
        id = obj.optInt("id");
        name = obj.optString("name");
    }
}
