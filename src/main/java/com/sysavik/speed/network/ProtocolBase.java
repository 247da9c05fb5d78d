/*
 * Adapts the ResponseListener style onto ProtocolBaseSign: postRequest builds an anonymous
 * ProtocolBaseSign that borrows this object's service, API name and params, accepts any data
 * unparsed, and relays the raw data string or the failure to listener. Subclasses only supply the
 * three abstract getters.
 */
package com.sysavik.speed.network;

import android.content.Context;

import java.util.Map;

/**
 * 旧版协议基类：回调为 ResponseListener（成功时收到 data 原文）。请求的封装、签名与应答处理同
 * ProtocolBaseSign；socketFailure 表示网络请求本身失败。
 */
public abstract class ProtocolBase {

    public interface ResponseListener {
        void onSuccess(Object result);

        void onFailure(int errorCode, boolean socketFailure, String errorMsg);
    }

    private static final String NET_ERROR = "网络请求错误！";

    protected Context context;
    protected ResponseListener listener;

    public ProtocolBase(Context context, ResponseListener listener) {
        this.context = context;
        this.listener = listener;
    }

    protected abstract String getServiceName();

    protected abstract String getApiName();

    protected abstract Map<String, String> getParams();

    public void postRequest() {
        new ProtocolBaseSign(context, new ProtocolBaseSign.ProtocolCallback() {
            @Override
            public void onSuccess(int statusCode, String msg, String data) {
                if (listener != null) {
                    listener.onSuccess(data);
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                if (listener != null) {
                    // socketFailure is true only when msg equals NET_ERROR exactly, so any other
                    // failure text, including server errors, reports false.
                    listener.onFailure(statusCode, NET_ERROR.equals(msg), msg);
                }
            }
        }) {
            @Override
            protected String getServiceName() {
                return ProtocolBase.this.getServiceName();
            }

            @Override
            protected String getApiName() {
                return ProtocolBase.this.getApiName();
            }

            @Override
            protected Map<String, String> getParams() {
                return ProtocolBase.this.getParams();
            }

            @Override
            protected boolean parseSuccessData(String data) {
                // Returning true accepts every success payload as is, leaving parsing to the
                // listener, which receives data unchanged as an Object.
                return true;
            }
        }.postRequest();
    }
}
