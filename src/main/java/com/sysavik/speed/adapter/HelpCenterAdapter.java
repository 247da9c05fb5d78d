/*
 * Lists help-center entries as rows of title and content text, with a divider line above every row
 * but the first. getViewHolder inflates the row layout, and bindView casts each bean to
 * HelpCenterInfoBean before bindItem writes its fields into the holder.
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
import com.sysavik.speed.bean.HelpCenterInfoBean;

import java.util.ArrayList;

public class HelpCenterAdapter extends BaseRecyclerAdapter {

    public HelpCenterAdapter(Context mContext, ArrayList<HelpCenterInfoBean> beans) {
        super(mContext, beans);
    }

    @Override
    protected RecyclerView.ViewHolder getViewHolder(ViewGroup parent) {
        return new HelpCenterViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_help_center_info_view,parent,false));
    }

    @Override
    protected void bindView(RecyclerView.ViewHolder holder, int position, int bindPosition, Object bean) {
        // The cast expects every item in the list to be a HelpCenterInfoBean; any other type
        // throws ClassCastException here.
        bindItem(holder,position,bindPosition,(HelpCenterInfoBean) bean);
    }

    /**
     * The first item hides the divider line and every other item shows it. Both cases set visibility,
     * so recycled holders do not carry over the previous state.
     */
    protected void bindItem(RecyclerView.ViewHolder viewHolder, int position, int bindPosition, final HelpCenterInfoBean bean) {
      HelpCenterViewHolder holder = (HelpCenterViewHolder) viewHolder;
        holder.lineView.setVisibility(bindPosition == 0?View.GONE:View.VISIBLE);
        holder.titleView.setText(bean.title);
        holder.contentView.setText(bean.content);
    }
    /**
     * Caches the row's root, its divider and its two text views, so that binding does not search
     * the layout again.
     */
    private class HelpCenterViewHolder extends RecyclerView.ViewHolder{

        View rootView;
        TextView titleView;
        TextView contentView;
        View lineView;

        public HelpCenterViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            // lineView is the divider whose visibility bindItem switches according to
            // bindPosition.
            lineView = itemView.findViewById(R.id.item_help_center_info_view_line);
            titleView = (TextView) itemView.findViewById(R.id.item_help_center_info_view_title);
            contentView = (TextView) itemView.findViewById(R.id.item_help_center_info_view_content);
        }
    }
}
