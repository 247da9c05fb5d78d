/*
 * Binds BaseGameInfoBean items to LayoutHomeGameItemNoAds rows, passing each row the bean together
 * with the adapter's source string.
 */
package com.sysavik.speed.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sysavik.speed.R;
import com.sysavik.speed.adapter.base.BaseMultiRecyclerViewAdapter;
import com.sysavik.speed.bean.game.BaseGameInfoBean;
import com.sysavik.speed.widget.LayoutHomeGameItemNoAds;

import java.util.ArrayList;

/**
 * 游戏Item
 */
public class GameNoAdsAdapter extends BaseMultiRecyclerViewAdapter<BaseGameInfoBean> {

    /**
     * The source label is forwarded to every row's setData. setSource changes it only for rows
     * bound afterwards, because it does not refresh the list.
     */
    private String source = "";

    public GameNoAdsAdapter(Context context, ArrayList<BaseGameInfoBean> beans, String source) {
        super(context, beans);
        this.source = source;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int itemViewType) {
        return new GameNoAdsViewHolder(LayoutInflater.from(mContext).inflate(R.layout.game_item_layout_no_ads, parent, false));
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder viewHolder, int position, int viewType, BaseGameInfoBean bean) {
        GameNoAdsViewHolder holder = (GameNoAdsViewHolder) viewHolder;
        // View type 0 hides the row's top line and any other type shows it, so both cases reset a
        // recycled row.
        holder.itemView.mTopLine.setVisibility(viewType == 0?View.GONE:View.VISIBLE);
        holder.itemView.setData(bean,source);

    }

    public void setSource(String source) {
        this.source = source;
    }

    class GameNoAdsViewHolder extends RecyclerView.ViewHolder {
        LayoutHomeGameItemNoAds itemView;

        public GameNoAdsViewHolder(View itemView) {
            super(itemView);
            // The cast requires the inflated layout's root view to be a LayoutHomeGameItemNoAds.
            this.itemView = (LayoutHomeGameItemNoAds) itemView;
        }
    }
}
