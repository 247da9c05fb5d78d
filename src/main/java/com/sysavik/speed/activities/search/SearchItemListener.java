/*
 * Callbacks through which the hot, suggestion and result parts of the search page ask the page to
 * search a keyword, show the empty state, or hide loading.
 */
package com.sysavik.speed.activities.search;

import com.sysavik.speed.bean.game.BaseGameInfoBean;

/**
 * 搜索页各部分(热搜, 联想, 结果)回调给搜索页
 */
public interface SearchItemListener {
    /** 用这个词搜索 */
    void onClickItemListener(String keyword);

    /** 没有搜索结果, adGame 为搜索广告游戏(可能为 null) */
    void onEmpty(BaseGameInfoBean adGame);

    void onHideLoadingView();
}
