/*
 * Broadcasts a change of a reminder's status, with its kid and game id, to every registered
 * listener. The singleton is created on first use, and register ignores duplicates.
 */
package com.sysavik.speed.observer;

import java.util.ArrayList;

/**
 * 开服开测提醒状态变化的通知，各个列表的行据此同步提醒按钮
 */
public class KaiFuKaiCeStateObserver {

    public interface KaiFuKaiCeStateListener {
        void onClickKaiFuKaiCeBtnListener(String kid, String gameId, int status);
    }

    private static KaiFuKaiCeStateObserver sInstance;
    private final ArrayList<KaiFuKaiCeStateListener> mListeners = new ArrayList<KaiFuKaiCeStateListener>();

    public static synchronized KaiFuKaiCeStateObserver getInstance() {
        if (sInstance == null) {
            sInstance = new KaiFuKaiCeStateObserver();
        }
        return sInstance;
    }

    public void register(KaiFuKaiCeStateListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unregister(KaiFuKaiCeStateListener listener) {
        mListeners.remove(listener);
    }

    public void notifyStateChange(String kid, String gameId, int status) {
        // Notifies from a copy of the list, so listeners may register or unregister during the
        // callback without breaking the loop.
        for (KaiFuKaiCeStateListener listener : new ArrayList<KaiFuKaiCeStateListener>(mListeners)) {
            listener.onClickKaiFuKaiCeBtnListener(kid, gameId, status);
        }
    }
}
