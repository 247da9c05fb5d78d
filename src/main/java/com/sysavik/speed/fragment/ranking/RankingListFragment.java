package com.sysavik.speed.fragment.ranking;

import com.sysavik.speed.fragment.rank.OnlineGameFragment;

/**
 * 排行榜页（RankingActivity）的一个榜单：与排行tab的榜单相同（参数 type 11–14）
 */
public class RankingListFragment extends OnlineGameFragment {
}
