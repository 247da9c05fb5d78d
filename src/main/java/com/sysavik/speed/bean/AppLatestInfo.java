/*
 * Extends the base game record with update and plugin flags, rebate text and package size, all
 * read from the same JSON object.
 */
package com.sysavik.speed.bean;

import com.sysavik.speed.bean.game.BaseGameInfoBean;
import com.sysavik.speed.bean.game.GameDetailDeliverBean;

import org.json.JSONObject;

/**
 * 已安装且服务器认识的游戏；downloadDiliverGames 的第一项是与已安装包对应的渠道
 */
public class AppLatestInfo extends BaseGameInfoBean {
    /** 1 有新版本 */
    public int canUpdate;
    /** 可以换成插件版（加速版） */
    public boolean canPlugin;
    public String rebate;
    public long gameSize;

    public AppLatestInfo(JSONObject obj) {
        super(obj);
        // Missing keys give 0, false or an empty string, so an absent canUpdate means no new
        // version.
        canUpdate = obj.optInt("canUpdate");
        canPlugin = obj.optBoolean("canPlugin");
        rebate = obj.optString("rebate");
        gameSize = obj.optLong("gameSize");
        if (downloadDiliverGames != null && downloadDiliverGames.size() > 0) {
            mDownloadGameNeedChannelBean = downloadDiliverGames.get(0);
        }
    }

    /**
     * Passes this object to GameDetailDeliverBean's constructor.
     */
    public GameDetailDeliverBean toGameDetailDeliverBean() {
        return new GameDetailDeliverBean(this);
    }
}
