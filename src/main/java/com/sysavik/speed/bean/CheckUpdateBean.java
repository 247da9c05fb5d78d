/*
 * Reuses the game record parsing for the app's own update and adds mustUpdate.
 */
package com.sysavik.speed.bean;

import com.sysavik.speed.bean.game.BaseGameInfoBean;

import org.json.JSONObject;

/**
 * 版本更新信息：应用自身作为一个游戏下发，渠道包即新版本安装包
 */
public class CheckUpdateBean extends BaseGameInfoBean {
    // 1: 强制更新
    public int mustUpdate;

    public CheckUpdateBean(JSONObject object) {
        super(object);
        // An absent key reads 0, which means the update is not forced.
        mustUpdate = object.optInt("mustUpdate");
    }
}
