/*
 * Searches games by keyword one page at a time and also picks up an optional advertised game.
 * getParams sends keyword, offset and size, and parseSuccessData reads list into mGameInfoBeans as
 * GameListItem entries and adGame into mAdGame.
 */
package com.sysavik.speed.protocol;

import android.content.Context;

import com.sysavik.speed.bean.GameListItem;
import com.sysavik.speed.bean.game.BaseGameInfoBean;
import com.sysavik.speed.network.ProtocolBaseSign;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 按关键字搜索游戏(分页), 带搜索广告游戏
 */
public class ProtocolSearchGame extends ProtocolBaseSign {
    private String keyword;
    private int offset, size;
    public ArrayList<GameListItem> mGameInfoBeans = new ArrayList<>();
    /** 搜索广告游戏, 没有时为 null */
    public BaseGameInfoBean mAdGame;

    public ProtocolSearchGame(Context context, String keyword, int offset, int size, ProtocolCallback callback) {
        super(context, callback);
        this.keyword = keyword;
        this.offset = offset;
        this.size = size;
    }

    @Override
    protected String getServiceName() {
        return "Search";
    }

    @Override
    protected String getApiName() {
        return "searchGame";
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("keyword", keyword);
        params.put("offset", String.valueOf(offset));
        params.put("size", String.valueOf(size));
        return params;
    }

    @Override
    protected boolean parseSuccessData(String data) {
        try {
            JSONObject obj = new JSONObject(data);
            JSONArray list = obj.optJSONArray("list");
            // optJSONArray returns null when list is absent or not an array; the null check in the
            // loop condition then skips the loop instead of failing, so a page with only an ad
            // still succeeds.
            for (int i = 0; list != null && i < list.length(); i++) {
                mGameInfoBeans.add(new GameListItem(list.getJSONObject(i)));
            }
            JSONObject ad = obj.optJSONObject("adGame");
            // Without an adGame object the field keeps its previous value, which is null on a
            // fresh instance.
            if (ad != null) {
                mAdGame = new BaseGameInfoBean(ad);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
