/*
 * Grid adapter for one page of an expression panel. Each key becomes a 36dp ImageView whose
 * picture is the drawable resource with the same name, looked up at runtime. A tap reports
 * onDelete for the key "delete_expression" and onAdd with the key for anything else. Empty keys
 * get no image but stay clickable, and report onAdd with that empty key.
 */
package com.sysavik.speed.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.sysavik.speed.utils.DensityUtils;

import java.util.List;

/**
 * 表情面板一页的网格：键 ee_N 显示同名图片，"delete_expression" 是删除键，空键是占位
 */
public class ExpressionGridAdapter extends BaseAdapter {

    public interface OnItemActionListener {
        void onDelete();

        void onAdd(String key);
    }

    private Context mContext;
    private List<String> mKeys;
    private OnItemActionListener mListener;

    public ExpressionGridAdapter(Context context, List<String> keys, OnItemActionListener listener) {
        mContext = context;
        mKeys = keys;
        mListener = listener;
    }

    @Override
    public int getCount() {
        // Counts every key, empty placeholders included, so the grid keeps a cell for each.
        return mKeys.size();
    }

    @Override
    public Object getItem(int position) {
        return mKeys.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = new ImageView(mContext);
        // Converted from dp to pixels so cells keep the same physical size at every screen
        // density.
        int size = DensityUtils.dp2px(mContext, 36);
        imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
        // Final so the click listener can capture the key for this cell.
        final String key = mKeys.get(position);
        if (!TextUtils.isEmpty(key)) {
            // getIdentifier finds the resource by name at runtime and returns 0 when no drawable
            // has that name.
            imageView.setImageResource(mContext.getResources().getIdentifier(key, "drawable", mContext.getPackageName()));
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("delete_expression".equals(key)) {
                    mListener.onDelete();
                } else {
                    mListener.onAdd(key);
                }
            }
        });
        return imageView;
    }
}
