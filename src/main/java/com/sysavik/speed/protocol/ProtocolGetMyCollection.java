/*
 * Loads one page of collected deals from "Market"/"myCollection", sending only offset and size.
 * The response must be a JSON array of objects, each turned into a MarketItemBean and appended to
 * mMarketItemBeans.
 */
package com.sysavik.speed.protocol;

import android.content.Context;

import com.sysavik.speed.bean.MarketItemBean;
import com.sysavik.speed.network.ProtocolBaseSign;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 我的收藏(交易), 需要登录
 */
public class ProtocolGetMyCollection extends ProtocolBaseSign {
    private int offset, size;
    public ArrayList<MarketItemBean> mMarketItemBeans = new ArrayList<>();

    public ProtocolGetMyCollection(Context context, int offset, int size, ProtocolCallback callback) {
        super(context, callback);
        this.offset = offset;
        this.size = size;
    }

    @Override
    protected String getServiceName() {
        return "Market";
    }

    @Override
    protected String getApiName() {
        return "myCollection";
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("offset", String.valueOf(offset));
        // Both are sent as decimal text, e.g. offset 20 and size 20 give "20" and "20".
        params.put("size", String.valueOf(size));
        return params;
    }

    @Override
    protected boolean parseSuccessData(String data) {
        try {
            JSONArray array = new JSONArray(data);
            for (int i = 0; i < array.length(); i++) {
                // getJSONObject throws on a non-object element; the method then returns false with
                // earlier items kept, while an empty array gives an empty list and true.
                mMarketItemBeans.add(new MarketItemBean(array.getJSONObject(i)));
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
