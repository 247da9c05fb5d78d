/*
 * Lists market deal items, each drawn by a MarketItemLayout that is the row's root view. bindView
 * casts each bean to MarketItemBean. bindItem passes the bean to the layout, hides the divider on
 * the first row and makes a tap open the deal detail screen for the item's businessId.
 */
package com.sysavik.speed.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sysavik.speed.R;
import com.sysavik.speed.adapter.base.BaseRecyclerAdapter;
import com.sysavik.speed.bean.MarketItemBean;
import com.sysavik.speed.utils.ActivityNavigator;
import com.sysavik.speed.widget.MarketItemLayout;

import java.util.ArrayList;

public class MarketAdapter extends BaseRecyclerAdapter {

    public MarketAdapter(Context mContext, ArrayList<MarketItemBean> beans) {
        super(mContext, beans);
    }

    @Override
    protected RecyclerView.ViewHolder getViewHolder(ViewGroup parent) {
        return new MarketViewHolder(LayoutInflater.from(mContext)
                .inflate(R.layout.layout_market_item_layout, parent, false));
    }

    @Override
    protected void bindView(RecyclerView.ViewHolder holder, int position, int bindPosition, Object bean) {
        bindItem(holder, position, bindPosition, (MarketItemBean) bean);
    }

    /**
     * The first item hides the divider line and the others show it. The click listener captures this
     * row's itemBean and is replaced on every rebind, so a recycled row opens the right
     * businessId.
     */
    protected void bindItem(RecyclerView.ViewHolder viewHolder, int position, int bindPosition, final MarketItemBean itemBean) {
        MarketViewHolder holder = (MarketViewHolder) viewHolder;
        // The layout receives the whole bean through setMarketBean; the adapter itself only sets
        // line visibility and the click action.
        holder.itemLayout.setMarketBean(itemBean);
        holder.itemLayout.setLineShow(bindPosition != 0);
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.openMarketDealDetail(mContext, itemBean.businessId);
            }
        });
    }

    private class MarketViewHolder extends RecyclerView.ViewHolder {
        MarketItemLayout itemLayout;

        public MarketViewHolder(View itemView) {
            super(itemView);
            // The cast requires layout_market_item_layout to have a MarketItemLayout as its root.
            this.itemLayout = (MarketItemLayout) itemView;
        }
    }
}
