/*
 * Wraps an ArrayList for RecyclerView with at most one header and one footer view around the data
 * rows. getItemCount, getItemViewType and onBindViewHolder share one mapping: the header takes
 * position 0 when set, data rows follow, and the footer comes last. The header and footer are
 * wrapped in FixedViewHolder and skipped on bind, so subclasses only create and bind data holders.
 */
package com.sysavik.speed.adapter.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * RecyclerView 适配器基类，可带一个头部和一个尾部 view。
 * 数据项调用 bindView(holder, 显示位置(含头部), 数据下标, 数据)。
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 100001;
    private static final int TYPE_FOOTER = 100002;

    protected Context mContext;

    /**
     * 调用者传入的列表（同一个对象）
     */
    protected ArrayList<T> mBeans;

    private View headerView;
    private View footerView;

    public BaseRecyclerAdapter(Context context, ArrayList<T> beans) {
        this.mContext = context;
        this.mBeans = beans;
    }

    protected abstract RecyclerView.ViewHolder getViewHolder(ViewGroup parent);

    /**
     * @param showPosition 在列表中的位置（含头部）
     * @param bindPosition 数据下标
     */
    protected abstract void bindView(RecyclerView.ViewHolder holder, int showPosition, int bindPosition, T item);

    public void setHeaderView(View view) {
        headerView = view;
        notifyDataSetChanged();
    }

    public void setFooterView(View view) {
        footerView = view;
        notifyDataSetChanged();
    }

    public int getHeaderCount() {
        return headerView == null ? 0 : 1;
    }

    private int dataCount() {
        // A null list counts as empty.
        return mBeans == null ? 0 : mBeans.size();
    }

    @Override
    public int getItemCount() {
        return getHeaderCount() + dataCount() + (footerView == null ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < getHeaderCount()) {
            return TYPE_HEADER;
        }
        // With a header and 3 items, positions 1 to 3 are data and position 4 is the footer.
        if (position >= getHeaderCount() + dataCount()) {
            return TYPE_FOOTER;
        }
        // All data rows share one type, which is why getViewHolder takes no type argument.
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return new FixedViewHolder(detach(headerView));
        }
        if (viewType == TYPE_FOOTER) {
            return new FixedViewHolder(detach(footerView));
        }
        return getViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // FixedViewHolder marks header and footer holders, which have no data to bind.
        if (holder instanceof FixedViewHolder) {
            return;
        }
        // Removes the header offset: with a header, position 3 binds mBeans index 2.
        int index = position - getHeaderCount();
        bindView(holder, position, index, mBeans.get(index));
    }

    /**
     * Package-private so BaseMultiRecyclerViewAdapter can share it. A view can have only one
     * parent, so it is removed from the old one before a new holder takes it. Returns the same
     * view.
     */
    static View detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    /**
     * 头部/尾部的 holder
     */
    static class FixedViewHolder extends RecyclerView.ViewHolder {
        FixedViewHolder(View itemView) {
            super(itemView);
        }
    }
}
