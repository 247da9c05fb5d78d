/*
 * Runs a batch holding one game-list request and reshapes its result into a titled list for the
 * home screen. parseData takes the "data" array of the first batch result, wraps it with a fixed
 * title in a new JSON object and builds mBeanSix from it.
 */
package com.sysavik.speed.protocol_comp;

import android.content.Context;

import com.sysavik.speed.bean.ListAndAdBean;
import com.sysavik.speed.network.ProtocolBaseSign;
import com.sysavik.speed.network.ProtocolBatch;
import com.sysavik.speed.protocol.ProtocolGameList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页组合请求中的游戏列表逻辑
 */
public class ProtocolGetHomeFragmentThirdPart extends ProtocolBatch {
    // 游戏列表
    public ListAndAdBean mBeanSix;

    public ProtocolGetHomeFragmentThirdPart(Context context, ProtocolBaseSign.ProtocolCallback callback) {
        super(context, callback);
        addProtocols(new ProtocolGameList(context, 6, 0, 4, callback));
    }

    @Override
    protected boolean parseData(JSONArray dataArray) {
        boolean result = false;

        if (dataArray != null) {
            try {
                // 组装成带标题的列表数据
                JSONObject object = new JSONObject();
                object.put("title", "最新上线");
                // If the first result is missing, optJSONObject(0) returns null and the
                // NullPointerException is caught, so mBeanSix is left unchanged and false is
                // returned.
                object.put("list", dataArray.optJSONObject(0).optJSONArray("data"));
                mBeanSix = new ListAndAdBean(object, null);
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }


}
