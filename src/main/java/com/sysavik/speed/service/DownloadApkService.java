/*
 * Keeps the app in the foreground while game downloads run and shuts itself down once none remain.
 * onCreate posts an ongoing notification through startForeground, creates the download thread pool
 * and registers with DownloadManager as a listener. onDestroy undoes these in turn and cancels the
 * notification by the same id. Of the listener callbacks, only pause, failure, delete and end act:
 * each asks DownloadManager for the downloading count and stops the service through
 * ActivityNavigator when it is zero.
 */
package com.sysavik.speed.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import com.sysavik.speed.R;
import com.sysavik.speed.activities.MainActivity;
import com.sysavik.speed.application.SysaVikSpeedApplication;
import com.sysavik.speed.bean.table.DownloadGameInfoBean;
import com.sysavik.speed.manager.DownloadManager;
import com.sysavik.speed.network.download.DownloadListener;
import com.sysavik.speed.network.download.DownloadThreadPool;
import com.sysavik.speed.utils.ActivityNavigator;

/**
 * 下载的服务
 */
public class DownloadApkService extends BaseService implements DownloadListener {
    @Override
    public void onCreate() {
        super.onCreate();

        // The notification comes first; the getInstance() call after it is made only to create the
        // shared download pool, and its result is unused.
        showForegroundNotification(this);

        // 初始化下载线程池
        DownloadThreadPool.getInstance();
        // 给下载管理器添加监听器
        DownloadManager.getInst().addListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 给下载管理器删除监听器
        DownloadManager.getInst().removeListener(this);
        // 销毁下载线程池
        DownloadThreadPool.getInstance().destroy();
        // 清除通知
        NotificationManager notificationManger = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        // This is the same id passed to startForeground, so it removes the notification shown in
        // onCreate.
        notificationManger.cancel(9999998);
    }

    private void showForegroundNotification(Context context) {
        // This Notification only carries the ticker text; the one actually shown is built by the
        // builder below.
        Notification notification = new Notification();
        notification.tickerText = "弈玩游戏";
        RemoteViews remoteViews = new RemoteViews(this.getPackageName(), R.layout.notification_app_run);
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Request code 0 and no flags; tapping the notification opens MainActivity in a new task.
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, 0);

        Notification.Builder builder = new Notification.Builder(context);
        builder.setTicker(notification.tickerText);
        builder.setSmallIcon(R.mipmap.icon_small);
        builder.setWhen(System.currentTimeMillis());
        builder.setContent(remoteViews);
        builder.setContentIntent(pIntent);

        Notification foregroundNotification = null;
        // build() exists from API 16; older releases only offer getNotification().
        if (Build.VERSION.SDK_INT >= 16) {
            foregroundNotification = builder.build();
        } else {
            // 4.1以内版本的兼容处理
            foregroundNotification = builder.getNotification();
        }
        // Plain assignment replaces any flags the builder set, and the next two lines OR in the
        // rest.
        foregroundNotification.flags = Notification.FLAG_ONGOING_EVENT;
        foregroundNotification.flags |= Notification.FLAG_NO_CLEAR;
        foregroundNotification.flags |= Notification.FLAG_FOREGROUND_SERVICE;//可以将之设置为前台服务

        startForeground(9999998, foregroundNotification);//开始前台服务
    }

    /**
     * Start, progress and wait events leave the service running as it is.
     */
    @Override
    public void onDownloadStart(DownloadGameInfoBean downloadGameInfo) {

    }

    @Override
    public void onDownloadProgress(DownloadGameInfoBean downloadGameInfo) {

    }

    @Override
    public void onDownloadWait(DownloadGameInfoBean downloadGameInfo) {

    }

    @Override
    public void onDownloadPaused(DownloadGameInfoBean downloadGameInfo) {
        // 暂停，检查下载个数，为0则关闭服务
        if (DownloadManager.getInst().getDownloadingCount() == 0) {
            // The count is read when the event fires: pausing one of two downloads keeps the
            // service running, while pausing the last one stops it.
            ActivityNavigator.stopDownloadService(SysaVikSpeedApplication.getAppContext());
        }
    }

    @Override
    public void onDownloadFailed(DownloadGameInfoBean downloadGameInfo, String errorMsg) {
        // 失败，检查下载个数，为0则关闭服务
        if (DownloadManager.getInst().getDownloadingCount() == 0) {
            ActivityNavigator.stopDownloadService(SysaVikSpeedApplication.getAppContext());
        }
    }

    @Override
    public void onDownloadDelete(DownloadGameInfoBean downloadGameInfo) {
        // 删除完，检查下载个数，为0则关闭服务
        if (DownloadManager.getInst().getDownloadingCount() == 0) {
            ActivityNavigator.stopDownloadService(SysaVikSpeedApplication.getAppContext());
        }
    }

    @Override
    public void onDownloadEnd(DownloadGameInfoBean downloadGameInfo) {
        // 完成，检查下载个数，为0则关闭服务
        if (DownloadManager.getInst().getDownloadingCount() == 0) {
            ActivityNavigator.stopDownloadService(SysaVikSpeedApplication.getAppContext());
        }
    }

    /**
     * Claims every download, so no download is ever reported as not contained.
     */
    @Override
    public boolean contains(String gameUnique) {
        return true;
    }

    @Override
    public void onInstall(String packageName) {

    }

    @Override
    public void onRemove(String packageName) {

    }
}
