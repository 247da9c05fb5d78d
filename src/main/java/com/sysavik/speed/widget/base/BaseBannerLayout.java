/*
 * A banner carousel whose height follows its width at the ratio given by setImageRatio. The
 * subclass supplies the page adapter through getBannerAdapter. setVideoNewsPaperBean copies the
 * data and passes the adapter and page count to the ViewPagerToImageCarousel child. Call
 * setImageRatio before setting data, because the adapter receives the ratio when it is created.
 */
package com.sysavik.speed.widget.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.sysavik.speed.adapter.base.BaseListAdapter;
import com.sysavik.speed.view.ViewPagerToImageCarousel;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告轮播布局：内含一个 ViewPagerToImageCarousel，高度按 setImageRatio 的宽高比随宽度计算。
 * 子类提供每张广告的适配器。
 */
public abstract class BaseBannerLayout<T> extends FrameLayout {

    private ViewPagerToImageCarousel carousel;
    /**
     * Both values stay 0 until setImageRatio is called, and then onMeasure leaves the height to
     * the parent.
     */
    private int ratioX;
    private int ratioY;

    public BaseBannerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        carousel = new ViewPagerToImageCarousel(context);
        addView(carousel, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * @param width  比例中的宽
     * @param height 比例中的高
     */
    public abstract BaseListAdapter getBannerAdapter(Context context, ArrayList<T> advertisements, int width, int height);

    public void setImageRatio(int x, int y) {
        ratioX = x;
        ratioY = y;
        requestLayout();
    }

    public void setOnPagerSelectedListener(ViewPagerToImageCarousel.OnPagerSelectedListener listener) {
        carousel.setOnPagerSelectedListener(listener);
    }

    /**
     * 设置广告数据
     */
    public void setVideoNewsPaperBean(List<T> list) {
        // A null list becomes empty, and the carousel gets its own copy, so later changes to the
        // caller's list do not reach it.
        ArrayList<T> data = list == null ? new ArrayList<T>() : new ArrayList<T>(list);
        carousel.setImageAdapter(getBannerAdapter(getContext(), data, ratioX, ratioY), data.size());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (ratioX > 0 && ratioY > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Forces an exact height from the width. For example, 1080 wide at 16:9 gives 1080 * 9
            // / 16 = 607 pixels, with integer division.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(width * ratioY / ratioX, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
