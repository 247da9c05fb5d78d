/*
 * Sends a User/updateQq request with the QQ number as its only parameter; parseSuccessData stores
 * the number in UserManager without reading the response.
 */
package com.sysavik.speed.protocol.user;

import android.content.Context;

import com.sysavik.speed.manager.UserManager;
import com.sysavik.speed.network.ProtocolBaseSign;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改QQ
 */
public class UpdateQqProtocol extends ProtocolBaseSign {

    private String qq;

    public UpdateQqProtocol(Context context, String qq, ProtocolCallback callback) {
        super(context, callback);
        this.qq = qq;
    }

    @Override
    protected String getServiceName() {
        return "User";
    }

    @Override
    protected String getApiName() {
        return "updateQq";
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // The value is sent as given, and only the copy saved locally is trimmed, so " 123 " goes
        // to the server with its spaces but is stored as "123".
        params.put("qq", qq);
        return params;
    }

    @Override
    protected boolean parseSuccessData(String data) {
        UserManager.getInst().updateQQ(qq.trim());
        return true;
    }
}
