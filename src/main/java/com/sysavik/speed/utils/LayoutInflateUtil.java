/*
 * Inflates a layout with no parent, so the root's layout_ attributes produce no LayoutParams and
 * the container it is later added to decides them.
 */
package com.sysavik.speed.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * 布局加载
 */
public class LayoutInflateUtil {

    public static View inflate(Context context, int layoutId) {
        return LayoutInflater.from(context).inflate(layoutId, null);
    }
}
