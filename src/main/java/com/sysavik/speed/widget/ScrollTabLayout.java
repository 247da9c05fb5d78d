/*
 * A tab bar built from a list of titles. It either scrolls sideways with tabs at their natural
 * width, or, after setIsScroll(false), fills the width with equal tabs. A tap only reports the tab
 * position to the listener. The host must call setTab to change the selected style, which in
 * scroll mode also centers the tab. setIsScroll must be called before setTabs, because the layout
 * params are chosen when the tabs are built.
 */
package com.sysavik.speed.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.utils.DensityUtils;

import java.util.List;

/**
 * 标签栏：可横向滚动（setIsScroll(true)）或平分宽度。点击标签回调其位置，
 * setTab 改变标签的选中样式。
 */
public class ScrollTabLayout extends HorizontalScrollView {

    public interface OnTabSeletedListener {
        void onSeletedTab(int position);
    }

    private LinearLayout tabContainer;
    /**
     * Chooses the tab layout params in setTabs and whether setTab scrolls; it defaults to
     * scrolling.
     */
    private boolean isScroll = true;
    private OnTabSeletedListener listener;

    public ScrollTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabContainer = new LinearLayout(context);
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * @param isScroll false 时标签平分宽度，不滚动
     */
    public void setIsScroll(boolean isScroll) {
        this.isScroll = isScroll;
        // With fillViewport on, the container is stretched to the bar width, so weight-1 tabs
        // divide it evenly.
        setFillViewport(!isScroll);
    }

    public void setOnTabSeletedListener(OnTabSeletedListener listener) {
        this.listener = listener;
    }

    public void setTabs(List<String> titles) {
        // Rebuilds the tabs from scratch; a later setTab with an old position only affects the new
        // tabs.
        tabContainer.removeAllViews();
        for (int i = 0; i < titles.size(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            int padding = DensityUtils.dp2px(getContext(), 12);
            tab.setPadding(padding, 0, padding, 0);
            // Scroll mode gives each tab its own width. Fixed mode uses width 0 with weight 1, so
            // three tabs each take a third.
            LinearLayout.LayoutParams params = isScroll
                    ? new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    : new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onSeletedTab(position);
                    }
                }
            });
            tabContainer.addView(tab, params);
            // Every tab starts unselected; the host must select one with setTab(true, i).
            setTab(false, i);
        }
    }

    /**
     * 设置第 position 个标签的选中状态，选中时滚动到可见
     */
    public void setTab(boolean selected, int position) {
        // Positions outside the current tabs are ignored.
        if (position < 0 || position >= tabContainer.getChildCount()) {
            return;
        }
        final TextView tab = (TextView) tabContainer.getChildAt(position);
        tab.setSelected(selected);
        tab.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        tab.setTextColor(getResources().getColor(selected ? R.color.colorPrimary : R.color.huise666666));
        if (selected && isScroll) {
            // Posted so it runs after layout, when the tab's left edge and width are known. For
            // example, left 300, width 100 and bar width 400 give 300 - 150 = 150, which centers
            // the tab. Negative values near the start are clamped by the scroll view.
            post(new Runnable() {
                @Override
                public void run() {
                    smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                }
            });
        }
    }
}
