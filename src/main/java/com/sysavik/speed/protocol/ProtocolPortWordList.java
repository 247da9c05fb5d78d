/*
 * Loads the associative word list for ports with no parameters and turns each element of the reply
 * array into a PortAssociativeWordBean.
 */
package com.sysavik.speed.protocol;

import android.content.Context;

import com.sysavik.speed.bean.PortAssociativeWordBean;
import com.sysavik.speed.network.ProtocolBaseSign;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 端口联想词列表
 */
public class ProtocolPortWordList extends ProtocolBaseSign {
    /**
     * Grows in reply order and is never cleared; an empty reply array gives an empty list and
     * still returns true.
     */
    public ArrayList<PortAssociativeWordBean> mPortWordList = new ArrayList<>();

    public ProtocolPortWordList(Context context, ProtocolCallback callback) {
        super(context, callback);
    }

    @Override
    protected String getServiceName() {
        return "Port";
    }

    @Override
    protected String getApiName() {
        return "wordList";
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
                // getJSONObject throws on a non-object element, so the parse returns false with
                // the earlier words already in the list.
                mPortWordList.add(new PortAssociativeWordBean(array.getJSONObject(i)));
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
