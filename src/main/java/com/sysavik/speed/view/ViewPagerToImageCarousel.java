/*
 * Shows each item of a BaseAdapter as a ViewPager page and turns one page every INTERVAL
 * milliseconds while the view is attached and has more than one real item. setImageAdapter wraps
 * the adapter, may jump to a middle page, and starts the timer. mNextRunnable advances a page and
 * re-posts itself through startAutoScroll. The attach and detach hooks start and cancel that loop.
 * A page listener added in the constructor maps every selected position back to a real index using
 * mRealCount.
 */
package com.sysavik.speed.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 图片轮播: 把列表适配器的每一项作为一页, 每4秒自动翻到下一页。
 * 适配器条数大于真实条数时(循环轮播)从中间开始, 选中回调给出真实位置。
 */
public class ViewPagerToImageCarousel extends ViewPager {

    private static final long INTERVAL = 4000;

    private int mRealCount;
    private OnPagerSelectedListener mOnPagerSelectedListener;

    /**
     * Each run moves one page forward and then schedules the next run, so the loop keeps going
     * until the callbacks are removed.
     */
    private final Runnable mNextRunnable = new Runnable() {
        @Override
        public void run() {
            if (getAdapter() != null) {
                // 不循环的适配器翻到最后一页后回到第一页
                int next = getCurrentItem() + 1;
                setCurrentItem(next < getAdapter().getCount() ? next : 0, true);
            }
            startAutoScroll();
        }
    };

    public ViewPagerToImageCarousel(Context context) {
        this(context, null);
    }

    public ViewPagerToImageCarousel(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // With mRealCount at 0 the modulo would divide by zero, so the listener is skipped
                // until setImageAdapter sets a positive count; for example, with 3 real items page
                // 7 reports 1.
                if (mOnPagerSelectedListener != null && mRealCount > 0) {
                    mOnPagerSelectedListener.onPagerSelected(position % mRealCount);
                }
            }
        });
    }

    public void setOnPagerSelectedListener(OnPagerSelectedListener listener) {
        mOnPagerSelectedListener = listener;
    }

    public void setImageAdapter(final BaseAdapter adapter, int realCount) {
        mRealCount = realCount;
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return adapter.getCount();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = adapter.getView(position, null, container);
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        int count = adapter.getCount();
        // Only an adapter that repeats items (count larger than realCount) starts near the middle,
        // so the user can swipe both ways. The middle is rounded down to a multiple of realCount
        // so that real item 0 shows first: count 1000 and realCount 3 give middle 500, 500 % 3 =
        // 2, so page 498.
        if (realCount > 0 && count > realCount) {
            int middle = count / 2;
            setCurrentItem(middle - middle % realCount, false);
        }
        startAutoScroll();
    }

    private void startAutoScroll() {
        // Removing first keeps at most one pending runnable, because this is called from run,
        // setImageAdapter and attach. With fewer than 2 real items nothing scrolls. Before attach
        // nothing is posted, and onAttachedToWindow starts the loop later.
        removeCallbacks(mNextRunnable);
        if (mRealCount > 1 && isAttachedToWindow()) {
            postDelayed(mNextRunnable, INTERVAL);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAutoScroll();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels the pending page turn so that it does not run while the view is detached.
        removeCallbacks(mNextRunnable);
        super.onDetachedFromWindow();
    }

    public interface OnPagerSelectedListener {
        void onPagerSelected(int position);
    }
}
