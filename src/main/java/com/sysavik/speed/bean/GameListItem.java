/*
 * A game record that is either parsed from JSON or created empty for a name-only search record.
 */
package com.sysavik.speed.bean;

import android.text.TextUtils;

import com.sysavik.speed.bean.game.BaseGameInfoBean;

import org.json.JSONObject;

/**
 * 搜索结果/联想词中的一项：服务器的游戏，或只有名字的搜索记录
 */
public class GameListItem extends BaseGameInfoBean {

    public GameListItem() {
    }

    public GameListItem(JSONObject object) {
        super(object);
    }

    /**
     * 是否是服务器返回的游戏（搜索记录没有游戏ID）
     */
    public boolean isGame() {
        // Both null and empty count as no game, so the no-argument constructor yields a non-game.
        return !TextUtils.isEmpty(gameId);
    }
}
