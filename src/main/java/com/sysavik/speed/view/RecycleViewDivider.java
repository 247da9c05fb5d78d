/*
 * Reserves a fixed gap below every item, the last one included, and paints that gap in one colour
 * across the list's padded width.
 */
package com.sysavik.speed.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 竖直列表的分割线: 每个条目下方留出 height(px) 的间隔,用给定颜色填充
 */
public class RecycleViewDivider extends RecyclerView.ItemDecoration {

    private final Paint mPaint = new Paint();
    private final int mHeight;

    public RecycleViewDivider(Context context, int color, float height) {
        mPaint.setColor(color);
        // The height is rounded to whole pixels, so 1.4 gives 1 and 1.5 gives 2.
        mHeight = Math.round(height);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the bottom offset is set, so the other edges of each item are unchanged.
        outRect.set(0, 0, 0, mHeight);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The gap begins below the child's bottom margin, where getItemOffsets placed it;
            // onDraw runs before the items are drawn, so the fill sits beneath them.
            int top = child.getBottom() + lp.bottomMargin;
            c.drawRect(left, top, right, top + mHeight, mPaint);
        }
    }
}
