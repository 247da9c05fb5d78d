/*
 * Delivers add, update and delete events for download rows to the listeners that claim the row's
 * game key. Each notify wraps the work in a runnable, and deliver runs it at once on the main
 * thread or otherwise posts it to the application handler. Listeners are matched under the
 * instance lock when the runnable runs, and are called outside it.
 */
package com.sysavik.speed.observer;

import android.os.Looper;

import com.sysavik.speed.application.SysaVikSpeedApplication;
import com.sysavik.speed.bean.table.DownloadGameInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载表的变化通知，在主线程回调：下载线程写表时转到主线程，列表的增删和界面刷新不会交错。
 */
public class SysaVikSqliteObserver {
    private static SysaVikSqliteObserver instance;
    private final List<DataChangeListener> listeners = new ArrayList<>();

    public static synchronized SysaVikSqliteObserver getInstance() {
        if (instance == null) {
            instance = new SysaVikSqliteObserver();
        }
        return instance;
    }

    public synchronized void registerLitePalChangeListener(DataChangeListener listener) {
        // Null and repeated listeners are ignored.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void unregisterLitePalChangeListener(DataChangeListener listener) {
        listeners.remove(listener);
    }

    private synchronized List<DataChangeListener> match(DownloadGameInfoBean bean) {
        List<DataChangeListener> result = new ArrayList<>();
        for (DataChangeListener l : listeners) {
            // Only listeners whose contains returns true for this game key are called.
            if (l.contains(bean.getGameUnique())) {
                result.add(l);
            }
        }
        return result;
    }

    private void deliver(Runnable r) {
        // On the main looper the callback runs inline, so it can run before callbacks posted
        // earlier from other threads.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            // The bean is passed by reference, so listeners see its fields as they are when the
            // posted runnable runs.
            SysaVikSpeedApplication.getHandler().post(r);
        }
    }

    public void notifyAdd(final DownloadGameInfoBean bean) {
        deliver(new Runnable() {
            @Override
            public void run() {
                for (DataChangeListener l : match(bean)) {
                    l.onAdd(bean);
                }
            }
        });
    }

    public void notifyUpdate(final DownloadGameInfoBean bean) {
        deliver(new Runnable() {
            @Override
            public void run() {
                for (DataChangeListener l : match(bean)) {
                    l.onUpdate(bean);
                }
            }
        });
    }

    public void notifyDelete(final DownloadGameInfoBean bean) {
        deliver(new Runnable() {
            @Override
            public void run() {
                for (DataChangeListener l : match(bean)) {
                    l.onDelete(bean);
                }
            }
        });
    }

    public interface DataChangeListener {
        void onAdd(DownloadGameInfoBean bean);

        void onUpdate(DownloadGameInfoBean bean);

        void onDelete(DownloadGameInfoBean bean);

        boolean contains(String gameUnique);
    }
}
