/*
 * An ImageView that clips its drawing to a rectangle with a 4dp corner radius. Once a
 * width-to-height ratio is set, it also measures its height from its width.
 */
package com.sysavik.speed.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片(广告轮播图等); 设置宽高比后高度按宽度计算
 */
public class RoundImageView extends ImageView {

    private final Path mPath = new Path();
    private final RectF mRect = new RectF();
    private final float mRadius;
    private int mRatioX;
    private int mRatioY;

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRadius = 4 * getResources().getDisplayMetrics().density;
    }

    /**
     * 宽:高 = x:y, 任一不大于0时按普通 ImageView 测量
     */
    public void setRatioXAndY(int x, int y) {
        mRatioX = x;
        mRatioY = y;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An unspecified width gives no size to scale from, so normal measuring is used.
        if (mRatioX > 0 && mRatioY > 0 && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Height follows the given width and ignores the height spec; integer division
            // truncates, so 720 wide at 16:9 gives 405.
            setMeasuredDimension(width, width * mRatioY / mRatioX);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is rebuilt on every draw because the view's size can change between draws.
        mPath.reset();
        mRect.set(0, 0, getWidth(), getHeight());
        mPath.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
        // save and restore keep the clip from applying to anything drawn after this view's
        // content.
        canvas.save();
        canvas.clipPath(mPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
