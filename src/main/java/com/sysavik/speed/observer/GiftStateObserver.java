/*
 * Fans a gift's id, new state and code out to every registered listener through one shared
 * singleton. Registering the same listener twice has no effect.
 */
package com.sysavik.speed.observer;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼包状态变化(领取后)通知所有显示该礼包的界面
 */
public class GiftStateObserver {
    private static final GiftStateObserver INSTANCE = new GiftStateObserver();
    private final List<GiftStateListener> listeners = new ArrayList<>();

    public static GiftStateObserver getInstance() {
        return INSTANCE;
    }

    public void register(GiftStateListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregister(GiftStateListener listener) {
        listeners.remove(listener);
    }

    public void notifyGiftState(String giftId, int state, String code) {
        // Iterates a copy, so a listener may unregister itself while being notified.
        for (GiftStateListener listener : new ArrayList<>(listeners)) {
            listener.onGiftStateChange(giftId, state, code);
        }
    }

    public interface GiftStateListener {
        void onGiftStateChange(String giftId, int state, String code);
    }
}
