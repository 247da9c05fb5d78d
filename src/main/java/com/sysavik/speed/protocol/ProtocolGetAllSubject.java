/*
 * Loads one page of topic cards from "Game"/"subjects". The response must be a JSON array; each
 * element is handed to CardBean in order and appended to mBeans.
 */
package com.sysavik.speed.protocol;

import android.content.Context;

import com.sysavik.speed.network.ProtocolBaseSign;
import com.sysavik.speed.bean.CardBean;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 专题列表分页
 */
public class ProtocolGetAllSubject extends ProtocolBaseSign {
    private int offset;
    /**
     * count is sent under the key "size", e.g. offset 0 and count 10 give "0" and "10".
     */
    private int count;
    public ArrayList<CardBean> mBeans = new ArrayList<CardBean>();

    public ProtocolGetAllSubject(Context context, int offset, int count, ProtocolCallback callback) {
        super(context, callback);
        this.offset = offset;
        this.count = count;
    }

    @Override
    protected String getServiceName() {
        return "Game";
    }

    @Override
    protected String getApiName() {
        return "subjects";
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("offset", String.valueOf(offset));
        params.put("size", String.valueOf(count));
        return params;
    }

    @Override
    protected boolean parseSuccessData(String data) {
        try {
            JSONArray array = new JSONArray(data);
            // An empty array gives an empty mBeans and still returns true; a body that is not an
            // array throws and returns false.
            for (int i = 0; i < array.length(); i++) {
                mBeans.add(new CardBean(array.optJSONObject(i)));
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
