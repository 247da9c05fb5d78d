/*
 * Tracks connectivity and wifi state from connectivity broadcasts and forwards only real changes
 * to NetworkChangeObserver. Each registered Context gets its own receiver, and every broadcast or
 * registration calls refresh, which compares the new readings with the cached ones under the
 * instance lock. The first reading only seeds the cache, so observers hear about changes, never
 * the initial state.
 */
package com.sysavik.speed.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.sysavik.speed.observer.NetworkChangeObserver;
import com.sysavik.speed.utils.CommonHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 监听系统网络广播；状态（有网/wifi）改变时通知 NetworkChangeObserver
 */
public class NetworkStateManager {

    private static NetworkStateManager instance;

    /**
     * One receiver per Context: registering the same Context twice is ignored, and unregister must
     * receive the same Context instance that was registered.
     */
    private final Map<Context, BroadcastReceiver> receivers = new HashMap<>();
    private boolean mConnected;
    private boolean mWifi;
    private boolean mKnown;

    public static synchronized NetworkStateManager getInstance() {
        if (instance == null) {
            instance = new NetworkStateManager();
        }
        return instance;
    }

    public synchronized void register(Context context) {
        if (receivers.containsKey(context)) {
            return;
        }
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                refresh();
            }
        };
        receivers.put(context, receiver);
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        refresh();
    }

    public synchronized void unregister(Context context) {
        BroadcastReceiver receiver = receivers.remove(context);
        if (receiver != null) {
            context.unregisterReceiver(receiver);
        }
    }

    /**
     * 重新读取网络状态，有变化时通知监听者
     */
    public void refresh() {
        // State is read outside the lock; only the compare-and-store is synchronized, and the
        // notification is sent after the lock is released.
        boolean connected = CommonHelper.isNetworkAvailable();
        boolean wifi = CommonHelper.isWifi();
        synchronized (this) {
            if (mKnown && connected == mConnected && wifi == mWifi) {
                return;
            }
            boolean first = !mKnown;
            mKnown = true;
            mConnected = connected;
            mWifi = wifi;
            // First reading: for example connected and not on wifi at startup is stored, and
            // nothing is sent until a later refresh reads something different.
            if (first) {
                return;
            }
        }
        NetworkChangeObserver.getInstance().notifyNetChange(connected, wifi);
    }
}
