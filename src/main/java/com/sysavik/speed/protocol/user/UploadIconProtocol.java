/*
 * Posts an avatar address that has already been uploaded to User/uploadIcon as the single userIcon
 * parameter. parseSuccessData accepts any response body and keeps nothing from it, so no local
 * user data is changed by this request.
 */
package com.sysavik.speed.protocol.user;

import android.content.Context;

import com.sysavik.speed.network.ProtocolBaseSign;

import java.util.HashMap;
import java.util.Map;

/**
 * 提交上传后的头像地址
 */
public class UploadIconProtocol extends ProtocolBaseSign {

    private String userIcon;

    public UploadIconProtocol(Context context, String userIcon, ProtocolCallback callback) {
        super(context, callback);
        this.userIcon = userIcon;
    }

    @Override
    protected String getServiceName() {
        return "User";
    }

    @Override
    protected String getApiName() {
        return "uploadIcon";
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("userIcon", userIcon);
        return params;
    }

    @Override
    protected boolean parseSuccessData(String data) {
        return true;
    }
}
