/*
 * Requests Game/homeFirst with no parameters and splits the reply into the banner ad, two optional
 * game lists and a notice, kept in public fields for the caller. The same banner object feeds
 * AdBean and both list beans. Any JSON error makes parseSuccessData return false, and fields
 * assigned before the error keep their new values.
 */
package com.sysavik.speed.protocol_comp;

import android.content.Context;

import com.sysavik.speed.bean.AdBean;
import com.sysavik.speed.bean.HomeNoticeBean;
import com.sysavik.speed.bean.ListAndAdBean;
import com.sysavik.speed.network.ProtocolBaseSign;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 首页头部：轮播广告、两个游戏列表、公告
 */
public class ProtocolGetHomeFragmentFirtPart extends ProtocolBaseSign {
    public AdBean mAdbean;
    public ListAndAdBean mBeanOne;
    public ListAndAdBean mBeanTwo;
    public HomeNoticeBean mHomeNoticeBean;

    public ProtocolGetHomeFragmentFirtPart(Context context, ProtocolCallback callback) {
        super(context, callback);
    }

    @Override
    protected String getServiceName() {
        return "Game";
    }

    @Override
    protected String getApiName() {
        return "homeFirst";
    }

    @Override
    protected Map<String, String> getParams() {
        return new HashMap<String, String>();
    }

    @Override
    protected boolean parseSuccessData(String data) {
        try {
            JSONObject object = new JSONObject(data);
            // A missing "banner" gives null, and that null is passed on to AdBean and both list
            // beans rather than stopping the parse.
            JSONObject banner = object.optJSONObject("banner");
            mAdbean = new AdBean(banner);
            // 两个列表共用轮播广告：头部给第一个列表配第1张，第二个配第2张；没有的列表为 null，头部据此隐藏
            if (object.optJSONObject("one") != null) {
                mBeanOne = new ListAndAdBean(object.optJSONObject("one"), banner);
            }
            if (object.optJSONObject("two") != null) {
                mBeanTwo = new ListAndAdBean(object.optJSONObject("two"), banner);
            }
            // HomeNoticeBean is always constructed, with null when the "notice" key is missing.
            mHomeNoticeBean = new HomeNoticeBean(object.optJSONObject("notice"));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
