package com.sysavik.speed.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.bean.table.DownloadGameInfoBean;

import java.util.ArrayList;

/**
 * 下载中列表（DownloadingFragment 的根布局），每行一个 DownloadingItemLayout
 */
public class DownloadingLayout extends LinearLayout {
    private RecyclerView mRecyclerView;
    private TextView mEmptyView;
    private ArrayList<DownloadGameInfoBean> mGames = new ArrayList<>();
    private final RecyclerView.Adapter<RecyclerView.ViewHolder> mAdapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_downloading_item, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            DownloadingItemLayout item = (DownloadingItemLayout) holder.itemView;
            item.setDownloadInfoBean(mGames.get(position));
            if (position == 0) {
                item.hideLine();
            } else {
                item.showLine();
            }
        }

        @Override
        public int getItemCount() {
            return mGames.size();
        }
    };

    public DownloadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mRecyclerView = (RecyclerView) findViewById(R.id.layout_downloading_recyclerview);
        mEmptyView = (TextView) findViewById(R.id.layotu_downloading_nothing_tv);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mAdapter);
    }

    /** 列表与调用者共用同一个对象 */
    public void setGameInfo(ArrayList<DownloadGameInfoBean> games) {
        mGames = games;
        mAdapter.notifyDataSetChanged();
        refreshEmpty();
    }

    public void addItem(int position) {
        mAdapter.notifyItemInserted(position);
        refreshEmpty();
    }

    public void removeItem(int position) {
        mAdapter.notifyItemRemoved(position);
        refreshEmpty();
    }

    private void refreshEmpty() {
        mEmptyView.setVisibility(mGames.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
