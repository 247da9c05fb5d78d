/*
 * Lays out a RecyclerView as whole-view parts mixed in with paged list items, plus an optional
 * footer, and maps each adapter position back to a part, an item or the footer through locate.
 * getItemViewType, onCreateViewHolder and onBindViewHolder all go through locate. Each part gets
 * its own view type, so a holder is always built around the right part view. The host calls
 * setMultiPartTotalCount first, then asks getNextViewType and answers with addPart or addList.
 */
package com.sysavik.speed.adapter.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 由若干"部分"（整块的 view）和一个分页列表组成的适配器，最后可带尾部 view。
 * 每个部分插在添加它时列表的末尾。getNextViewType() 告诉宿主下一次该加载什么：
 * 还有没取过的部分时返回 3（并把该部分记为已取，getCurrentPartOfMultiPart() 是它的序号），
 * 否则返回 2（下一页列表）。
 */
public abstract class BaseMultiRecyclerViewAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int NEXT_LIST = 2;
    public static final int NEXT_PART = 3;

    private static final int TYPE_FOOTER = 200000;
    private static final int TYPE_PART = 200001;

    protected Context mContext;
    /**
     * Must be non-null: addPart and getItemCount call size() on it without a check.
     */
    private ArrayList<T> mList;

    private final List<View> parts = new ArrayList<>();
    /**
     * 每个部分之前的列表项数
     */
    private final List<Integer> partPositions = new ArrayList<>();
    private View footerView;
    private int totalPartCount;
    private int partCursor;

    public BaseMultiRecyclerViewAdapter(Context context, ArrayList<T> list) {
        this.mContext = context;
        this.mList = list;
    }

    protected abstract RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int itemViewType);

    /**
     * @param viewType 0 表示该项紧跟在一个部分后（或是第一项），否则为 1
     */
    protected abstract void bindItem(RecyclerView.ViewHolder holder, int position, int viewType, T bean);

    public void setFooterView(View view) {
        footerView = view;
        notifyDataSetChanged();
    }

    public void setMultiPartTotalCount(int count) {
        totalPartCount = count;
    }

    public void addPart(View view) {
        parts.add(view);
        // Records the list size at this moment, so the part shows before whatever items addList
        // appends later.
        partPositions.add(mList.size());
        // Keeps the cursor at least at the number of parts, so a part added without
        // getNextViewType is not requested again.
        if (partCursor < parts.size()) {
            partCursor = parts.size();
        }
        notifyDataSetChanged();
    }

    public void addList(List<T> list) {
        mList.addAll(list);
        notifyDataSetChanged();
    }

    public int getNextViewType() {
        // With a total of 2, calls return NEXT_PART (cursor 1), then NEXT_PART (cursor 2), then
        // NEXT_LIST from then on.
        if (partCursor < totalPartCount) {
            partCursor++;
            return NEXT_PART;
        }
        return NEXT_LIST;
    }

    public int getCurrentPartOfMultiPart() {
        return partCursor;
    }

    @Override
    public int getItemCount() {
        return parts.size() + mList.size() + (footerView == null ? 0 : 1);
    }

    /**
     * @return 部分序号（>=0），或 -1 - 列表下标，或 Integer.MIN_VALUE 表示尾部
     */
    private int locate(int position) {
        int before = 0;
        for (int i = 0; i < parts.size(); i++) {
            // A part's display position is the items before it plus the parts before it. With
            // parts added at list sizes 0 and 3, they sit at positions 0 and 4.
            int partPosition = partPositions.get(i) + i;
            if (position == partPosition) {
                return i;
            }
            // Parts are stored in display order, so the first part past the position ends the
            // search. before counts the parts above the position.
            if (position < partPosition) {
                break;
            }
            before = i + 1;
        }
        // In the example above, position 2 gives index 2 - 1 = 1. An index past the end of the
        // list means the footer.
        int index = position - before;
        if (index >= mList.size()) {
            return Integer.MIN_VALUE;
        }
        return -1 - index;
    }

    @Override
    public int getItemViewType(int position) {
        int where = locate(position);
        if (where == Integer.MIN_VALUE) {
            return TYPE_FOOTER;
        }
        if (where >= 0) {
            // Each part has its own type, so onCreateViewHolder can pick its view by viewType -
            // TYPE_PART.
            return TYPE_PART + where;
        }
        // Item types 0 and 1 reach createItemViewHolder unchanged, and they stay below TYPE_PART
        // and TYPE_FOOTER.
        if (position == 0 || locate(position - 1) >= 0) {
            return 0;
        }
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            // detach removes the view from any earlier parent so the new holder can take it.
            return new BaseRecyclerAdapter.FixedViewHolder(BaseRecyclerAdapter.detach(footerView));
        }
        if (viewType >= TYPE_PART) {
            return new BaseRecyclerAdapter.FixedViewHolder(BaseRecyclerAdapter.detach(parts.get(viewType - TYPE_PART)));
        }
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int where = locate(position);
        // Parts and the footer carry fixed views with nothing to bind.
        if (where >= 0 || where == Integer.MIN_VALUE) {
            return;
        }
        int index = -1 - where;
        bindItem(holder, position, getItemViewType(position), mList.get(index));
    }
}
