/*
 * Ad banner that plugs into BaseBannerLayout and supplies the item adapter. Each AdBeanGame in the
 * list becomes one AdBannerAdapter item built with the given width and height.
 */
package com.sysavik.speed.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.sysavik.speed.adapter.AdBannerAdapter;
import com.sysavik.speed.adapter.base.BaseListAdapter;
import com.sysavik.speed.bean.AdBean;
import com.sysavik.speed.widget.base.BaseBannerLayout;

import java.util.ArrayList;

/**
 * 首页活动广告轮播, 每张广告用 AdBannerAdapter 显示(点击打开关联的游戏)
 */
public class AdBannerLayout extends BaseBannerLayout<AdBean.AdBeanGame> {
    public AdBannerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public BaseListAdapter getBannerAdapter(Context context,
                                            ArrayList<AdBean.AdBeanGame> advertisements, int width, int height) {
        // A new adapter is created on every call from the list and the pixel size passed in.
        return new AdBannerAdapter(context, advertisements, width, height);
    }
}
