/*
 * Holds the emoticon text codes and turns every occurrence of them in a text into image spans.
 * Code i in CODES pairs with the drawable named ee_(i+1), which is looked up by name at run time.
 * So the array order, the field names and the drawable names must stay in step.
 */
package com.sysavik.speed.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

/**
 * 表情：字段名 ee_N 是表情面板的键（也是图片名 R.drawable.ee_N），字段值是写进评论正文的文字代码。
 */
public class SmileUtils {
    public static final String ee_1 = "[微笑]";
    public static final String ee_2 = "[大笑]";
    public static final String ee_3 = "[眨眼]";
    public static final String ee_4 = "[流泪]";
    public static final String ee_5 = "[生气]";
    public static final String ee_6 = "[惊讶]";
    public static final String ee_7 = "[害羞]";
    public static final String ee_8 = "[酷]";
    public static final String ee_9 = "[睡觉]";
    public static final String ee_10 = "[疑问]";
    public static final String ee_11 = "[赞]";
    public static final String ee_12 = "[鼓掌]";
    public static final String ee_13 = "[爱心]";
    public static final String ee_14 = "[握手]";
    public static final String ee_15 = "[胜利]";
    public static final String ee_16 = "[再见]";

    private static final String[] CODES = {ee_1, ee_2, ee_3, ee_4, ee_5, ee_6, ee_7, ee_8, ee_9, ee_10,
            ee_11, ee_12, ee_13, ee_14, ee_15, ee_16};

    public static int getEmoticonsSize() {
        return CODES.length;
    }

    /**
     * 把文字中的表情代码换成表情图片
     */
    public static Spannable getSmiledText(Context context, CharSequence text) {
        // Null text becomes an empty spannable; searching the plain copy s keeps the indexes
        // unaffected by spans already set.
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        String s = spannable.toString();
        for (int i = 0; i < CODES.length; i++) {
            // getIdentifier looks the drawable up by name once per code and returns 0 when no
            // drawable has that name.
            int resId = context.getResources().getIdentifier("ee_" + (i + 1), "drawable", context.getPackageName());
            int start = s.indexOf(CODES[i]);
            while (start >= 0) {
                spannable.setSpan(new ImageSpan(context, resId), start, start + CODES[i].length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The next search starts after the whole match, so adjacent codes such as "[赞][赞]"
                // get spans at 0–3 and 3–6 and none overlap.
                start = s.indexOf(CODES[i], start + CODES[i].length());
            }
        }
        return spannable;
    }
}
