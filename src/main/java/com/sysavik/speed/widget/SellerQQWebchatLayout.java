/*
 * The seller's contact block in trade details. setContactBean hides the QQ or WeChat row when its
 * value is empty and sets each row's text and click action. QQ taps go to
 * CommonHelper.addQQFriend. WeChat taps copy the id to the clipboard and confirm with a toast.
 */
package com.sysavik.speed.widget;

import android.content.ClipboardManager;
import android.content.ClipData;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.utils.CommonHelper;
import com.sysavik.speed.utils.ToastUtils;

/**
 * 交易详情: 卖家QQ(点击加好友)和微信(点击复制), 没有的一项隐藏
 */
public class SellerQQWebchatLayout extends LinearLayout {
    private TextView mQQ, mWebchat;

    public SellerQQWebchatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.m_seller_contact, this, true);
        mQQ = (TextView) findViewById(R.id.m_seller_contact_qq);
        mWebchat = (TextView) findViewById(R.id.m_seller_contact_webchat);
    }

    /**
     * Can be called again for new data; the click listeners are replaced and capture the values
     * passed here.
     */
    public void setContactBean(final String sellerQQ, final String sellerWebchat) {
        // A null or empty value hides its row; the text is still set but not shown.
        mQQ.setVisibility(TextUtils.isEmpty(sellerQQ) ? GONE : VISIBLE);
        mQQ.setText("卖家QQ : " + sellerQQ);
        mQQ.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonHelper.addQQFriend(getContext(), sellerQQ);
            }
        });
        mWebchat.setVisibility(TextUtils.isEmpty(sellerWebchat) ? GONE : VISIBLE);
        mWebchat.setText("卖家微信 : " + sellerWebchat);
        mWebchat.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                // The label given to the clip data is only a description; the copied text is the
                // WeChat id.
                cm.setPrimaryClip(ClipData.newPlainText("webchat", sellerWebchat));
                ToastUtils.show(getContext(), "微信号已复制");
            }
        });
    }
}
