/*
 * Fetches the super tab page in one request and splits its JSON object into rebate notices, raw
 * tab data, three game lists and a subject card. getParams sends no parameters, and
 * parseSuccessData fills the public fields that the caller reads after success.
 */
package com.sysavik.speed.protocol;

import android.content.Context;

import com.sysavik.speed.bean.CardBean;
import com.sysavik.speed.bean.ListAndAdBean;
import com.sysavik.speed.bean.RebateNoticeBean;
import com.sysavik.speed.network.ProtocolBaseSign;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 超级tab：返利轮播、分类数据、三个游戏列表、专题
 */
public class ProtocolGetSuperTabData extends ProtocolBaseSign {
    public ArrayList<RebateNoticeBean> mNotices = new ArrayList<RebateNoticeBean>();
    public String mTabData;
    public ListAndAdBean mFirst;
    public ListAndAdBean mMulit;
    public ListAndAdBean mChannel;
    public CardBean mSubject;

    public ProtocolGetSuperTabData(Context context, ProtocolCallback callback) {
        super(context, callback);
    }

    @Override
    protected String getServiceName() {
        return "Game";
    }

    @Override
    protected String getApiName() {
        return "superTab";
    }

    @Override
    protected Map<String, String> getParams() {
        return new HashMap<String, String>();
    }

    @Override
    protected boolean parseSuccessData(String data) {
        try {
            JSONObject object = new JSONObject(data);
            // getJSONArray here and the getJSONObject calls below throw when their key is missing,
            // so a reply without notices, first, mulit, channel or subject makes the whole parse
            // return false; any notices already added stay in mNotices.
            JSONArray array = object.getJSONArray("notices");
            for (int i = 0; i < array.length(); i++) {
                mNotices.add(new RebateNoticeBean(array.optJSONObject(i)));
            }
            // tabData is kept as a raw string and becomes an empty string, not an error, when it
            // is absent.
            mTabData = object.optString("tabData");
            mFirst = new ListAndAdBean(object.getJSONObject("first"), null);
            mMulit = new ListAndAdBean(object.getJSONObject("mulit"), null);
            mChannel = new ListAndAdBean(object.getJSONObject("channel"), null);
            mSubject = new CardBean(object.getJSONObject("subject"));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
