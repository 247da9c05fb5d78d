/*
 * Lists the other server channels of one game as SubmitGameChannelItemLayout rows, each given the
 * game id, game name and channel bean on every bind. The vote listener passed to the constructor
 * is attached to each row, so the caller receives vote events. setGameId affects only rows bound
 * after the call; rows already on screen keep the old id until they are bound again.
 */
package com.sysavik.speed.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sysavik.speed.R;
import com.sysavik.speed.adapter.base.BaseRecyclerAdapter;
import com.sysavik.speed.bean.GameMoreChannelBean;
import com.sysavik.speed.widget.SubmitGameChannelItemLayout;

import java.util.ArrayList;

/**
 * 其他开服的列表
 */
public class SubmitChannelAdapter extends BaseRecyclerAdapter {

    private SubmitGameChannelItemLayout.OnVoteItemListener voteListener;

    private int gameId;
    private String gameName;

    public SubmitChannelAdapter(Context mContext, int gameId, String gameName, ArrayList<GameMoreChannelBean> mList,
                                SubmitGameChannelItemLayout.OnVoteItemListener voteListener) {
        super(mContext, mList);
        this.gameId = gameId;
        this.gameName = gameName;
        this.voteListener = voteListener;
    }

    @Override
    protected RecyclerView.ViewHolder getViewHolder(ViewGroup parent) {
        // Inflated without a parent, so the layout_ attributes on the root element are not applied
        // here.
        return new SubmitChannelViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_submit_game_more_channel_item,
                null, false));
    }

    @Override
    protected void bindView(RecyclerView.ViewHolder holder, int showPosition, int bindPosition,Object bean) {
        bindChannel(holder, showPosition, bindPosition,(GameMoreChannelBean) bean);
    }

    protected void bindChannel(RecyclerView.ViewHolder holder, int showPosition, int bindPosition,
                               final GameMoreChannelBean bean){
        SubmitChannelViewHolder viewHolder = (SubmitChannelViewHolder) holder;
        // The game id and name belong to the adapter and are shared by all rows; only the channel
        // bean differs from row to row.
        viewHolder.channelItem.setGameMoreChannelBean(gameId, gameName, bean);
        viewHolder.channelItem.setOnVoteItemListener(voteListener);
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    private class SubmitChannelViewHolder extends RecyclerView.ViewHolder {

        SubmitGameChannelItemLayout channelItem;

        public SubmitChannelViewHolder(View itemView) {
            super(itemView);
            channelItem = (SubmitGameChannelItemLayout) itemView;
        }
    }
}
