/*
 * Asks the market service for games matching a typed keyword and builds a MarketNoticeBean holding
 * name and icon for each array element. The keyword is the only parameter, and results collect in
 * mNotices in reply order.
 */
package com.sysavik.speed.protocol;

import android.content.Context;

import com.sysavik.speed.bean.MarketNoticeBean;
import com.sysavik.speed.network.ProtocolBaseSign;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 交易集市按关键字联想游戏
 */
public class ProtocolMarketNotice extends ProtocolBaseSign {
    private String keyword;
    public ArrayList<MarketNoticeBean> mNotices = new ArrayList<>();

    public ProtocolMarketNotice(Context context, String keyword, ProtocolCallback callback) {
        super(context, callback);
        this.keyword = keyword;
    }

    @Override
    protected String getServiceName() {
        return "Market";
    }

    @Override
    protected String getApiName() {
        return "notice";
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("keyword", keyword);
        return params;
    }

    @Override
    protected boolean parseSuccessData(String data) {
        try {
            JSONArray array = new JSONArray(data);
            for (int i = 0; i < array.length(); i++) {
                // A non-object element throws here and the parse returns false.
                JSONObject obj = array.getJSONObject(i);
                // The bean is filled field by field rather than from the JSON object, so only
                // gameName and gameIcon are kept, and absent keys become empty strings.
                MarketNoticeBean bean = new MarketNoticeBean();
                bean.gameName = obj.optString("gameName");
                bean.gameIcon = obj.optString("gameIcon");
                mNotices.add(bean);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
