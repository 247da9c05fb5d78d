/*
 * Shows each CardBean in the list as a LayoutSubjectContentView row, and tapping a row opens that
 * card's subject content. The base adapter calls getViewHolder to inflate a row and bindView to
 * fill it. bindView casts the item to CardBean and hands it to bindCard.
 */
package com.sysavik.speed.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sysavik.speed.R;
import com.sysavik.speed.adapter.base.BaseRecyclerAdapter;
import com.sysavik.speed.bean.CardBean;
import com.sysavik.speed.utils.ActivityNavigator;
import com.sysavik.speed.widget.LayoutSubjectContentView;

import java.util.ArrayList;

/**
 * 卡片adapter
 */
public class CardAdapter extends BaseRecyclerAdapter {

    public CardAdapter(Context mContext, ArrayList<?> mList) {
        super(mContext, mList);
    }

    @Override
    protected RecyclerView.ViewHolder getViewHolder(ViewGroup parent) {
        // The root of the layout must be a LayoutSubjectContentView, because CardViewHolder casts
        // the whole item view to that type.
        return new CardViewHolder(LayoutInflater.from(mContext).inflate(R.layout.fragment_subject_item, parent, false));
    }

    @Override
    protected void bindView(RecyclerView.ViewHolder holder, int showPosition, int bindPosition,Object bean) {
        bindCard(holder, showPosition, bindPosition,(CardBean) bean);
    }

    protected void bindCard(RecyclerView.ViewHolder holder, int showPosition, int bindPosition,final CardBean bean){
        CardViewHolder viewHolder = (CardViewHolder) holder;

        viewHolder.contentView.setData(bean);

        // A new listener is set on every bind, so a recycled row opens the bean it shows now, not
        // the one it showed before.
        viewHolder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.openSubjectContent(mContext, bean);
            }
        });
    }

    class CardViewHolder extends RecyclerView.ViewHolder {

        LayoutSubjectContentView contentView;

        public CardViewHolder(View itemView) {
            super(itemView);
            contentView = (LayoutSubjectContentView) itemView;
        }
    }
}
