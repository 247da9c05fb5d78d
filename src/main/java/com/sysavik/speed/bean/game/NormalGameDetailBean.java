/*
 * Parses a game-detail JSON object. The superclass constructor reads the shared base fields first,
 * then this class reads the detail-only keys and copies two string arrays into lists. Every read
 * uses the org.json opt methods, so a missing key never throws and leaves an empty string, 0 or
 * false instead.
 */
package com.sysavik.speed.bean.game;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 普通游戏详情（游戏的基础信息由 BaseGameInfoBean 解析）
 */
public class NormalGameDetailBean extends BaseGameInfoBean {
    public String gameDes;
    public String gameShareUrl;
    public String gameIcon;
    public String createTime;
    public String welfareContent;
    public String rebateContent;
    public int tui_game;
    public String tui_tag;
    public String gonghuiContact;
    public boolean isNoneedRoot;
    public boolean isGlobalAcceleration;
    public boolean isBattlesSkip;
    /**
     * Field initializers run after super(object) and before the constructor body, so addStrings
     * always appends into an empty list, never a null one.
     */
    public ArrayList<String> mActivityBeanList = new ArrayList<String>();
    public ArrayList<String> imgs = new ArrayList<String>();

    public NormalGameDetailBean(JSONObject object) {
        super(object);
        gameDes = object.optString("gameDes");
        gameShareUrl = object.optString("gameShareUrl");
        gameIcon = object.optString("gameIcon");
        createTime = object.optString("createTime");
        welfareContent = object.optString("welfareContent");
        rebateContent = object.optString("rebateContent");
        tui_game = object.optInt("tui_game");
        tui_tag = object.optString("tui_tag");
        gonghuiContact = object.optString("gonghuiContact");
        isNoneedRoot = object.optBoolean("isNoneedRoot");
        isGlobalAcceleration = object.optBoolean("isGlobalAcceleration");
        isBattlesSkip = object.optBoolean("isBattlesSkip");
        addStrings(object.optJSONArray("mActivityBeanList"), mActivityBeanList);
        addStrings(object.optJSONArray("imgs"), imgs);
    }

    /**
     * Appends each element as a string. A missing or non-array key makes optJSONArray return null
     * and leaves the list empty; for example "imgs":["a.png","b.png"] gives two entries.
     */
    private static void addStrings(JSONArray array, ArrayList<String> list) {
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                list.add(array.optString(i));
            }
        }
    }
}
