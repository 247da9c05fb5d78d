/*
 * Parses a titled game list and its ad slot from two separate JSON objects.
 */
package com.sysavik.speed.bean;

import com.sysavik.speed.bean.game.BaseGameInfoBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 带标题的游戏列表（title, list）及其广告位
 */
public class ListAndAdBean {
    public String mTitle;
    public ArrayList<BaseGameInfoBean> mListData = new ArrayList<BaseGameInfoBean>();
    public AdBean mAdData;

    /**
     * @param adObject 广告位数据，可以为 null
     */
    public ListAndAdBean(JSONObject object, JSONObject adObject) {
        mTitle = object.optString("title");
        JSONArray list = object.optJSONArray("list");
        if (list != null) {
            for (int i = 0; i < list.length(); i++) {
                // Entries that are not objects are skipped.
                JSONObject item = list.optJSONObject(i);
                if (item != null) {
                    mListData.add(new BaseGameInfoBean(item));
                }
            }
        }
        // Always built, so mAdData is never null; a null adObject just yields an empty AdBean.
        mAdData = new AdBean(adObject);
    }
}
