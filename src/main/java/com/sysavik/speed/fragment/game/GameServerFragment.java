/*
 * The server tab for one game. It reuses the server list with type -1 and the given game id as
 * arguments; only the page name differs.
 */
package com.sysavik.speed.fragment.game;

import android.os.Bundle;

import com.sysavik.speed.fragment.kaifukaice.KaiFuListFragment;

/**
 * 游戏详情页“开服”tab：这个游戏的全部开服开测（day -1 不限日期）
 */
public class GameServerFragment extends KaiFuListFragment {

    public static GameServerFragment newInstance(String gameId) {
        GameServerFragment fragment = new GameServerFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", -1);
        bundle.putString("gameId", gameId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public String setPagerName() {
        return "游戏内容-开服";
    }
}
