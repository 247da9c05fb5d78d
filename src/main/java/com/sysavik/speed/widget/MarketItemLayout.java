/*
 * One row of the trading market list, inflated from m_market_item and filled from a MarketItemBean
 * by setMarketBean. The icon loads through ImageLoader. The text fields are formatted here, and
 * the row's divider is shown or hidden by the host with setLineShow.
 */
package com.sysavik.speed.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.bean.MarketItemBean;
import com.sysavik.speed.utils.CommonHelper;
import com.sysavik.speed.utils.ImageLoader;

/**
 * 交易集市列表行: 图标, 标题, 游戏/区服, 类型, 价格, 上架时间
 */
public class MarketItemLayout extends LinearLayout {
    private View mLine;
    private ImageView mIcon;
    private TextView mTitle, mServer, mType, mPrice, mTime;

    public MarketItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Attaches the inflated layout to this view, so the row ids below are found among its
        // children.
        LayoutInflater.from(context).inflate(R.layout.m_market_item, this, true);
        mLine = findViewById(R.id.m_market_item_line);
        mIcon = (ImageView) findViewById(R.id.m_market_item_icon);
        mTitle = (TextView) findViewById(R.id.m_market_item_title);
        mServer = (TextView) findViewById(R.id.m_market_item_server);
        mType = (TextView) findViewById(R.id.m_market_item_type);
        mPrice = (TextView) findViewById(R.id.m_market_item_price);
        mTime = (TextView) findViewById(R.id.m_market_item_time);
    }

    public void setMarketBean(MarketItemBean bean) {
        ImageLoader.displayImage(getContext(), bean.icon, mIcon, ImageLoader.getDefaultOptions());
        mTitle.setText(bean.title);
        // Game name and server are joined with two spaces into one line.
        mServer.setText(bean.gameName + "  " + bean.server);
        mType.setText(bean.tradeTypeName);
        // The price is shown as received, with a currency sign in front.
        mPrice.setText("￥" + bean.price);
        // bean.time is multiplied by 1000, turning seconds into milliseconds. The long literal
        // makes the product a long, so large times do not overflow int.
        mTime.setText(CommonHelper.formatMarketTime(1000L * bean.time));
    }

    /**
     * The host usually hides the divider on one row, for example the last one.
     */
    public void setLineShow(boolean show) {
        mLine.setVisibility(show ? VISIBLE : GONE);
    }
}
