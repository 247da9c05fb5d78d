/*
 * Checks before sign-up whether a phone number may be used, sending the number as the only
 * parameter. handleResponse first reads the raw reply and, when its code is not 1, keeps the
 * message in mPhoneInfo, then passes control to the base handling. parseSuccessData accepts any
 * data.
 */
package com.sysavik.speed.protocol;

import android.content.Context;

import com.sysavik.speed.network.ProtocolBaseSign;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 注册前检查手机号是否可用
 */
public class ProtocolRegisterVerifyPhone extends ProtocolBaseSign {

    private String phone;
    // 手机号不可用的原因，失败回调中读取
    public String mPhoneInfo;

    public ProtocolRegisterVerifyPhone(Context context, String phone, ProtocolCallback callback) {
        super(context, callback);
        this.phone = phone;
    }

    @Override
    protected String getServiceName() {
        return "User";
    }

    @Override
    protected String getApiName() {
        return "verifyPhone";
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        return params;
    }

    /**
     * The reason is taken from a refused answer before the callback runs, because onFailure
     * reads it.
     */
    @Override
    protected void handleResponse(int statusCode, String responseString) {
        try {
            JSONObject object = new JSONObject(responseString);
            // optInt gives 0 for a missing or non-numeric code, so a reply without a code is
            // treated as a refusal, and its message, or an empty string, is stored.
            if (object.optInt(NAME_CODE) != 1) {
                mPhoneInfo = object.optString(NAME_MSG);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.handleResponse(statusCode, responseString);
    }

    @Override
    protected boolean parseSuccessData(String data) {
        return true;
    }
}
