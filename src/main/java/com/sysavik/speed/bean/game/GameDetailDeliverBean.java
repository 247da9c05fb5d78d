/*
 * Copies the id, name and icon URL that several game-bearing beans share into one Serializable
 * object, so any of them can open game details with the same payload. Only the BaseGameInfoBean
 * constructor also carries the welfare flag.
 */
package com.sysavik.speed.bean.game;

import com.sysavik.speed.bean.GameKaiFuKaiCeBean;
import com.sysavik.speed.bean.GiftDetailBean;
import com.sysavik.speed.bean.table.DownloadGameInfoBean;

import java.io.Serializable;

/**
 * 打开游戏详情时传递的已知信息，详情页先用它显示头部
 */
public class GameDetailDeliverBean implements Serializable {
    public String gameId;
    public String gameName;
    public String gameIconUrl;
    // 是否显示福利页
    public boolean mIsWelfare;

    public GameDetailDeliverBean(BaseGameInfoBean bean) {
        gameId = bean.gameId;
        gameName = bean.gameName;
        gameIconUrl = bean.gameIconUrl;
        mIsWelfare = bean.isWelfare;
    }

    /**
     * The welfare flag stays at its default false here, as it does for the gift and KaiFuKaiCe
     * constructors below.
     */
    public GameDetailDeliverBean(DownloadGameInfoBean bean) {
        gameId = bean.gameId;
        gameName = bean.gameName;
        gameIconUrl = bean.gameIconUrl;
    }

    public GameDetailDeliverBean(GiftDetailBean bean) {
        gameId = bean.gameId;
        gameName = bean.gameName;
        gameIconUrl = bean.gameIconUrl;
    }

    public GameDetailDeliverBean(GameKaiFuKaiCeBean bean) {
        gameId = bean.gameId;
        gameName = bean.gameName;
        gameIconUrl = bean.gameIconUrl;
    }
}
