/*
 * Accepts exactly 11 digits starting with 1 and then 3 to 9, so 13812345678 passes and 12812345678
 * fails; null or empty input fails.
 */
package com.sysavik.speed.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 手机号工具
 */
public class PhoneUtils {

    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * 是否是大陆11位手机号
     */
    public static boolean isPhoneNumber(String phone) {
        return !TextUtils.isEmpty(phone) && PHONE.matcher(phone).matches();
    }
}
