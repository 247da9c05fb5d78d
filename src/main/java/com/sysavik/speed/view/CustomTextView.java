/*
 * A TextView subclass that adds no behaviour and declares only the constructor used for layout
 * inflation.
 */
package com.sysavik.speed.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 标签文字(排行榜、开服开测的选项卡)
 */
public class CustomTextView extends TextView {

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
