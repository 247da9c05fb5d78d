/*
 * Requests one page of market listings filtered by keyword, trade type and order. It parses three
 * arrays from the single JSON object response into public lists: listings into MarketItemBean, ads
 * into MarkeyAd with only an icon, and deals into DealCarouselBean with id, title and buyer
 * account. Callers read mMarketItemBeans, mMarkeyAds and mDealCarouselBeans after a true result.
 */
package com.sysavik.speed.protocol;

import android.content.Context;

import com.sysavik.speed.bean.DealCarouselBean;
import com.sysavik.speed.bean.MarketItemBean;
import com.sysavik.speed.bean.MarkeyAd;
import com.sysavik.speed.network.ProtocolBaseSign;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 交易集市列表(关键字, 交易类型, 排序, 分页), 同时带回集市广告和成交消息
 */
public class ProtocolBusinessList extends ProtocolBaseSign {
    private String keyword, tradeType, orderType;
    private int offset, size;
    /**
     * Filled by parseSuccessData, which appends entries in response order.
     */
    public ArrayList<MarketItemBean> mMarketItemBeans = new ArrayList<>();
    public ArrayList<MarkeyAd> mMarkeyAds = new ArrayList<>();
    public ArrayList<DealCarouselBean> mDealCarouselBeans = new ArrayList<>();

    public ProtocolBusinessList(Context context, String keyword, String tradeType, String orderType,
                                int offset, int size, ProtocolCallback callback) {
        super(context, callback);
        this.keyword = keyword;
        this.tradeType = tradeType;
        this.orderType = orderType;
        this.offset = offset;
        this.size = size;
    }

    @Override
    protected String getServiceName() {
        return "Market";
    }

    @Override
    protected String getApiName() {
        return "businessList";
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("keyword", keyword);
        params.put("tradeType", tradeType);
        params.put("orderType", orderType);
        // offset and size are sent as decimal text, e.g. offset 40 and size 20 give "40" and "20".
        params.put("offset", String.valueOf(offset));
        params.put("size", String.valueOf(size));
        return params;
    }

    @Override
    protected boolean parseSuccessData(String data) {
        try {
            JSONObject obj = new JSONObject(data);
            JSONArray list = obj.optJSONArray("list");
            // A missing or non-array "list" makes optJSONArray return null, and the null check in
            // the loop condition skips the loop, so that key alone does not fail the parse; the
            // same holds for "ads" and "deals".
            for (int i = 0; list != null && i < list.length(); i++) {
                // getJSONObject throws on a non-object element; the catch then returns false,
                // while items already added stay in the lists.
                mMarketItemBeans.add(new MarketItemBean(list.getJSONObject(i)));
            }
            JSONArray ads = obj.optJSONArray("ads");
            for (int i = 0; ads != null && i < ads.length(); i++) {
                MarkeyAd ad = new MarkeyAd();
                ad.icon = ads.getJSONObject(i).optString("icon");
                mMarkeyAds.add(ad);
            }
            JSONArray deals = obj.optJSONArray("deals");
            for (int i = 0; deals != null && i < deals.length(); i++) {
                JSONObject d = deals.getJSONObject(i);
                DealCarouselBean deal = new DealCarouselBean();
                deal.id = d.optString("id");
                deal.title = d.optString("title");
                deal.buyer_account = d.optString("buyer_account");
                mDealCarouselBeans.add(deal);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
