/*
 * Shows one game's detail as a single LayoutNormalGameDetailLayout row, placed after any header
 * rows counted by headerCount. The detail and server beans are fixed at construction, and each
 * bind passes them and the current fuli listener into the detail layout. Positions below
 * headerCount are headers and all wrap the one headerView; the remaining position uses the
 * inflated detail layout.
 */
package com.sysavik.speed.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sysavik.speed.R;
import com.sysavik.speed.bean.ServerBean;
import com.sysavik.speed.bean.game.NormalGameDetailBean;
import com.sysavik.speed.widget.LayoutNormalGameDetailLayout;

/**
 * 普通游戏详情页
 */
public class NormalGameDetailAdapter extends RecyclerView.Adapter {

    private Context context;
    private NormalGameDetailBean detailBean;
    private ServerBean serverBean;

    private View headerView;
    //头部headView个数
    private int headerCount = 0;
    /**
     * Read on each bind, so set it before the detail row is bound. A later change reaches the row
     * only when the row is bound again.
     */
    private LayoutNormalGameDetailLayout.IGoFuliListener goFuliListener;

    public NormalGameDetailAdapter(Context context, NormalGameDetailBean detailBean, ServerBean serverBean) {
        this.context = context;
        this.detailBean = detailBean;
        this.serverBean = serverBean;
    }

    public void setGoFuliListener(LayoutNormalGameDetailLayout.IGoFuliListener goFuliListener) {
        this.goFuliListener = goFuliListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            // Every header position gets a holder around the same headerView instance.
            return new HeaderViewHolder(headerView);
        }

        return new DetailViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_normal_game_detail_layout,
                parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header holders are skipped here; only the detail row receives data.
        if (holder instanceof DetailViewHolder) {
            DetailViewHolder viewHolder = (DetailViewHolder) holder;
            viewHolder.detailLayout.setBaseGameInfo(detailBean, serverBean);
            viewHolder.detailLayout.setGoFuliListener(goFuliListener);
        }
    }

    /**
     * With headerCount at its initial 0, the count is 1 and position 0 is the detail row.
     */
    @Override
    public int getItemCount() {
        //正常条数加全部的count
        return 1 + headerCount;
    }

    private static final int TYPE_HEADER = 0;  //说明是带有Header的
    private static final int TYPE_NORMAL = 2;

    /**
     * Example: with headerCount 2, positions 0 and 1 return TYPE_HEADER and position 2 returns
     * TYPE_NORMAL.
     */
    @Override
    public int getItemViewType(int position) {
        // 增加头部以后，需要判断是否是头部
        if (position < headerCount) {
            return TYPE_HEADER;
        } else {
            return TYPE_NORMAL;
        }
    }

    private class DetailViewHolder extends RecyclerView.ViewHolder {

        LayoutNormalGameDetailLayout detailLayout;

        public DetailViewHolder(View itemView) {
            super(itemView);
            detailLayout = (LayoutNormalGameDetailLayout) itemView;
        }
    }

    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View v) {
            super(v);
        }
    }

    public interface DetailActionListener {
        void onAction();
    }

}
