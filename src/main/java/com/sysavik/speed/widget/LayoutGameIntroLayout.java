/*
 * Game intro section with a fixed title line followed by a content line that setContentText
 * replaces.
 */
package com.sysavik.speed.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 详情页：游戏简介
 */
public class LayoutGameIntroLayout extends LinearLayout {
    private TextView mContentText;

    public LayoutGameIntroLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        TextView title = new TextView(context);
        title.setText("游戏简介");
        addView(title);
        mContentText = new TextView(context);
        addView(mContentText);
    }

    public void setContentText(String text) {
        mContentText.setText(text);
    }
}
