/*
 * Lists BaseGameInfoBean games in LayoutHomeGameItemNoAds rows, each bound with the fixed label
 * 可插件化游戏列表. The adapter sets no click listener of its own.
 */
package com.sysavik.speed.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sysavik.speed.R;
import com.sysavik.speed.adapter.base.BaseRecyclerAdapter;
import com.sysavik.speed.bean.game.BaseGameInfoBean;
import com.sysavik.speed.widget.LayoutHomeGameItemNoAds;

import java.util.ArrayList;

/**
 * 可插件化游戏列表adapter
 */
public class PluginGameListAdapter extends BaseRecyclerAdapter {

    public PluginGameListAdapter(Context mContext, ArrayList<?> mList) {
        super(mContext, mList);
    }

    @Override
    protected RecyclerView.ViewHolder getViewHolder(ViewGroup parent) {
        // Inflated without a parent, so the layout_ attributes on the root element of the row are
        // not turned into layout params here.
        return new GameItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.game_item_layout_no_ads
                , null, false));
    }

    @Override
    protected void bindView(RecyclerView.ViewHolder holder, int showPosition, int bindPosition, Object bean) {
        bindGameItem(holder, showPosition, bindPosition,(BaseGameInfoBean) bean);
    }

    protected void bindGameItem(RecyclerView.ViewHolder holder, int showPosition, int bindPosition,BaseGameInfoBean bean){
        GameItemViewHolder viewHolder = (GameItemViewHolder) holder;
        viewHolder.gameItem.setData(bean,"可插件化游戏列表");
    }

    private class GameItemViewHolder extends RecyclerView.ViewHolder {
        LayoutHomeGameItemNoAds gameItem;

        public GameItemViewHolder(View itemView) {
            super(itemView);
            // The cast succeeds only if the layout root is a LayoutHomeGameItemNoAds.
            gameItem = (LayoutHomeGameItemNoAds) itemView;
        }
    }
}
