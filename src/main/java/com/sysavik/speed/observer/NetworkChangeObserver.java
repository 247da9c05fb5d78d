/*
 * Relays network connectivity changes to registered listeners and answers current-state queries.
 * Listener registration and the snapshot taken for notification share the instance lock, while
 * callbacks run outside it.
 */
package com.sysavik.speed.observer;

import com.sysavik.speed.utils.CommonHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络状态变化的分发者，由 NetworkStateManager 在网络变化时通知
 */
public class NetworkChangeObserver {

    public interface NetChangeListener {
        /**
         * @param isNetConnected 是否有网络
         * @param isWifi         是否是wifi
         */
        void onNetChange(boolean isNetConnected, boolean isWifi);
    }

    private static NetworkChangeObserver instance;

    private final List<NetChangeListener> listeners = new ArrayList<>();

    public static synchronized NetworkChangeObserver getInstance() {
        if (instance == null) {
            instance = new NetworkChangeObserver();
        }
        return instance;
    }

    /**
     * Asks CommonHelper for the present state each time rather than returning the last notified
     * value.
     */
    public boolean isNetConnected() {
        return CommonHelper.isNetworkAvailable();
    }

    public boolean isWifi() {
        return CommonHelper.isWifi();
    }

    public synchronized void addListener(NetChangeListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(NetChangeListener listener) {
        listeners.remove(listener);
    }

    public void notifyNetChange(boolean isNetConnected, boolean isWifi) {
        List<NetChangeListener> copy;
        synchronized (this) {
            // The copy is taken under the lock and callbacks run after release, so a listener may
            // add or remove listeners without deadlock or a concurrent modification.
            copy = new ArrayList<>(listeners);
        }
        for (NetChangeListener listener : copy) {
            listener.onNetChange(isNetConnected, isWifi);
        }
    }
}
