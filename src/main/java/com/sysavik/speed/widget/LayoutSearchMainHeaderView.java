/*
 * Header holding a vertical RecyclerView of hot searches. onFinishInflate builds a
 * HotSearchAdapter over mHotDatas, and setData replaces that shared list's contents and refreshes
 * the adapter. setSearchListener passes a listener on to the adapter. The view registers with
 * ActivityObserver when constructed, and the destroy callback drops the adapter, the RecyclerView
 * and the list. Both setters use mAdapter, so they need onFinishInflate to have run first.
 */
package com.sysavik.speed.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.sysavik.speed.R;
import com.sysavik.speed.activities.search.SearchItemListener;
import com.sysavik.speed.adapter.HotSearchAdapter;
import com.sysavik.speed.bean.HotSearchBean;
import com.sysavik.speed.observer.ActivityObserver;

import java.util.ArrayList;

public class LayoutSearchMainHeaderView extends LinearLayout implements ActivityObserver.ActivityDestroyListener {
    private HotSearchAdapter mAdapter;
    private RecyclerView mRecyclerView;
    /**
     * The adapter shares this list, so setData edits it in place instead of replacing it.
     */
    private ArrayList<HotSearchBean> mHotDatas = new ArrayList<>();

    private Context mContext;

    public LayoutSearchMainHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        ActivityObserver.getInstance().register(context, this);
    }

    @Override
    public void onActivityDestory() {
        mAdapter = null;
        mRecyclerView = null;
        if (mHotDatas != null) {
            mHotDatas.clear();
            mHotDatas = null;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mRecyclerView = (RecyclerView) findViewById(R.id.layout_search_main_body_main_layout_recyclerview);
        // mContext and getContext() both return the context passed to the constructor, so the
        // layout manager and the adapter use the same one.
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(manager);
        mAdapter = new HotSearchAdapter(getContext(), mHotDatas);
        mRecyclerView.setAdapter(mAdapter);
    }

    public void setSearchListener(SearchItemListener listener) {
        mAdapter.setSearchListener(listener);
    }

    public void setData(ArrayList<HotSearchBean> hotSearchList) {
        // Clearing first makes the list hold exactly hotSearchList, and an empty argument leaves
        // no rows. A null argument makes addAll throw.
        mHotDatas.clear();
        mHotDatas.addAll(hotSearchList);
        mAdapter.notifyDataSetChanged();
    }

}
