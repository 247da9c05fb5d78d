/*
 * Lists ranked games. Each row wraps a LayoutHomeGameItemNoAds with a rank number and a divider,
 * and tapping the row opens the game's detail page. The displayed rank is the base adapter's
 * showPosition plus 3, and the divider is hidden only for bindPosition 0. Each item's label is the
 * title set through setTitle, so set the title before rows bind.
 */
package com.sysavik.speed.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.adapter.base.BaseRecyclerAdapter;
import com.sysavik.speed.bean.game.BaseGameInfoBean;
import com.sysavik.speed.bean.game.GameDetailDeliverBean;
import com.sysavik.speed.utils.ActivityNavigator;
import com.sysavik.speed.widget.LayoutHomeGameItemNoAds;

import java.util.ArrayList;

/**
 * 排行榜adapter
 */
public class RankingAdapter extends BaseRecyclerAdapter {

    private Context context;
    private String title;

    public RankingAdapter(Context mContext, ArrayList<?> mList) {
        super(mContext, mList);
        // Keeps the constructor's context in its own field, which is used for inflating rows and
        // for navigation.
        this.context = mContext;
    }

    @Override
    protected RecyclerView.ViewHolder getViewHolder(ViewGroup parent) {
        return new RankingViewHolder(LayoutInflater.from(context).inflate(R.layout.fragment_ranking_item, null,
                false));
    }

    @Override
    protected void bindView(RecyclerView.ViewHolder holder, int showPosition, int bindPosition,Object bean) {
        bindRanking(holder, showPosition, bindPosition,(BaseGameInfoBean) bean);
    }

    protected void bindRanking(RecyclerView.ViewHolder holder, int showPosition, int bindPosition,final BaseGameInfoBean bean) {
        RankingViewHolder viewHolder = (RankingViewHolder) holder;
        //名次序号从3开始显示
        viewHolder.rankText.setText("" + (showPosition + 3));
        // The gray color is applied on every bind, whatever the holder showed before.
        viewHolder.rankText.setTextColor(Color.parseColor("#999999"));
        // Only bindPosition 0 hides the top divider. Both branches are needed because holders are
        // reused.
        if (bindPosition == 0) {
            viewHolder.topLine.setVisibility(View.GONE);
        } else {
            viewHolder.topLine.setVisibility(View.VISIBLE);
        }

        viewHolder.gameItem.setData(bean,title);
        // The inner item's own top line is hidden; this row's divider is topLine instead.
        viewHolder.gameItem.mTopLine.setVisibility(View.GONE);
        // Because the inner item is not clickable, taps reach the listener on rootView.
        viewHolder.gameItem.setClickable(false);

        viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.openGameDetail(context, new GameDetailDeliverBean(bean),bean.gameId);
            }
        });
    }

    public void setTitle(String title) {
        this.title = title;
    }

    private class RankingViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        View topLine;
        LayoutHomeGameItemNoAds gameItem;
        TextView rankText;

        public RankingViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            topLine = itemView.findViewById(R.id.fragment_ranking_item_top_line);
            gameItem = (LayoutHomeGameItemNoAds) itemView.findViewById(R.id.fragment_ranking_item_has_star);
            rankText = (TextView) itemView.findViewById(R.id.fragment_ranking_item_number);
        }
    }
}
