/*
 * Base class for signed JSON POST requests. A subclass supplies the service and API names, a
 * parameter map and a parser for the data field. postRequest signs the sorted parameters, adds
 * device, channel and user headers, and sends the parameters as JSON passed through BodyEncoder
 * and gzip. handleResponse then interprets the code field in the reply. Results reach callers
 * through ProtocolCallback, and subclasses can also hook onRequestError.
 */
package com.sysavik.speed.network;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.sysavik.speed.config.Config;
import com.sysavik.speed.manager.UserManager;
import com.sysavik.speed.utils.ActivityNavigator;
import com.sysavik.speed.utils.ApkChannelUtil;
import com.sysavik.speed.utils.CommonHelper;
import com.sysavik.speed.utils.MachineInfoUtil;
import com.sysavik.speed.utils.ToastUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Http协议请求基类
 */
public abstract class ProtocolBaseSign {

    /**
     * 回调接口
     */
    public interface ProtocolCallback {
        void onSuccess(int code, String msg, String data);

        void onFailure(int code, String msg);
    }

    protected ProtocolCallback callback;
    protected Context context;
    /**
     * Sent as the "action" header; it is null unless setTongJiAction is called before postRequest.
     */
    private String tongJiAction;

    public ProtocolBaseSign(Context context, ProtocolCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Returns an empty string if encoding throws, so a failed value is signed as empty.
     */
    protected static String urlEncode(String value) {
        String result = "";
        try {
            result = URLEncoder.encode(value, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Copies in 1 KB chunks. finish() writes the gzip trailer, and close() also closes the output
     * stream.
     */
    private void gzipCopy(InputStream input, OutputStream output)
            throws Exception {
        GZIPOutputStream gzos = new GZIPOutputStream(output);
        int count;
        byte data[] = new byte[1024];
        while ((count = input.read(data, 0, data.length)) != -1) {
            gzos.write(data, 0, count);
        }
        gzos.finish();
        gzos.close();
    }

    /**
     * Returns null if compression throws.
     */
    protected byte[] compressBytes(byte orig[]) {
        byte[] ret = null;
        try {
            ByteArrayInputStream in = new ByteArrayInputStream(orig);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            gzipCopy(in, out);
            ret = out.toByteArray();
            out.flush();
            out.close();
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    protected abstract String getServiceName();

    protected abstract String getApiName();

    protected abstract boolean parseSuccessData(String data);

    protected HttpEntity encodeParams(Map<String, String> map) {
        JSONObject jsonObject = new JSONObject();
        for (String key : map.keySet()) {
            try {
                jsonObject.put(key, map.get(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The steps run in this order: JSON text, then BodyEncoder, then bytes in the platform
        // default charset, then gzip.
        byte[] bytes = compressBytes(BodyEncoder.encode(jsonObject.toString()).getBytes());
        return new ByteArrayEntity(bytes);

    }

    /**
     * Holds the msg field of the most recently parsed 200 response.
     */
    public String mMSG;

    /**
     * Code 2 means the session has ended. It shows a toast, opens login and marks the user out of
     * date, and no callback is called. Code 1 must also pass parseSuccessData before onSuccess, so
     * subclass fields are filled when callers read them. Any other code, a JSON error or a non-200
     * status becomes onFailure followed by onRequestError.
     */
    protected void handleResponse(int statusCode, String responseString) {
        if (statusCode == 200) {
            try {
                JSONObject jObject = new JSONObject(responseString);
                // optInt returns 0 when "code" is missing, which sends the reply to the failure
                // branch.
                int code = jObject.optInt(NAME_CODE);
                String msg = jObject.optString(NAME_MSG);
                mMSG = msg;
                String data = jObject.optString(NAME_DATA);
                if (code == 2) {
                    ToastUtils.show(context, "登录过期或账号在其他设备登录!");
                    ActivityNavigator.openLogin(context);
                    UserManager.getInst().setLoginOutOfDate();
                } else if (code == 1) {
                    if (callback != null) {
                        if (parseSuccessData(data)) {
                            callback.onSuccess(code, msg, data);
                        } else {
                            callback.onFailure(code, "解析失败");
                            onRequestError(code, "解析失败");
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(code, msg);
                        onRequestError(code, msg);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (callback != null) {
                    callback.onFailure(-1, "数据解析出错");
                    onRequestError(-1, "数据解析出错");
                }
            }
        } else {
            if (callback != null) {
                callback.onFailure(statusCode, "网络请求错误！");
                onRequestError(statusCode, "网络请求错误！");
            }
        }
    }

    /**
     * Sorts the keys with String.compareTo, joins them as key=value with URL-encoded values (null
     * becomes empty), drops the leading "&", appends a fixed suffix and digests the result.
     * Example: {b:"x y", a:"1"} gives "a=1&b=x+y". Keys are not encoded.
     */
    protected String buildSign(Map<String, String> map) {
        StringBuilder sb = new StringBuilder();
        Iterator<String> iterator = map.keySet().iterator();
        java.util.List<String> keyList = new ArrayList<String>();
        for (; iterator.hasNext(); ) {
            keyList.add(iterator.next());
        }
        Collections.sort(keyList, new java.util.Comparator<String>() {

            @Override
            public int compare(String lhs, String rhs) {
                return lhs.compareTo(rhs);
            }
        });
        for (String key : keyList) {
            sb.append("&");
            sb.append(key);
            sb.append("=");
            if (map.get(key) != null) {
                sb.append(urlEncode(map.get(key)));
            } else {
                sb.append(urlEncode(""));
            }
        }

        // An empty map leaves the builder empty, so there is no leading "&" to remove.
        if (sb.length() > 0) {
            sb.deleteCharAt(0);
        }
        return SignDigest.compute(sb.toString() + "YOUR_SIGN_SALT");
    }

    /**
     * Called only for server, parse and status errors from handleResponse; the default does
     * nothing.
     */
    protected void onRequestError(int code, String msg) {
    }

    public static final String NAME_CODE = "code";
    public static final String NAME_MSG = "msg";
    public static final String NAME_DATA = "data";

    public void postRequest() {
        // getParams is read once so that the signature and the body come from the same map.
        final Map<String, String> map = getParams();
        AsyncHttpClient client = new AsyncHttpClient();
        String sign = buildSign(map);
        client.addHeader("sign", sign);
        client.addHeader("devicename", MachineInfoUtil.getInstance().MODEL);
        client.addHeader("devicenum", MachineInfoUtil.getInstance().IMEI);
        client.addHeader("version", String.valueOf(CommonHelper.getVersionCode(context)));
        client.addHeader("channel", ApkChannelUtil.getChannel(context));
        client.addHeader("action", tongJiAction);
        if (!TextUtils.isEmpty(UserManager.getInst().getToken())) {
            client.addHeader("token", UserManager.getInst().getToken());
        }
        StringBuilder urlSb = new StringBuilder();
        urlSb.append(Config.BASE_URL).append("/").append(getServiceName()).append("/").append(getApiName());
        client.post(context, urlSb.toString(), encodeParams(map),
                "application/json",
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                        try {
                            // The bytes are decoded with the handler's charset. Any exception
                            // here, including one from handleResponse, is swallowed and no
                            // callback is made.
                            String responseString = new String(bytes, getCharset());
                            ProtocolBaseSign.this.handleResponse(statusCode, responseString);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                        // Transport failures call only callback.onFailure and skip onRequestError,
                        // unlike handleResponse.
                        Log.e("TAG", "fail = " + statusCode);
                        if (ProtocolBaseSign.this.callback != null) {
                            ProtocolBaseSign.this.callback.onFailure(statusCode, "网络请求错误！");
                        }
                    }
                });
    }

    protected abstract Map<String, String> getParams();

    public void setTongJiAction(String tongJiAction) {
        this.tongJiAction = tongJiAction;
    }

}
