/*
 * Sends several ProtocolBaseSign requests as one Batch/run call. addProtocols collects them in
 * order, getParams serializes each one's service, API name and params into a JSON array under the
 * single key requests, and parseSuccessData hands the decoded response array to the subclass's
 * parseData. The list is read whenever getParams runs, so protocols should be added before the
 * request is built.
 */
package com.sysavik.speed.network;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 合并请求：把多个协议放进一次请求 Batch/run，参数 requests 为
 * [{service, api, params}, ...]。应答的 data 为各子请求应答 {code,msg,data} 的数组，顺序同 addProtocols。
 * 子协议的回调不会被调用，由 parseData 统一解析。
 */
public abstract class ProtocolBatch extends ProtocolBaseSign {

    private final List<ProtocolBaseSign> protocols = new ArrayList<ProtocolBaseSign>();

    public ProtocolBatch(Context context, ProtocolCallback callback) {
        super(context, callback);
    }

    public void addProtocols(ProtocolBaseSign... list) {
        Collections.addAll(protocols, list);
    }

    @Override
    protected String getServiceName() {
        return "Batch";
    }

    @Override
    protected String getApiName() {
        return "run";
    }

    @Override
    protected Map<String, String> getParams() {
        JSONArray requests = new JSONArray();
        try {
            for (ProtocolBaseSign protocol : protocols) {
                JSONObject params = new JSONObject();
                // Each sub-protocol's getParams is called here, so its params reflect its state at
                // build time; two protocols give
                // requests=[{service,api,params},{service,api,params}].
                for (Map.Entry<String, String> entry : protocol.getParams().entrySet()) {
                    params.put(entry.getKey(), entry.getValue());
                }
                JSONObject request = new JSONObject();
                request.put("service", protocol.getServiceName());
                request.put("api", protocol.getApiName());
                request.put("params", params);
                requests.put(request);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("requests", requests.toString());
        return map;
    }

    @Override
    protected boolean parseSuccessData(String data) {
        try {
            // Data that is not a JSON array makes this return false instead of throwing.
            return parseData(new JSONArray(data));
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * @param dataArray 各子请求的应答，第 i 个的 data 即第 i 个子协议的数据
     */
    protected abstract boolean parseData(JSONArray dataArray);
}
