/*
 * Builds a User/updateNickname request carrying the user id and new nickname by filling in the
 * ProtocolBaseSign hooks. parseSuccessData ignores the response body and copies the requested
 * nickname into UserManager, so the local name changes only when that hook runs, not when the
 * request is built.
 */
package com.sysavik.speed.protocol.user;

import android.content.Context;

import com.sysavik.speed.manager.UserManager;
import com.sysavik.speed.network.ProtocolBaseSign;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改昵称
 */
public class UpdateNicknameProtocol extends ProtocolBaseSign {

    private String userId;
    private String nickName;

    public UpdateNicknameProtocol(Context context, String userId, String nickName, ProtocolCallback callback) {
        super(context, callback);
        this.userId = userId;
        this.nickName = nickName;
    }

    @Override
    protected String getServiceName() {
        return "User";
    }

    @Override
    protected String getApiName() {
        return "updateNickname";
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("nickName", nickName);
        return params;
    }

    @Override
    protected boolean parseSuccessData(String data) {
        // The stored value is the one that was sent, not anything read from data.
        UserManager.getInst().updateUserNameNoD(nickName);
        return true;
    }
}
