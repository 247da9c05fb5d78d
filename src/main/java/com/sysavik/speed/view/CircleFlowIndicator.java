/*
 * Draws a row of dots, one per page, with the dot at the selected index in the selected colour.
 * Dot size and gap are 6dp, converted to pixels once in the constructor. setCount changes the
 * measured width and resets the selection to the first page, while setSelection only redraws.
 */
package com.sysavik.speed.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆点页面指示器: 每页一个圆点,当前页用选中颜色画出
 */
public class CircleFlowIndicator extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mCount;
    private int mSelection;
    private int mNormalColor = Color.parseColor("#CCCCCC");
    private int mSelectedColor = Color.parseColor("#FF7D00");
    /** 圆点直径和间距(px) */
    protected int mDotSize;
    protected int mGap;

    public CircleFlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds the pixel size, e.g. 6dp at density 1.5 gives 9px.
        mDotSize = (int) (6 * density + 0.5f);
        mGap = (int) (6 * density + 0.5f);
    }

    public void setNormalColor(int color) {
        mNormalColor = color;
        invalidate();
    }

    protected void setSelectedColor(int color) {
        mSelectedColor = color;
    }

    public void setCount(int count) {
        mCount = count;
        mSelection = 0;
        // The measured width depends on the count, so a new layout pass is needed as well as a
        // redraw.
        requestLayout();
        invalidate();
    }

    public void setSelection(int position) {
        // No range check: a position outside 0 to count-1 leaves every dot in the normal colour.
        mSelection = position;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is count dots plus count-1 gaps: 3 dots of 12px with 12px gaps give 60px, plus
        // padding.
        int width = mCount > 0 ? mCount * mDotSize + (mCount - 1) * mGap : 0;
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(mDotSize + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mCount <= 0) {
            return;
        }
        // 圆点组在控件内居中
        int total = mCount * mDotSize + (mCount - 1) * mGap;
        float radius = mDotSize / 2f;
        // Starts at the first dot's centre so the whole row is centred; x then steps by one dot
        // and one gap.
        float x = (getWidth() - total) / 2f + radius;
        float y = getHeight() / 2f;
        for (int i = 0; i < mCount; i++) {
            mPaint.setColor(i == mSelection ? mSelectedColor : mNormalColor);
            canvas.drawCircle(x, y, radius, mPaint);
            x += mDotSize + mGap;
        }
    }
}
