/*
 * Keeps the application Context and a main-thread Handler in static fields for code that has no
 * Context of its own. It then starts network-state monitoring and the download progress listener
 * once per process. Both getters return null until onCreate has run.
 */
package com.sysavik.speed.application;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sysavik.speed.manager.NetworkStateManager;
import com.sysavik.speed.network.download.DownloadProgressNotifyManager;

/**
 * 应用入口：保存全局Context和主线程Handler，开始监听网络变化和下载进度（通知栏）
 */
public class SysaVikSpeedApplication extends Application {

    private static Context sAppContext;
    private static Handler sHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        sAppContext = getApplicationContext();
        sHandler = new Handler(Looper.getMainLooper());
        NetworkStateManager.getInstance().register(this);
        // 下载进度通知栏
        DownloadProgressNotifyManager.getInstance().addDataBaseListener();
    }

    public static Context getAppContext() {
        return sAppContext;
    }

    /**
     * 主线程Handler
     */
    public static Handler getHandler() {
        return sHandler;
    }
}
