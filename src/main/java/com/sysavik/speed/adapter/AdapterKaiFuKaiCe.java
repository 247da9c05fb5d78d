/*
 * RecyclerView adapter for game server-opening and test-opening entries. Each row inflates
 * layout_item_kaifukaice and hands its GameKaiFuKaiCeBean to ItemKaiFuKaiCeLayout. Data storage
 * and position mapping come from BaseRecyclerAdapter.
 */
package com.sysavik.speed.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.sysavik.speed.R;
import com.sysavik.speed.adapter.base.BaseRecyclerAdapter;
import com.sysavik.speed.bean.GameKaiFuKaiCeBean;
import com.sysavik.speed.widget.ItemKaiFuKaiCeLayout;

import java.util.ArrayList;

/**
 * 开服开测“更多”列表（明日以后的开服开测）
 */
public class AdapterKaiFuKaiCe extends BaseRecyclerAdapter {

    public interface KaiFuKaiCeRemoveListener {
        void onRemove(GameKaiFuKaiCeBean bean);
    }

    public AdapterKaiFuKaiCe(Context context, ArrayList<GameKaiFuKaiCeBean> list) {
        super(context, list);
    }

    @Override
    protected RecyclerView.ViewHolder getViewHolder(ViewGroup parent) {
        // An anonymous subclass, because ViewHolder is abstract; the row view itself handles
        // display.
        return new RecyclerView.ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_item_kaifukaice,
                parent, false)) {
        };
    }

    @Override
    protected void bindView(RecyclerView.ViewHolder holder, int showPosition, int bindPosition, Object bean) {
        ItemKaiFuKaiCeLayout item = (ItemKaiFuKaiCeLayout) holder.itemView;
        // The flag is true only for data index 0, so the item can style the first entry
        // differently from the rest.
        item.setData((GameKaiFuKaiCeBean) bean, bindPosition == 0);
    }
}
