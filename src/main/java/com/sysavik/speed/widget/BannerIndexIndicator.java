/*
 * Dot indicator for banners: half-transparent white dots with a solid white dot for the current
 * page. setIndicator converts the dp sizes to pixels and sets the dot count, and setCurrentIndex
 * moves the selection.
 */
package com.sysavik.speed.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.sysavik.speed.view.CircleFlowIndicator;

/**
 * 广告轮播的圆点指示器(白色为当前页)
 */
public class BannerIndexIndicator extends CircleFlowIndicator {

    public BannerIndexIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNormalColor(Color.argb(128, 255, 255, 255));
        setSelectedColor(Color.WHITE);
    }

    /**
     * @param count   圆点个数(广告条数)
     * @param dotSize 圆点直径(dp)
     * @param gap     圆点间距(dp)
     */
    public void setIndicator(int count, int dotSize, int gap) {
        float density = getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 7dp at density 1.5 is 10.5, plus 0.5 is 11px. The sizes are
        // set before setCount so the new count is laid out with them.
        mDotSize = (int) (dotSize * density + 0.5f);
        mGap = (int) (gap * density + 0.5f);
        setCount(count);
    }

    public void setCurrentIndex(int index) {
        setSelection(index);
    }
}
