/*
 * Fetches messages for a device from "Message"/"getList", sending the given imei string as the
 * only parameter. The response must be a JSON array; each element becomes a JPushMessage appended
 * to mMessages in order.
 */
package com.sysavik.speed.protocol;

import android.content.Context;

import com.sysavik.speed.bean.table.JPushMessage;
import com.sysavik.speed.network.ProtocolBaseSign;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

/**
 * 获取本设备的消息
 */
public class ProtocolGetMessages extends ProtocolBaseSign {

    private String imei;
    public ArrayList<JPushMessage> mMessages = new ArrayList<>();

    public ProtocolGetMessages(Context context, String imei, ProtocolCallback callback) {
        super(context, callback);
        this.imei = imei;
    }

    @Override
    protected String getServiceName() {
        return "Message";
    }

    @Override
    protected String getApiName() {
        return "getList";
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("imei", imei);
        return params;
    }

    @Override
    protected boolean parseSuccessData(String data) {
        try {
            JSONArray array = new JSONArray(data);
            for (int i = 0; i < array.length(); i++) {
                // A non-object element throws, so the method returns false with earlier messages
                // kept; a body that is not an array fails before anything is added.
                mMessages.add(new JPushMessage(array.getJSONObject(i)));
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
