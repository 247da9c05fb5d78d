/*
 * Lists a game's GameGiftBean gift packages as GameContentGiftbackageItem rows. Tapping a row
 * opens the gift detail page with the gift id and a flag computed from the bean's state.
 */
package com.sysavik.speed.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sysavik.speed.R;
import com.sysavik.speed.adapter.base.BaseRecyclerAdapter;
import com.sysavik.speed.bean.GameGiftBean;
import com.sysavik.speed.utils.ActivityNavigator;
import com.sysavik.speed.widget.GameContentGiftbackageItem;

import java.util.ArrayList;

/**
 * 游戏详情-礼包列表adapter
 */
public class GiftAdapter extends BaseRecyclerAdapter {

    public GiftAdapter(Context mContext, ArrayList<?> mList) {
        super(mContext, mList);
    }

    @Override
    protected RecyclerView.ViewHolder getViewHolder(ViewGroup parent) {
        return new GiftViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_gamecontent_giftbackage_view,
                parent, false));
    }

    @Override
    protected void bindView(RecyclerView.ViewHolder holder, int showPosition, int bindPosition,Object bean) {
        bindGift(holder, showPosition, bindPosition,(GameGiftBean) bean);
    }

    protected void bindGift(RecyclerView.ViewHolder holder, int showPosition, int bindPosition,final GameGiftBean bean){
        GiftViewHolder viewHolder = (GiftViewHolder) holder;

        viewHolder.giftItem.setGiftBean(bean);
        viewHolder.giftItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id and the state check are read when the row is tapped, so they reflect the
                // bean's fields at that moment, not at bind time.
                String giftId = bean.giftId;
                // The third argument is true only when state equals 5; every other state,
                // including 0, passes false.
                ActivityNavigator.openGiftDetail(mContext, giftId, bean.state == 5);
            }
        });
    }

    class GiftViewHolder extends RecyclerView.ViewHolder {

        GameContentGiftbackageItem giftItem;

        public GiftViewHolder(View itemView) {
            super(itemView);
            // This cast succeeds only if the root of the inflated layout is a
            // GameContentGiftbackageItem.
            giftItem = (GameContentGiftbackageItem) itemView;
        }
    }
}
