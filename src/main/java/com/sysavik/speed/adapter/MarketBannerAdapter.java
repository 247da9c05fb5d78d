/*
 * Supplies banner views for the market ad carousel through BaseListAdapter, which calls createView
 * and then bindView for every position. createView inflates the item layout, keeps its
 * RoundImageView in a field and applies the fixed ratio. bindView then loads the bean's icon into
 * that same field, so it depends on createView having just run for the view being bound.
 */
package com.sysavik.speed.adapter;

import android.content.Context;
import android.view.View;

import com.sysavik.speed.R;
import com.sysavik.speed.adapter.base.BaseListAdapter;
import com.sysavik.speed.bean.MarkeyAd;
import com.sysavik.speed.utils.ImageLoader;
import com.sysavik.speed.view.RoundImageView;

import java.util.List;

/**
 * 广告轮播的图片
 */
public class MarketBannerAdapter extends BaseListAdapter<MarkeyAd> {
    /**
     * Holds the image of the most recently created view. bindView draws into it rather than
     * looking it up in the view it is given.
     */
    private RoundImageView imageView;
    private int ratioX;
    private int ratioY;
    
    /**
     * The same ratioX and ratioY apply to every banner image this adapter creates.
     */
    public MarketBannerAdapter(Context context, List<MarkeyAd> beans,int ratioX,int ratioY) {
        super(context, beans);
        this.ratioX=ratioX;
        this.ratioY=ratioY;
    }
    
    @Override
    public View createView(Context context, int position) {
        // A new view is inflated on every call, with no parent. The image's ratio is set here,
        // once per view, not in bindView.
        View view = View.inflate(context, R.layout.layout_ad_banner_custom_adapter_item, null);
        imageView = (RoundImageView) view.findViewById(R.id.layout_ad_banner_custon_adapter_item_img);
        imageView.setRatioXAndY(ratioX, ratioY);
        return view;
    }
    
    @Override
    public void bindView(View view, MarkeyAd bean) {
        ImageLoader.displayImage(mContext, bean.icon, imageView, ImageLoader.getDefaultOptions());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }
}
