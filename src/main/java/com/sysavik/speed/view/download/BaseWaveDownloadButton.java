/*
 * Draws a channel icon with a translucent sine wave whose height tracks download progress, plus
 * one line of text along the bottom. Setters clamp or store values and call postInvalidate, and
 * onDraw paints the background colour, then the image, then the wave, then the text. The view
 * registers with ActivityObserver when it is built and unregisters itself in the destroy callback.
 */
package com.sysavik.speed.view.download;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import com.sysavik.speed.bean.game.DownloadGameNeedChannelBean;
import com.sysavik.speed.observer.ActivityObserver;

/**
 * 渠道图标下载按钮：图标上画一层波浪水位表示进度，底部一行文字。文字同时作为无障碍描述。
 */
public class BaseWaveDownloadButton extends ImageView implements ActivityObserver.ActivityDestroyListener {
    protected DownloadGameNeedChannelBean mDownloadGameNeedBean;
    protected String mFrom;
    protected float mProgress;
    private int mBgColor = Color.TRANSPARENT;
    private String mText = "";
    private final Paint mWavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mWavePath = new Path();

    public BaseWaveDownloadButton(Context context) {
        this(context, null);
    }

    public BaseWaveDownloadButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseWaveDownloadButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTextPaint.setColor(Color.parseColor("#333333"));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
        ActivityObserver.getInstance().register(context, this);
    }

    public void setProgress(float progress) {
        // Clamped to 0..100 so the wave level in onDraw stays inside the view's height.
        mProgress = Math.max(0, Math.min(100, progress));
        postInvalidate();
    }

    public void setBgColor(int color) {
        mBgColor = color;
        postInvalidate();
    }

    public void setText(String text) {
        mText = text == null ? "" : text;
        setContentDescription(mText);
        postInvalidate();
    }

    @Override
    public void onActivityDestory() {
        ActivityObserver.getInstance().unregister(getContext(), this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Filled before super.onDraw so the image is painted over the background colour, not
        // hidden by it.
        canvas.drawColor(mBgColor);
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        if (mProgress > 0 && w > 0) {
            // The water line rises with progress: h 100 and progress 40 give level 60, and amp is
            // 5, so the wave swings between 55 and 65.
            float level = h - h * mProgress / 100f;
            float amp = h / 20f;
            mWavePath.reset();
            mWavePath.moveTo(0, level);
            // Samples one full sine period across the width every 4px. Because x may stop short of
            // w, the path then drops to the bottom-right and bottom-left corners to close the
            // filled area.
            for (int x = 0; x <= w; x += 4) {
                mWavePath.lineTo(x, (float) (level + amp * Math.sin(2 * Math.PI * x / w)));
            }
            mWavePath.lineTo(w, h);
            mWavePath.lineTo(0, h);
            mWavePath.close();
            mWavePaint.setColor(0x6687EFF8);
            canvas.drawPath(mWavePath, mWavePaint);
        }
        // The baseline sits one descent above the bottom, so the descenders of the text still fit
        // inside the view.
        canvas.drawText(mText, w / 2f, h - mTextPaint.descent(), mTextPaint);
    }
}
