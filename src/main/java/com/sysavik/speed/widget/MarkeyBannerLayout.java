package com.sysavik.speed.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.sysavik.speed.adapter.MarketBannerAdapter;
import com.sysavik.speed.adapter.base.BaseListAdapter;
import com.sysavik.speed.bean.MarkeyAd;
import com.sysavik.speed.widget.base.BaseBannerLayout;

import java.util.ArrayList;

public class MarkeyBannerLayout extends BaseBannerLayout<MarkeyAd> {
    public MarkeyBannerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Banners in this layout use MarketBannerAdapter, sized with the width and height the base layout
     * passes in.
     */
    @Override
    public BaseListAdapter getBannerAdapter(Context context,
                                            ArrayList<MarkeyAd> advertisements, int width, int height) {

        return new MarketBannerAdapter(context, advertisements, width, height);
    }
}
