/*
 * Fetches one market deal by id from "Market"/"dealDetail" and maps the response object into the
 * nested DealDetailBean, held in mDealDetailBean. The bean reads its scalar fields with opt
 * getters, so missing keys give defaults rather than throwing. It also gathers the image strings
 * and, when present, a nested game object parsed as DownloadGameNeedChannelBean.
 */
package com.sysavik.speed.protocol;

import android.content.Context;

import com.sysavik.speed.bean.game.DownloadGameNeedChannelBean;
import com.sysavik.speed.network.ProtocolBaseSign;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 交易详情
 */
public class ProtocolGetDealDetail extends ProtocolBaseSign {
    private String dealId;
    public DealDetailBean mDealDetailBean;

    public ProtocolGetDealDetail(Context context, String dealId, ProtocolCallback callback) {
        super(context, callback);
        this.dealId = dealId;
    }

    @Override
    protected String getServiceName() {
        return "Market";
    }

    @Override
    protected String getApiName() {
        return "dealDetail";
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("dealId", dealId);
        return params;
    }

    @Override
    protected boolean parseSuccessData(String data) {
        try {
            mDealDetailBean = new DealDetailBean(new JSONObject(data));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Static, so it can be built without an outer instance; its constructor is package-private, so
     * only code in this package builds it from JSON.
     */
    public static class DealDetailBean {
        /**
         * price and num are kept as strings exactly as sent, with no numeric parsing.
         */
        public String icon, title, developer, server, description, price, num, intro, status;
        public String sellerQQ, sellerWebchat, serverQQ, webUrl;
        /** 上架时间(秒) */
        public long time;
        /** 2 已收藏 */
        public int isCollect;
        public ArrayList<String> imgs = new ArrayList<>();
        /** 交易对应游戏的下载信息 */
        public DownloadGameNeedChannelBean baseGameInfoBean;

        DealDetailBean(JSONObject obj) {
            icon = obj.optString("icon");
            title = obj.optString("title");
            developer = obj.optString("developer");
            server = obj.optString("server");
            description = obj.optString("description");
            price = obj.optString("price");
            num = obj.optString("num");
            intro = obj.optString("intro");
            status = obj.optString("status");
            sellerQQ = obj.optString("sellerQQ");
            sellerWebchat = obj.optString("sellerWebchat");
            serverQQ = obj.optString("serverQQ");
            webUrl = obj.optString("webUrl");
            // optLong and optInt give 0 for missing or non-numeric values, so time 0 and isCollect
            // 0 also arise when the key is absent.
            time = obj.optLong("time");
            isCollect = obj.optInt("isCollect");
            JSONArray array = obj.optJSONArray("imgs");
            for (int i = 0; array != null && i < array.length(); i++) {
                imgs.add(array.optString(i));
            }
            // When no images are present, one empty entry is added, so imgs always has at least
            // one element after construction.
            if (imgs.isEmpty()) {
                imgs.add("");
            }
            JSONObject game = obj.optJSONObject("baseGameInfoBean");
            // baseGameInfoBean stays null when the key is missing or not an object.
            if (game != null) {
                baseGameInfoBean = new DownloadGameNeedChannelBean(game);
            }
        }
    }
}
