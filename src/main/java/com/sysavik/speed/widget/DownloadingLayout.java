/*
 * Downloading list backed by a RecyclerView, with an empty-state text. Callers pass their own list
 * to setGameInfo and then call addItem or removeItem after changing it. Every change rebuilds the
 * adapter's copy from that list and redraws all rows. The empty text is shown whenever the copy
 * has no items.
 */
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
    /** 调用者的列表（可能先于界面刷新被修改） */
    private ArrayList<DownloadGameInfoBean> mSource = new ArrayList<>();
    /** 适配器显示的副本，只在收到增删通知时与调用者的列表同步 */
    private final ArrayList<DownloadGameInfoBean> mGames = new ArrayList<>();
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
            // Only the first row hides its divider line; rows are reused, so the others must show
            // it explicitly.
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

    public void setGameInfo(ArrayList<DownloadGameInfoBean> games) {
        // Keeps a reference to the caller's list, not a copy, so later changes to it appear on the
        // next refresh.
        mSource = games;
        refresh();
    }

    /**
     * The position is ignored; the whole list is copied again and redrawn.
     */
    public void addItem(int position) {
        refresh();
    }

    public void removeItem(int position) {
        refresh();
    }

    private void refresh() {
        mGames.clear();
        // A null source leaves the copy empty, which shows the empty view.
        if (mSource != null) {
            mGames.addAll(mSource);
        }
        mAdapter.notifyDataSetChanged();
        refreshEmpty();
    }

    private void refreshEmpty() {
        mEmptyView.setVisibility(mGames.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
