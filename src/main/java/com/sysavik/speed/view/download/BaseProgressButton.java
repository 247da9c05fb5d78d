/*
 * Draws a rounded button from three layers in order: a background drawable, a progress drawable as
 * wide as the percentage, and centred text. The setters only store colours, text or progress and
 * call postInvalidate; all drawing happens in onDraw. The constructor registers the view with
 * ActivityObserver for its context, and the destroy callback unregisters it.
 */
package com.sysavik.speed.view.download;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.sysavik.speed.observer.ActivityObserver;

/**
 * 带进度的圆角按钮：背景、从左到右的进度、居中的文字。文字同时作为无障碍描述。
 */
public class BaseProgressButton extends View implements ActivityObserver.ActivityDestroyListener {
    protected int mBackgroundColor;
    protected int mBackgroundStrokeColor;
    protected int mBackgroundStrokeWidth;
    protected int mTextColor;
    protected int mProgress;
    protected GradientDrawable mBackgroundDrawable = new GradientDrawable();
    private final GradientDrawable mProgressDrawable = new GradientDrawable();
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String mText = "";

    public BaseProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        float radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        mBackgroundDrawable.setCornerRadius(radius);
        mProgressDrawable.setCornerRadius(radius);
        // Corner radius is 3dp and text size is 13sp, both converted to pixels for the current
        // display density.
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, getResources().getDisplayMetrics()));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        ActivityObserver.getInstance().register(context, this);
    }

    public void setBackgroud(int bgColor, int strokeWidth, int strokeColor) {
        mBackgroundColor = bgColor;
        mBackgroundStrokeWidth = strokeWidth;
        mBackgroundStrokeColor = strokeColor;
        mBackgroundDrawable.setColor(bgColor);
        mBackgroundDrawable.setStroke(strokeWidth, strokeColor);
        postInvalidate();
    }

    public void setProgressColor(int color, int strokeWidth, int strokeColor) {
        mProgressDrawable.setColor(color);
        mProgressDrawable.setStroke(strokeWidth, strokeColor);
        postInvalidate();
    }

    public void setOpenButton(int textColor, int bgColor, int strokeWidth, int strokeColor) {
        setBackgroud(bgColor, strokeWidth, strokeColor);
        setTextColor(textColor);
    }

    public void setTextColor(int color) {
        mTextColor = color;
        postInvalidate();
    }

    public void setText(String text) {
        mText = text == null ? "" : text;
        setContentDescription(mText);
        postInvalidate();
    }

    public void setDownloadProgress(int progress) {
        // Clamped to 0..100 so the progress width in onDraw never goes negative or past the view;
        // for example, 130 becomes 100 and -5 becomes 0.
        mProgress = Math.max(0, Math.min(100, progress));
        postInvalidate();
    }

    @Override
    public void onActivityDestory() {
        // Ends the registration made in the constructor, using the same context.
        ActivityObserver.getInstance().unregister(getContext(), this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        mBackgroundDrawable.setBounds(0, 0, w, h);
        mBackgroundDrawable.draw(canvas);
        if (mProgress > 0) {
            // Progress width is proportional to the percentage: w 200 and progress 30 give a bar
            // from 0 to 60px.
            mProgressDrawable.setBounds(0, 0, w * mProgress / 100, h);
            mProgressDrawable.draw(canvas);
        }
        // 有进度时文字用背景色，压在进度色上仍可读
        mTextPaint.setColor(mProgress > 50 ? mBackgroundColor : mTextColor);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // ascent is negative and descent is positive, so subtracting half their sum moves the
        // baseline so that the glyphs sit centred on h/2.
        canvas.drawText(mText, w / 2f, h / 2f - (fm.ascent + fm.descent) / 2, mTextPaint);
    }
}
