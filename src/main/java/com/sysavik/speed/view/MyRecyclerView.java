/*
 * A RecyclerView that, after each scroll, reports its first child's adapter position and top edge
 * to one listener.
 */
package com.sysavik.speed.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * 滚动时把第一个可见条目的位置及其顶部位置告诉监听者(排行榜用它移动悬浮的头部)
 */
public class MyRecyclerView extends RecyclerView {

    private OnRollListener mOnRollListener;

    public MyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRollListener(OnRollListener listener) {
        mOnRollListener = listener;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // An empty list reports nothing.
        if (mOnRollListener != null && getChildCount() > 0) {
            View first = getChildAt(0);
            // getChildAdapterPosition returns NO_POSITION (-1) when the child has no current
            // adapter position.
            mOnRollListener.onRoll(getChildAdapterPosition(first), first.getTop());
        }
    }

    public interface OnRollListener {
        /**
         * @param position 第一个可见条目的位置
         * @param top      该条目的顶部相对列表的位置(px, 滚出后为负)
         */
        void onRoll(int position, int top);
    }
}
