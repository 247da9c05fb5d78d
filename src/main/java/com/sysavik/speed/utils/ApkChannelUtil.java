/*
 * Reads the channel from the APK's zip comment, split at the first "|" into channel and parameter.
 * getChannel caches its result in a static field on the first call and never rereads the file.
 * getChannelParam reads the given path every time.
 */
package com.sysavik.speed.utils;

import android.content.Context;
import android.text.TextUtils;

import com.sysavik.speed.BuildConfig;

import java.util.zip.ZipFile;

/**
 * 渠道信息：写在APK的zip注释里，格式 "渠道号|参数"（参数可无）。
 * 没有注释时渠道号取 BuildConfig.FLAVOR。
 */
public class ApkChannelUtil {

    private static String sChannel;

    public static String getChannel(Context context) {
        if (sChannel == null) {
            String[] parts = readComment(context.getApplicationContext().getPackageResourcePath());
            // An empty channel part, as in the comment "|123", also falls back to
            // BuildConfig.FLAVOR.
            sChannel = parts != null && !TextUtils.isEmpty(parts[0]) ? parts[0] : BuildConfig.FLAVOR;
        }
        return sChannel;
    }

    /**
     * 读取APK注释中的参数部分（预下载的游戏id），没有时返回""
     */
    public static String getChannelParam(String apkPath) {
        String[] parts = readComment(apkPath);
        return parts != null && parts.length > 1 ? parts[1].trim() : "";
    }

    private static String[] readComment(String apkPath) {
        if (TextUtils.isEmpty(apkPath)) {
            return null;
        }
        ZipFile zip = null;
        try {
            zip = new ZipFile(apkPath);
            String comment = zip.getComment();
            // With a limit of 2, later "|" characters stay in the parameter: "c1|a|b" gives
            // ["c1","a|b"], and "c1" gives one element, which is why callers check the length.
            return TextUtils.isEmpty(comment) ? null : comment.trim().split("\\|", 2);
        } catch (Exception e) {
            return null;
        } finally {
            if (zip != null) {
                try {
                    zip.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
