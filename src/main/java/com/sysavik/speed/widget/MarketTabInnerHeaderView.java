/*
 * Header for the market category list that only inflates the fixed m_market_tab_inner_header
 * layout into itself.
 */
package com.sysavik.speed.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.sysavik.speed.R;

/**
 * 交易分类页的列表头(说明)
 */
public class MarketTabInnerHeaderView extends LinearLayout {

    public MarketTabInnerHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attaches the inflated layout as this view's child; there is nothing to bind.
        LayoutInflater.from(context).inflate(R.layout.m_market_tab_inner_header, this, true);
    }
}
