/*
 * A RoundImageView that darkens while pressed, checking the pressed state each time the drawable
 * state changes.
 */
package com.sysavik.speed.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;

/**
 * 按下时变暗的图片(首页活动/专题卡片背景), 宽高比同 RoundImageView
 */
public class RatioColorFilterImageView extends RoundImageView {

    public RatioColorFilterImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (isPressed()) {
            // Black at alpha 80 of 255 with SRC_ATOP tints only the image's non-transparent
            // pixels, about 31% darker.
            setColorFilter(Color.argb(80, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
        } else {
            clearColorFilter();
        }
    }
}
