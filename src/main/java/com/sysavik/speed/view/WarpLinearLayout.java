/*
 * Wrapping tag layout that adds no behaviour and arranges its children exactly as FlowLayout does.
 */
package com.sysavik.speed.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 自动换行的标签布局(客服中心问题标签),排列方式同 FlowLayout
 */
public class WarpLinearLayout extends FlowLayout {

    public WarpLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
