/*
 * Renders hot-search tags as clickable labels in a RecyclerView, one HotSearchBean per item. Each
 * tap is routed by bean.type. Type 1 hands the game name back to the SearchItemListener set
 * through setSearchListener. Type 2 opens the classify screen with index 0, and any other type
 * opens it at index 2 with the parsed game id. Every tap, routed or not, is also logged as a
 * search-recommendation click.
 */
package com.sysavik.speed.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.activities.search.SearchItemListener;
import com.sysavik.speed.adapter.base.BaseRecyclerAdapter;
import com.sysavik.speed.bean.HotSearchBean;
import com.sysavik.speed.utils.ActivityNavigator;
import com.sysavik.speed.utils.AnalyticsTracker;

import java.util.ArrayList;

/**
 * 标签Adapter
 */
public class HotSearchAdapter extends BaseRecyclerAdapter {
    
    /**
     * Created once from the constructor's context and reused for every holder.
     */
    private LayoutInflater inflater;
    
    private SearchItemListener searchListener;
    
    public HotSearchAdapter(Context context, ArrayList<HotSearchBean> beans) {
        super(context, beans);
        inflater = LayoutInflater.from(context);
    }
    
    @Override
    protected RecyclerView.ViewHolder getViewHolder(ViewGroup parent) {
        return new HotSearchViewHolder(inflater.inflate(R.layout.item_layout_search_main_hot, parent, false));
    }
    
    @Override
    protected void bindView(RecyclerView.ViewHolder holder, int position, int bindPosition, Object bean) {
        bindItem(holder, position, bindPosition, (HotSearchBean) bean);
    }
    
    protected void bindItem(RecyclerView.ViewHolder viewHolder, int position, int bindPosition, final HotSearchBean bean) {
        HotSearchViewHolder holder = (HotSearchViewHolder) viewHolder;
        holder.nameView.setText(bean.gameName);
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a listener no navigation happens at all, including the type 2 and
                // fallback branches that do not call it; the analytics call below still runs.
                if (null != searchListener) {
                    if (bean.type == 1) {
                        searchListener.onClickItemListener(bean.gameName);
                    } else if (bean.type == 2) {
                        ActivityNavigator.openClassifyPlug(mContext, bean.gameName, bean.tabs, 0);
                    } else {
                        // gameId falls back to 0 when the string cannot be parsed: for example,
                        // "abc" or null leaves it at 0, and the screen opens with id 0.
                        int gameId = 0;
                        try {
                            gameId = Integer.parseInt(bean.gameId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        ActivityNavigator.openClassifyPlugAtIndex(mContext, bean.gameName, bean.tabs, 2, gameId);
                    }
                }
                AnalyticsTracker.trackSearchClick(mContext, "搜索推荐");
            }
        });
        // Both branches set text color and background, so a recycled holder never keeps the
        // previous row's styling. Items 0 and 5 are drawn red.
        if (bindPosition == 0 || bindPosition == 5) {
            holder.nameView.setTextColor(Color.parseColor("#FF4443"));
            holder.itemLayout.setBackgroundResource(R.drawable.bg_red_radius5);
        } else {
            holder.nameView.setTextColor(mContext.getResources().getColor(R.color.black333));
            holder.itemLayout.setBackgroundResource(R.drawable.bg_black333_radius5);
        }
    }
    
    /**
     * The listener may be set after items are bound, because click handlers read the field when
     * tapped rather than when bound.
     */
    public void setSearchListener(SearchItemListener listener) {
        this.searchListener = listener;
    }
    
    class HotSearchViewHolder extends RecyclerView.ViewHolder {
        
        LinearLayout itemLayout;
        TextView nameView;
        
        public HotSearchViewHolder(View itemView) {
            super(itemView);
            // The row layout's root must be a LinearLayout, which receives both the click handler
            // and the background.
            itemLayout = (LinearLayout) itemView;
            nameView = (TextView) itemView.findViewById(R.id.item_layout_search_main_hot_name);
        }
    }
}
