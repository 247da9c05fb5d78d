/*
 * Lists BaseGameInfoBean items as LayoutHomeGameItemNoAds rows, and tapping a row opens that
 * game's detail page. The page name given to the constructor is stored once. Every row's setData
 * receives that name with 详情页 appended: a pageName of "排行" gives each row the label "排行详情页".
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
import com.sysavik.speed.bean.game.GameDetailDeliverBean;
import com.sysavik.speed.utils.ActivityNavigator;
import com.sysavik.speed.widget.LayoutHomeGameItemNoAds;

import java.util.ArrayList;

/**
 * 游戏列表adapter
 */
public class GameDetailAdapter extends BaseRecyclerAdapter {

    /**
     * Only the constructor sets this. If it is null, string concatenation makes the row label
     * "null详情页".
     */
    private String pageName;

    public GameDetailAdapter(Context mContext, String pageName, ArrayList<BaseGameInfoBean> mList) {
        super(mContext, mList);
        this.pageName = pageName;
    }

    @Override
    protected RecyclerView.ViewHolder getViewHolder(ViewGroup parent) {

        return new GameDetailViewHolder(LayoutInflater.from(mContext).inflate(R.layout.game_item_layout_no_ads,
                parent, false));
    }

    @Override
    protected void bindView(RecyclerView.ViewHolder holder, int showPosition, int bindPosition,Object bean) {
        bindGame(holder, showPosition, bindPosition,(BaseGameInfoBean) bean);
    }

    protected void bindGame(RecyclerView.ViewHolder holder, int showPosition, int bindPosition,final BaseGameInfoBean bean){
        GameDetailViewHolder viewHolder = (GameDetailViewHolder) holder;

        viewHolder.gameItem.setData(bean, pageName + "详情页");
        viewHolder.gameItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click wraps the bean in a new GameDetailDeliverBean and passes the bean's
                // gameId beside it.
                ActivityNavigator.openGameDetail(mContext, new GameDetailDeliverBean(bean),bean.gameId);
            }
        });

    }

    private class GameDetailViewHolder extends RecyclerView.ViewHolder {
        LayoutHomeGameItemNoAds gameItem;

        public GameDetailViewHolder(View itemView) {
            super(itemView);
            // The root of the layout must itself be a LayoutHomeGameItemNoAds, or this cast throws
            // ClassCastException when the holder is created.
            gameItem = (LayoutHomeGameItemNoAds) itemView;
        }
    }
}
