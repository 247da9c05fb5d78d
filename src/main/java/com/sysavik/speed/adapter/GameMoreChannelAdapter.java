/*
 * Lists GameMoreChannelBean channel names, highlights the current keyword in each name, and
 * reports taps to a listener the caller supplies. The caller sets the keyword and the listener
 * through the setters. The keyword is read at bind time and the listener at click time, so a new
 * keyword appears only on rows bound after it is set. Each row keeps its bean as the tag of its
 * name view, and the click handler reads that tag back.
 */
package com.sysavik.speed.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.adapter.base.BaseRecyclerAdapter;
import com.sysavik.speed.bean.GameMoreChannelBean;
import com.sysavik.speed.utils.CommonHelper;

import java.util.ArrayList;

/**
 * 开服更多渠道
 */
public class GameMoreChannelAdapter extends BaseRecyclerAdapter {

    private ChannelClickListener clickListener;
    private String keyword;

    public GameMoreChannelAdapter(Context mContext, ArrayList<?> mList) {
        super(mContext, mList);
    }

    @Override
    protected RecyclerView.ViewHolder getViewHolder(ViewGroup parent) {
        return new ChannelViewHolder(LayoutInflater.from(mContext).inflate(
                R.layout.layout_pop_more_channel_item, parent, false));
    }

    @Override
    protected void bindView(RecyclerView.ViewHolder holder, int showPosition, int bindPosition,Object bean) {

        bindChannel(holder, showPosition, bindPosition,(GameMoreChannelBean) bean);
    }

    protected void bindChannel(RecyclerView.ViewHolder holder, int showPosition, int bindPosition, GameMoreChannelBean bean){
        final ChannelViewHolder channelViewHolder = (ChannelViewHolder) holder;

        channelViewHolder.channelName.setText(bean.channel_name);
        // With the bean stored as the tag, the click handler gets the bean this holder shows at
        // the moment of the tap, even after the holder is recycled.
        channelViewHolder.channelName.setTag(bean);

        channelViewHolder.channelName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are dropped while no listener is set.
                if (clickListener != null) {
                    clickListener.onChannelClick((GameMoreChannelBean) channelViewHolder.channelName.getTag());
                }
            }
        });

        // Runs after setText and receives the same channel name, the keyword and the lvse color. A
        // null keyword is passed through unchanged.
        CommonHelper.setTextMultiColor(mContext, channelViewHolder.channelName, keyword, bean.channel_name,
                mContext.getResources().getColor(R.color.lvse));
    }

    public void setClickListener(ChannelClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Nothing is refreshed here, so rows already on screen keep their old highlighting until they
     * are bound again.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    private class ChannelViewHolder extends RecyclerView.ViewHolder {

        TextView channelName;

        public ChannelViewHolder(View itemView) {
            super(itemView);
            channelName = (TextView) itemView.findViewById(R.id.popwindow_more_channel_layout_name);
        }
    }

    public interface ChannelClickListener {
        void onChannelClick(GameMoreChannelBean channelBean);
    }
}
