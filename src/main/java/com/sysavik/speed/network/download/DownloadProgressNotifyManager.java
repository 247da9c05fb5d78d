/*
 * Keeps one DownloadNotification per download URL and drives it from DownloadManager events.
 * addDataBaseListener registers a DownloadListener for this. A start event adds a notification,
 * and a progress event updates the entries whose URL matches. A pause, end, delete or failure
 * event cancels and removes the entry. Every list change from the listener is posted to
 * NotifyHandler, which runs on the main looper, so those changes all happen on one thread.
 * getInstance lazily creates the shared manager with double-checked locking.
 */
package com.sysavik.speed.network.download;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.sysavik.speed.application.SysaVikSpeedApplication;
import com.sysavik.speed.bean.table.DownloadGameInfoBean;
import com.sysavik.speed.manager.DownloadManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class DownloadProgressNotifyManager {
    /**
     * volatile is what makes the double-checked locking in getInstance work: other threads see a
     * fully built instance, not a partly built one.
     */
    public static volatile DownloadProgressNotifyManager mInstance;
    /**
     * addNotification adds no second entry for a URL that is already present.
     */
    public List<DownloadNotification> mDownloadGameNotifications = new ArrayList<>();
    private NotifyHandler notifyHandler = new NotifyHandler(this);

    /**
     * Linear scan that returns the first entry whose stored URL equals url, or null when none
     * matches.
     */
    private DownloadNotification findNotification(String url) {
        DownloadNotification notification = null;
        for (int i = 0; i < mDownloadGameNotifications.size(); i++) {
            if (mDownloadGameNotifications.get(i).getDownloadUrl().equals(url)) {
                notification = mDownloadGameNotifications.get(i);
                break;
            }
        }
        return notification;
    }

    private void addNotification(Context context, DownloadGameInfoBean bean) {
        // Repeated start events for one URL leave the existing notification in place.
        if (findNotification(bean.getGameDownloadUrl()) == null) {
            mDownloadGameNotifications.add(new DownloadNotification(context, bean));
        }
    }

    private void removeNotification(DownloadGameInfoBean bean) {
        DownloadNotification notification = findNotification(bean.getGameDownloadUrl());
        // The notification is cancelled before it leaves the list; a URL with no entry is ignored.
        if (notification != null) {
            notification.cancel();
            mDownloadGameNotifications.remove(notification);
        }
    }

    public static DownloadProgressNotifyManager getInstance() {
        if (mInstance == null) {
            synchronized (DownloadProgressNotifyManager.class) {
                if (mInstance == null) {
                    mInstance = new DownloadProgressNotifyManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Notifications appear only after this has run. Each call adds another listener to
     * DownloadManager.
     */
    public void addDataBaseListener() {
        DownloadManager.getInst().addListener(new DownloadListener() {
            @Override
            public void onDownloadWait(DownloadGameInfoBean bean) {
            }

            @Override
            public void onDownloadStart(final DownloadGameInfoBean bean) {
                if (bean != null) {
                    // Posting moves the list change onto the main looper, whatever thread
                    // DownloadManager calls from.
                    notifyHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            addNotification(SysaVikSpeedApplication.getAppContext(), bean);
                        }
                    });
                }
            }

            @Override
            public void onDownloadProgress(final DownloadGameInfoBean bean) {
                notifyHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Every entry with the matching URL is updated; the loop does not stop at
                        // the first match.
                        for (int i = 0; i < mDownloadGameNotifications.size(); i++) {
                            DownloadNotification notification = mDownloadGameNotifications.get(i);
                            if (notification.getDownloadUrl().equals(bean.getGameDownloadUrl())) {
                                notification.updateProgress(bean);
                            }
                        }
                    }
                });
            }

            @Override
            public void onDownloadPaused(final DownloadGameInfoBean bean) {
                if (bean != null) {
                    notifyHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A paused download loses its notification, and a later start event
                            // creates a new one.
                            removeNotification(bean);
                        }
                    });
                }
            }

            @Override
            public void onDownloadEnd(final DownloadGameInfoBean bean) {
                if (bean != null) {
                    notifyHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            removeNotification(bean);
                        }
                    });
                }
            }

            @Override
            public void onDownloadDelete(final DownloadGameInfoBean bean) {
                if (bean != null) {
                    notifyHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            removeNotification(bean);
                        }
                    });
                }
            }

            @Override
            public void onDownloadFailed(final DownloadGameInfoBean bean, String message) {
                if (bean != null) {
                    notifyHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            removeNotification(bean);
                        }
                    });
                }
            }

            @Override
            public void onInstall(String pkgName) {
            }

            @Override
            public void onRemove(String pkgName) {
            }

            @Override
            public boolean contains(String gameUnique) {
                // Answers true for every download, so this listener takes no part in filtering.
                return true;
            }
        });
    }

    private static class NotifyHandler extends Handler {
        private WeakReference<DownloadProgressNotifyManager> managerRef;

        public NotifyHandler(DownloadProgressNotifyManager manager) {
            // The handler is bound to the application context's main looper, so posted runnables
            // run on the UI thread whichever thread creates the manager.
            super(SysaVikSpeedApplication.getAppContext().getMainLooper());
            managerRef = new WeakReference<>(manager);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }
}
