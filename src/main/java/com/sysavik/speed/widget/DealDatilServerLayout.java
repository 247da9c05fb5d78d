/*
 * Trade detail block that inflates its own two-line layout and fills in the trade status and a
 * guarantee tip. The tip depends only on whether the seller gave any contact details.
 */
package com.sysavik.speed.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysavik.speed.R;

/**
 * 交易详情: 交易状态和担保服务说明
 */
public class DealDatilServerLayout extends LinearLayout {
    private TextView mStatus, mTip;

    public DealDatilServerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Passing true attaches the inflated views to this layout, so the findViewById calls below
        // can find them.
        LayoutInflater.from(context).inflate(R.layout.m_deal_server, this, true);
        mStatus = (TextView) findViewById(R.id.m_deal_server_status);
        mTip = (TextView) findViewById(R.id.m_deal_server_tip);
    }

    public void setServerInfo(String status, String sellerQQ, String sellerWebchat) {
        mStatus.setText("交易状态 : " + status);
        // 卖家没有留联系方式时, 只能通过客服交易
        mTip.setText(TextUtils.isEmpty(sellerQQ) && TextUtils.isEmpty(sellerWebchat)
                ? "请联系客服QQ完成交易" : "可直接联系卖家, 也可通过客服担保交易");
    }
}
