/*
 * Sends a game name, port id and port name to the "Port" service's "addMoreGame" API. The three
 * values are fixed at construction and copied into a new parameter map each time getParams runs.
 * Any successful response counts as done, because the body is ignored.
 */
package com.sysavik.speed.protocol;

import android.content.Context;

import com.sysavik.speed.network.ProtocolBaseSign;

import java.util.HashMap;
import java.util.Map;

/**
 * 申请插件化: 游戏名称和端口
 */
public class ProtocolAddMoreGame extends ProtocolBaseSign {
    private String gameName, portId, portName;

    public ProtocolAddMoreGame(Context context, String gameName, String portId, String portName, ProtocolCallback callback) {
        super(context, callback);
        this.gameName = gameName;
        this.portId = portId;
        this.portName = portName;
    }

    @Override
    protected String getServiceName() {
        return "Port";
    }

    @Override
    protected String getApiName() {
        return "addMoreGame";
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("gameName", gameName);
        params.put("portId", portId);
        params.put("portName", portName);
        return params;
    }

    @Override
    protected boolean parseSuccessData(String data) {
        return true;
    }
}
