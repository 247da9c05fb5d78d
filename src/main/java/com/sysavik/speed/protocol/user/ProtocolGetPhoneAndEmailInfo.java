/*
 * Fetches the phone and email bound to the current user with no parameters and wraps the reply
 * object in a PhoneAndEmailState.
 */
package com.sysavik.speed.protocol.user;

import android.content.Context;

import com.sysavik.speed.bean.PhoneAndEmailState;
import com.sysavik.speed.network.ProtocolBaseSign;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 获取当前用户绑定的手机和邮箱
 */
public class ProtocolGetPhoneAndEmailInfo extends ProtocolBaseSign {

    /**
     * Null until a parse succeeds; a reply that is not a JSON object, or an exception from the
     * constructor, leaves it null and returns false.
     */
    public PhoneAndEmailState mBean;

    public ProtocolGetPhoneAndEmailInfo(Context context, ProtocolCallback callback) {
        super(context, callback);
    }

    @Override
    protected String getServiceName() {
        return "User";
    }

    @Override
    protected String getApiName() {
        return "phoneAndEmail";
    }

    @Override
    protected Map<String, String> getParams() {
        return new HashMap<>();
    }

    @Override
    protected boolean parseSuccessData(String data) {
        try {
            mBean = new PhoneAndEmailState(new JSONObject(data));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
