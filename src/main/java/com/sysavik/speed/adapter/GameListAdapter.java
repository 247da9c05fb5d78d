/*
 * Shows search-result games. Each row inflates game_item_layout_no_ads and passes its GameListItem
 * to LayoutHomeGameItemNoAds, together with the fixed label "搜索结果".
 */
package com.sysavik.speed.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sysavik.speed.R;
import com.sysavik.speed.adapter.base.BaseRecyclerAdapter;
import com.sysavik.speed.bean.GameListItem;
import com.sysavik.speed.widget.LayoutHomeGameItemNoAds;

import java.util.ArrayList;

/**
 * 搜索结果的游戏列表
 */
public class GameListAdapter extends BaseRecyclerAdapter {

    public GameListAdapter(Context context, ArrayList<GameListItem> games) {
        super(context, games);
    }

    @Override
    protected RecyclerView.ViewHolder getViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.game_item_layout_no_ads, parent, false);
        // An anonymous subclass, because ViewHolder is abstract; the row view does its own
        // binding.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    protected void bindView(RecyclerView.ViewHolder holder, int showPosition, int bindPosition, Object data) {
        ((LayoutHomeGameItemNoAds) holder.itemView).setData((GameListItem) data, "搜索结果");
    }
}
