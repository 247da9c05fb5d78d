/*
 * Reads one server-opening or test row from JSON, together with the same channel list a game
 * record carries.
 */
package com.sysavik.speed.bean;

import com.sysavik.speed.bean.game.BaseGameInfoBean;
import com.sysavik.speed.bean.game.DownloadGameNeedChannelBean;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 开服开测表中的一行
 */
public class GameKaiFuKaiCeBean {
    public String kid;
    public String gameId;
    public String gameName;
    public String gameIconUrl;
    public String serverName;
    public int type;// 1 开服，其他 开测
    public int state;// 0 未提醒，1 已提醒，2 已开
    public long date;
    public ArrayList<DownloadGameNeedChannelBean> downloadDiliverGames;

    public GameKaiFuKaiCeBean(JSONObject object) {
        kid = object.optString("kid");
        gameId = object.optString("gameId");
        gameName = object.optString("gameName");
        gameIconUrl = object.optString("gameIconUrl");
        serverName = object.optString("serverName");
        type = object.optInt("type");
        state = object.optInt("state");
        date = object.optLong("date");
        // Builds a throwaway BaseGameInfoBean from the same object to reuse its channel parsing.
        // The list is empty, not null, when channels are missing.
        downloadDiliverGames = new BaseGameInfoBean(object).downloadDiliverGames;
    }
}
