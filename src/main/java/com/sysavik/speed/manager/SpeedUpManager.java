/*
 * Swaps an installed game for a package with a different signature in two steps: speedUp records
 * the APK path under the package name and starts the system uninstall, and onPackageRemoved,
 * called when the removal is seen, takes that entry and installs the APK.
 */
package com.sysavik.speed.manager;

import android.content.Context;

import com.sysavik.speed.utils.AnalyticsTracker;
import com.sysavik.speed.utils.CommonHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 插件化 / 取消插件化：两种签名不同的安装包不能覆盖安装，先用系统卸载已安装的游戏，
 * 卸载完成（AppChangeObserver 收到移除广播）后再安装下载好的安装包。
 */
public class SpeedUpManager {
    private static SpeedUpManager instance;
    /** 等待卸载的包名 → 卸载后要安装的安装包 */
    private final Map<String, String> pending = new HashMap<>();

    public static synchronized SpeedUpManager getInstance() {
        if (instance == null) {
            instance = new SpeedUpManager();
        }
        return instance;
    }

    public synchronized void speedUp(Context context, String removePkg, String apkPath, String from) {
        pending.put(removePkg, apkPath);
        AnalyticsTracker.trackPluginEditionClick(context, from);
        CommonHelper.uninstallApk(context, removePkg);
    }

    public void onPackageRemoved(Context context, String pkgName) {
        String apkPath;
        synchronized (this) {
            // remove makes the install one-shot; a removal of a package that was never queued, or
            // a second removal event, finds null and does nothing.
            apkPath = pending.remove(pkgName);
        }
        if (apkPath != null) {
            CommonHelper.installApk(context, apkPath, pkgName);
        }
    }
}
