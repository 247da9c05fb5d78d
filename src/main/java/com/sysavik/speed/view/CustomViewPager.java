/*
 * A ViewPager whose swipe handling can be switched off by a callback. The callback is asked on
 * every touch event, so paging can be blocked or allowed at any time without replacing the pager.
 */
package com.sysavik.speed.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可禁止手势滑动的 ViewPager
 */
public class CustomViewPager extends ViewPager {

    public interface OnViewPagerScrollAction {
        /**
         * @return true 时禁止手势滑动
         */
        boolean unAbleScroll();
    }

    private OnViewPagerScrollAction scrollAction;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnViewPagerScrollAction(OnViewPagerScrollAction action) {
        this.scrollAction = action;
    }

    private boolean scrollDisabled() {
        return scrollAction != null && scrollAction.unAbleScroll();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false here and in onTouchEvent means the pager neither steals nor consumes the
        // gesture while disabled, so its children still receive touches.
        return !scrollDisabled() && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !scrollDisabled() && super.onTouchEvent(ev);
    }
}
