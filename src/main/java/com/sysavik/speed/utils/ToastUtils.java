/*
 * Shows a short toast through the application context, so the toast holds no reference to the
 * caller's activity; a null context shows nothing.
 */
package com.sysavik.speed.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast 工具
 */
public class ToastUtils {

    /**
     * 显示一条短Toast，context为空时不显示
     */
    public static void show(Context context, String msg) {
        if (context == null) {
            return;
        }
        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
