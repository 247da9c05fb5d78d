/*
 * Loads the hot search list with no parameters and turns each element of the returned JSON array
 * into a HotSearchBean in mHotSearchBeans.
 */
package com.sysavik.speed.protocol;

import android.content.Context;

import com.sysavik.speed.bean.HotSearchBean;
import com.sysavik.speed.network.ProtocolBaseSign;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 热门搜索
 */
public class ProtocolHotSearch extends ProtocolBaseSign {
    /**
     * Appended to and never cleared, so its contents are meaningful only after a successful parse.
     */
    public ArrayList<HotSearchBean> mHotSearchBeans = new ArrayList<>();

    public ProtocolHotSearch(Context context, ProtocolCallback callback) {
        super(context, callback);
    }

    @Override
    protected String getServiceName() {
        return "Search";
    }

    @Override
    protected String getApiName() {
        return "hot";
    }

    @Override
    protected Map<String, String> getParams() {
        return new HashMap<>();
    }

    @Override
    protected boolean parseSuccessData(String data) {
        try {
            JSONArray array = new JSONArray(data);
            for (int i = 0; i < array.length(); i++) {
                // getJSONObject throws on a non-object element, which ends the parse with false
                // while the beans built before it stay in the list.
                mHotSearchBeans.add(new HotSearchBean(array.getJSONObject(i)));
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
