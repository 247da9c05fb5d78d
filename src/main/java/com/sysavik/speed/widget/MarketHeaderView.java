/*
 * Header of the market screen, holding a banner carousel with a page indicator, a scrolling notice
 * of recent deals and four entry buttons. onFinishInflate looks up the views, sets the banner
 * ratio and links banner page changes to the indicator; the host then feeds data in through
 * setAdBean and setDealMessage. Three buttons open market tabs with fixed titles and ids, and the
 * fourth only shows a toast.
 */
package com.sysavik.speed.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.bean.DealCarouselBean;
import com.sysavik.speed.bean.MarkeyAd;
import com.sysavik.speed.utils.ActivityNavigator;
import com.sysavik.speed.utils.ToastUtils;
import com.sysavik.speed.view.ViewFlipperText;
import com.sysavik.speed.view.ViewPagerToImageCarousel;

import java.util.ArrayList;
import java.util.List;

/**
 * 交易市场头布局
 */

public class MarketHeaderView extends LinearLayout implements View.OnClickListener {
    private TextView mIOSDaiChongText;
    private TextView mZhaoDaiLianText;
    private TextView mZhaoPeiWanText;
    private TextView mMaiHaoText;
    private MarkeyBannerLayout mBannerLayout;
    private BannerIndexIndicator mBannerIndexIndicator;
    private ViewFlipperText mTvNotice;

    public MarketHeaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mIOSDaiChongText = (TextView) findViewById(R.id.layout_market_head_ios);
        mZhaoDaiLianText = (TextView) findViewById(R.id.layout_market_head_dailian);
        mZhaoPeiWanText = (TextView) findViewById(R.id.layout_market_head_peiwan);
        mMaiHaoText = (TextView) findViewById(R.id.layout_market_head_maihao);
        mBannerLayout = (MarkeyBannerLayout) findViewById(R.id.fragment_home_activity_ad_banner);
        mBannerLayout.setImageRatio(12, 5);
        mBannerIndexIndicator = (BannerIndexIndicator) findViewById(R.id.fragment_home_activity_ad_indicator);
        // Keeps the indicator's current dot in step with the banner page that is selected.
        mBannerLayout.setOnPagerSelectedListener(new ViewPagerToImageCarousel.OnPagerSelectedListener() {
            @Override
            public void onPagerSelected(int position) {
                mBannerIndexIndicator.setCurrentIndex(position);
            }
        });

        mIOSDaiChongText.setOnClickListener(this);
        mZhaoDaiLianText.setOnClickListener(this);
        mZhaoPeiWanText.setOnClickListener(this);
        mMaiHaoText.setOnClickListener(this);

        mTvNotice = (ViewFlipperText) findViewById(R.id.layout_market_header_view_notice_text);
    }

    public void setAdBean(ArrayList<MarkeyAd> ads) {
        // The indicator shows one dot per ad. ads must be non-null.
        mBannerIndexIndicator.setIndicator(ads.size(), 5, 4);
        mBannerLayout.setVideoNewsPaperBean(ads);
    }

    public void setDealMessage(final ArrayList<DealCarouselBean> dealCarouselBeans) {
        // A null list leaves the current notices and click handler unchanged.
        if (dealCarouselBeans != null) {
            List<String> notice = new ArrayList<>();
            for (DealCarouselBean dealCarouselBean : dealCarouselBeans) {
                // Each entry names the buyer and then the bought title, with both values wrapped
                // in braces; entries keep the order of dealCarouselBeans.
                notice.add("{"+dealCarouselBean.buyer_account+"} 购买了{"+dealCarouselBean.title+"} ");
            }
            mTvNotice.startWithList(notice);
            // Click positions index the original bean list, which works because notice was built
            // in the same order; for example, clicking the third notice opens the deal with
            // dealCarouselBeans.get(2).id.
            mTvNotice.setOnItemClickListener(new ViewFlipperText.OnItemClickListener() {
                @Override
                public void onItemClick(int position, TextView tv) {
                    ActivityNavigator.openMarketDealDetail(getContext(), dealCarouselBeans.get(position).id);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Each tab button passes its title and a string id to openMarketTabInner; the
        // account-selling button opens no screen.
        switch (v.getId()) {
            case R.id.layout_market_head_ios:
                ActivityNavigator.openMarketTabInner(getContext(), "IOS代充", "3");
                break;
            case R.id.layout_market_head_dailian:
                ActivityNavigator.openMarketTabInner(getContext(), "找代练", "4");
                break;
            case R.id.layout_market_head_peiwan:
                ActivityNavigator.openMarketTabInner(getContext(), "找陪玩", "5");
                break;
            case R.id.layout_market_head_maihao:
                ToastUtils.show(getContext(), "即将开放，敬请期待!");
                break;
            default:
                break;
        }
    }
}
