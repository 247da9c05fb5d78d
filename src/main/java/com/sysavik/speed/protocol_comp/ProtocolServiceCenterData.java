/*
 * Runs the support-contact request and the help request as one batch and parses both replies into
 * the two public lists. Results are read by position: index 0 holds the QQ contact list and index
 * 1 the help entries, matching the order given to addProtocols. parseData returns false if
 * anything throws while reading either reply.
 */
package com.sysavik.speed.protocol_comp;

import android.content.Context;

import com.sysavik.speed.bean.ServiceCenterBean;
import com.sysavik.speed.bean.ServiceCenterQQListBean;
import com.sysavik.speed.network.ProtocolBaseSign;
import com.sysavik.speed.network.ProtocolBatch;
import com.sysavik.speed.protocol.ProtocolServiceCenterDataHelp;
import com.sysavik.speed.protocol.ProtocolServiceCenterDataKefu;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * 客服中心的组合请求
 */
public class ProtocolServiceCenterData extends ProtocolBatch {
    // 客服QQ数据列表
    public ArrayList<ServiceCenterQQListBean> mQQDatas = new ArrayList<>();
    // 帮助数据列表
    public ArrayList<ServiceCenterBean> mDatas = new ArrayList<>();

    public ProtocolServiceCenterData(Context context, ProtocolBaseSign.ProtocolCallback callback) {
        super(context, callback);
        // Order matters here: parseData reads the contact reply at index 0 and the help reply at
        // index 1.
        addProtocols(new ProtocolServiceCenterDataKefu(context, null),
                new ProtocolServiceCenterDataHelp(context, null));
    }

    @Override
    protected boolean parseData(JSONArray dataArray) {
        boolean result = true;
        try {
            // 客服QQ数据
            JSONArray qqArray = dataArray.optJSONObject(0).optJSONArray("data");
            // A list is cleared only when its array is present, so a reply without "data" leaves
            // the earlier entries in place.
            if (qqArray != null) {
                // 解析QQ列表数据
                mQQDatas.clear();
                for (int i = 0; i < qqArray.length(); i++) {
                    mQQDatas.add(new ServiceCenterQQListBean(qqArray.optJSONObject(i)));
                }
            }
            // 帮助数据
            JSONArray arrayJson = dataArray.optJSONObject(1).optJSONArray("data");
            if (arrayJson != null) {
                // 解析列表数据
                mDatas.clear();
                for (int i = 0; i < arrayJson.length(); i++) {
                    mDatas.add(new ServiceCenterBean(arrayJson.optJSONObject(i)));
                }
            }
        } catch (Exception e) {
            // A null dataArray or a missing element throws and ends up here; if only the help
            // element is missing, mQQDatas has already been refreshed yet false is returned.
            e.printStackTrace();
            result = false;
        }
        return result;
    }
}
