/*
 * Guild contact line that is shown only when the detail bean has a non-empty contact value.
 */
package com.sysavik.speed.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysavik.speed.bean.game.NormalGameDetailBean;

/**
 * 详情页：公会联系方式，没有时隐藏
 */
public class LayoutGameDetailGonghuiContact extends LinearLayout {
    private TextView mText;

    public LayoutGameDetailGonghuiContact(Context context, AttributeSet attrs) {
        super(context, attrs);
        mText = new TextView(context);
        addView(mText);
    }

    public void setContent(NormalGameDetailBean bean) {
        // Null and empty strings both hide the section; otherwise the value is shown after a fixed
        // prefix.
        if (TextUtils.isEmpty(bean.gonghuiContact)) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            mText.setText("公会联系 : " + bean.gonghuiContact);
        }
    }
}
