/*
 * Game-detail footer with two lines: version plus update time, and a customer-service QQ line.
 * Tapping the QQ line calls CommonHelper.addQQFriend with the same number.
 */
package com.sysavik.speed.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysavik.speed.bean.ServerBean;
import com.sysavik.speed.utils.CommonHelper;

/**
 * 详情页：版本、更新时间和客服反馈
 */
public class LayoutGameDetailFeedback extends LinearLayout {
    private TextView mInfoText;
    private TextView mQQText;

    public LayoutGameDetailFeedback(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mInfoText = new TextView(context);
        addView(mInfoText);
        mQQText = new TextView(context);
        addView(mQQText);
    }

    public void setServerBean(final ServerBean serverBean, String version, String createTime, String gameId, String gameName) {
        mInfoText.setText("版本 : " + version + "    更新时间 : " + createTime);
        mQQText.setText("问题反馈 : 客服QQ " + serverBean.qq);
        // Each call replaces the click listener, so the tap always uses the most recently set
        // ServerBean.
        mQQText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonHelper.addQQFriend(getContext(), serverBean.qq);
            }
        });
    }
}
