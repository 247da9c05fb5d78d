/*
 * Passes a type and value string pair to every registered listener. Registration is guarded by the
 * instance lock, and delivery is done from a snapshot outside it, so listeners may unregister
 * themselves while handling a change.
 */
package com.sysavik.speed.observer;

import java.util.ArrayList;
import java.util.List;

/**
 * 账号相关页面之间的状态通知（如找回密码、手机登录完成后关闭登录/注册页）
 */
public class StateObserver {

    public interface StateListener {
        void onStateChanged(String type, String value);
    }

    private static StateObserver instance;

    private final List<StateListener> listeners = new ArrayList<>();

    public static synchronized StateObserver getInstance() {
        if (instance == null) {
            instance = new StateObserver();
        }
        return instance;
    }

    public synchronized void register(StateListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void unregister(StateListener listener) {
        listeners.remove(listener);
    }

    /**
     * Runs the callbacks on the caller's thread.
     */
    public void notifyStateChanged(String type, String value) {
        List<StateListener> copy;
        synchronized (this) {
            copy = new ArrayList<>(listeners);
        }
        for (StateListener listener : copy) {
            listener.onStateChanged(type, value);
        }
    }
}
