/*
 * Adapts a plain list for AdapterView widgets and leaves view creation and binding to subclasses.
 * getView never reuses convertView, so each call builds a fresh view.
 */
package com.sysavik.speed.adapter.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器基类：每次 getView 都先 createView 再 bindView，第 position 项取 mList.get(position % size)，
 * 子类可把 getCount 改大做循环。
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> mList;

    public BaseListAdapter(Context context, List<T> list) {
        this.mContext = context;
        this.mList = list;
    }

    public abstract View createView(Context context, int position);

    public abstract void bindView(View view, T bean);

    @Override
    public int getCount() {
        // A null list counts as empty, so no getView call happens for it.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public T getItem(int position) {
        // Wraps the position by the list size: with three items, position 5 maps to index 2. The
        // list must be non-null and non-empty here, or this throws.
        return mList.get(position % mList.size());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = createView(mContext, position);
        bindView(view, getItem(position));
        return view;
    }
}
