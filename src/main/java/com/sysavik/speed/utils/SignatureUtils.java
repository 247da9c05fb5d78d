/*
 * Decides whether an installed package is signed like this app by comparing the full signature
 * arrays from PackageManager.
 */
package com.sysavik.speed.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.util.Arrays;

/**
 * 插件版（加速版）游戏用本应用的签名打包：已安装的游戏签名与本应用相同即为加速版。
 */
public class SignatureUtils {

    private static Signature[] signatures(Context context, String pkgName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);
            // A missing package or any lookup failure yields an empty array instead of null.
            return info.signatures == null ? new Signature[0] : info.signatures;
        } catch (Exception e) {
            return new Signature[0];
        }
    }

    /** 已安装的游戏是否是加速版 */
    public static boolean isJiaSuGame(Context context, String pkgName) {
        if (pkgName == null || pkgName.length() == 0) {
            return false;
        }
        Signature[] own = signatures(context, context.getPackageName());
        Signature[] game = signatures(context, pkgName);
        // Arrays.equals compares element by element in order; the length check stops two empty
        // arrays, e.g. for an uninstalled game, from counting as a match.
        return own.length > 0 && Arrays.equals(own, game);
    }

    /**
     * 不需要加速：提供的安装包不是加速版（isAcceleration != 2），或已安装的已是加速版
     */
    public static boolean isNoNeedSpeed(Context context, String pkgName, int isAcceleration) {
        // Example: isAcceleration 1 gives true without looking at the package; 2 gives false
        // unless the installed game already carries this app's signature.
        return isAcceleration != 2 || isJiaSuGame(context, pkgName);
    }
}
