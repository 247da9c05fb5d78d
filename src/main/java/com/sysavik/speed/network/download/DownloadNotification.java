/*
 * Shows one ongoing, low-importance progress notification per download game. The constructor
 * creates the channel where the platform has channels, fixes the notification id from the game's
 * unique key and posts the first progress. updateProgress then re-posts under that same id, so the
 * visible entry is replaced rather than duplicated. cancel removes it.
 */
package com.sysavik.speed.network.download;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.sysavik.speed.R;
import com.sysavik.speed.bean.table.DownloadGameInfoBean;
import com.sysavik.speed.utils.CommonHelper;

/**
 * 一个下载任务的进度通知
 */
public class DownloadNotification {
    private static final String CHANNEL_ID = "download";
    private final NotificationManager mManager;
    private final Notification.Builder mBuilder;
    private final String mDownloadUrl;
    private final int mId;

    public DownloadNotification(Context context, DownloadGameInfoBean bean) {
        mManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist from API 26; older builders take no channel id.
        if (Build.VERSION.SDK_INT >= 26) {
            // Creating a channel whose id already exists does not add a second one, so
            // constructing one notification per task keeps a single channel.
            mManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "下载",
                    NotificationManager.IMPORTANCE_LOW));
            mBuilder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            mBuilder = new Notification.Builder(context);
        }
        mDownloadUrl = bean.getGameDownloadUrl();
        // The same game key always gives the same id, so a second notification for that game
        // replaces the first.
        mId = bean.getGameUnique().hashCode();
        // Ongoing keeps the entry from being swiped away until cancel; alert-once stops the many
        // progress updates from sounding again.
        mBuilder.setSmallIcon(R.mipmap.icon_small)
                .setContentTitle(bean.getGameName() + "-" + bean.channelName)
                .setOngoing(true)
                .setOnlyAlertOnce(true);
        updateProgress(bean);
    }

    public String getDownloadUrl() {
        return mDownloadUrl;
    }

    public void updateProgress(DownloadGameInfoBean bean) {
        // Percent of bytes done; multiplying before dividing keeps integer precision, e.g. current
        // 512 of 2048 gives 51200 / 2048 = 25.
        int progress = CommonHelper.longDivision(bean.getCurrentPos() * 100, bean.getEndPos());
        mBuilder.setProgress(100, progress, false).setContentText("已下载 " + progress + "%");
        // Posting under the same id updates the visible entry in place.
        mManager.notify(mId, mBuilder.build());
    }

    public void cancel() {
        mManager.cancel(mId);
    }
}
