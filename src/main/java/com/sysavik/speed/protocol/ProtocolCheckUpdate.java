/*
 * Asks the "App" service's "checkUpdate" API whether a newer build exists, sending this app's
 * package name, version code and channel. The response object is turned into mCheckUpdateBean,
 * which stays null until a parse succeeds.
 */
package com.sysavik.speed.protocol;

import android.content.Context;

import com.sysavik.speed.bean.CheckUpdateBean;
import com.sysavik.speed.network.ProtocolBaseSign;
import com.sysavik.speed.utils.ApkChannelUtil;
import com.sysavik.speed.utils.CommonHelper;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 检查应用新版本
 */
public class ProtocolCheckUpdate extends ProtocolBaseSign {

    public CheckUpdateBean mCheckUpdateBean;

    public ProtocolCheckUpdate(Context context, ProtocolCallback callback) {
        super(context, callback);
    }

    @Override
    protected String getServiceName() {
        return "App";
    }

    @Override
    protected String getApiName() {
        return "checkUpdate";
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("package", context.getPackageName());
        // The version code is read from the context at request time and sent as decimal text, e.g.
        // 57 becomes "57".
        params.put("version", String.valueOf(CommonHelper.getVersionCode(context)));
        params.put("channel", ApkChannelUtil.getChannel(context));
        return params;
    }

    @Override
    protected boolean parseSuccessData(String data) {
        try {
            // A malformed body, or one that is not a JSON object, throws here and yields false.
            mCheckUpdateBean = new CheckUpdateBean(new JSONObject(data));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
