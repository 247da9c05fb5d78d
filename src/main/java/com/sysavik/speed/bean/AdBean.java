/*
 * Parses one ad slot from JSON: a single image with its game and title, plus carousel entries
 * built as AdBeanGame.
 */
package com.sysavik.speed.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告位：一张广告图（img/gameId/title）及轮播的多张广告 mArrayBean
 */
public class AdBean {
    public String img;
    public String gameId;
    public String title;
    /**
     * Never null. It stays empty when the object, the array or all of its entries are missing.
     */
    public List<AdBeanGame> mArrayBean = new ArrayList<AdBeanGame>();

    /**
     * object 可以为 null（没有广告）
     */
    public AdBean(JSONObject object) {
        // With a null object the strings stay null rather than empty, since optString is never
        // called.
        if (object != null) {
            img = object.optString("img");
            gameId = object.optString("gameId");
            title = object.optString("title");
            JSONArray array = object.optJSONArray("mArrayBean");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.optJSONObject(i);
                    // Entries that are not objects are skipped instead of being passed to
                    // AdBeanGame, whose constructor needs a non-null object.
                    if (item != null) {
                        mArrayBean.add(new AdBeanGame(item));
                    }
                }
            }
        }
    }

    /**
     * 轮播中的一张广告，relation_id 为关联的游戏ID
     */
    public static class AdBeanGame {
        public String img;
        public String relation_id;
        public String gameName;

        public AdBeanGame(JSONObject object) {
            img = object.optString("img");
            relation_id = object.optString("relation_id");
            gameName = object.optString("gameName");
        }
    }
}
