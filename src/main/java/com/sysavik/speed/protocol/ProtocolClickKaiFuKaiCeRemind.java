/*
 * Sends a remind toggle for one game entry to "Game"/"remind" and reads back the new state. On
 * success it stores the state in mCurrentStatus and also pushes it to the shared
 * KaiFuKaiCeStateObserver, keyed by kid and gameId, in the same parse step.
 */
package com.sysavik.speed.protocol;

import android.content.Context;

import com.sysavik.speed.network.ProtocolBaseSign;
import com.sysavik.speed.observer.KaiFuKaiCeStateObserver;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 开服开测提醒：服务器按用户切换提醒，返回新状态
 */
public class ProtocolClickKaiFuKaiCeRemind extends ProtocolBaseSign {
    private int action;
    private String gameId;
    private String kid;
    private String type;
    public int mCurrentStatus;

    public ProtocolClickKaiFuKaiCeRemind(Context context, int action, String gameId, String kid, String type, ProtocolCallback callback) {
        super(context, callback);
        this.action = action;
        this.gameId = gameId;
        this.kid = kid;
        this.type = type;
    }

    @Override
    protected String getServiceName() {
        return "Game";
    }

    @Override
    protected String getApiName() {
        return "remind";
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("action", String.valueOf(action));
        params.put("gameId", gameId);
        params.put("kid", kid);
        params.put("type", type);
        return params;
    }

    @Override
    protected boolean parseSuccessData(String data) {
        try {
            // optInt returns 0 when "state" is missing or not numeric, so such a response is still
            // treated as success with state 0.
            mCurrentStatus = new JSONObject(data).optInt("state");
            // Notification happens before returning true; an exception from the observer is caught
            // below and turns the result into false.
            KaiFuKaiCeStateObserver.getInstance().notifyStateChange(kid, gameId, mCurrentStatus);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
