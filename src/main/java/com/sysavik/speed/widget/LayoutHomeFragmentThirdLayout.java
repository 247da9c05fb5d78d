/*
 * A plain TextView used as a section title, and setTitle only replaces its text, so styling from
 * the layout XML still applies.
 */
package com.sysavik.speed.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 首页第三部分（最新上线）的标题
 */
public class LayoutHomeFragmentThirdLayout extends TextView {

    public LayoutHomeFragmentThirdLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTitle(String title) {
        setText(title);
    }
}
