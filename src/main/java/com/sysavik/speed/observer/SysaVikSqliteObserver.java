package com.sysavik.speed.observer;

import com.sysavik.speed.bean.table.DownloadGameInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载表的变化通知。在写表的线程上回调（下载线程或主线程），监听者自己切换线程。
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
            if (l.contains(bean.getGameUnique())) {
                result.add(l);
            }
        }
        return result;
    }

    public void notifyAdd(DownloadGameInfoBean bean) {
        for (DataChangeListener l : match(bean)) {
            l.onAdd(bean);
        }
    }

    public void notifyUpdate(DownloadGameInfoBean bean) {
        for (DataChangeListener l : match(bean)) {
            l.onUpdate(bean);
        }
    }

    public void notifyDelete(DownloadGameInfoBean bean) {
        for (DataChangeListener l : match(bean)) {
            l.onDelete(bean);
        }
    }

    public interface DataChangeListener {
        void onAdd(DownloadGameInfoBean bean);

        void onUpdate(DownloadGameInfoBean bean);

        void onDelete(DownloadGameInfoBean bean);

        boolean contains(String gameUnique);
    }
}
