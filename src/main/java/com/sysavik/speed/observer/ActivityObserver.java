/*
 * Tracks listeners per page so that each is told once when its page is destroyed. register and
 * unregister first map a view's context to the Activity it wraps, keeping one list per Activity.
 * onActivityDestroy detaches that Activity's whole list under the lock and calls its listeners
 * afterwards. Entries remain until that destroy call or until unregister empties the list.
 */
package com.sysavik.speed.observer;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 页面销毁通知：控件按所在的Context（页面）注册，页面 onDestroy 时收到 onActivityDestory 并被移除
 */
public class ActivityObserver {

    public interface ActivityDestroyListener {
        void onActivityDestory();
    }

    private static ActivityObserver instance;

    /**
     * Holds each registered context until its page is destroyed or its list empties.
     */
    private final Map<Context, List<ActivityDestroyListener>> listeners = new HashMap<>();

    public static synchronized ActivityObserver getInstance() {
        if (instance == null) {
            instance = new ActivityObserver();
        }
        return instance;
    }

    public synchronized void register(Context context, ActivityDestroyListener listener) {
        context = pageOf(context);
        List<ActivityDestroyListener> list = listeners.get(context);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(context, list);
        }
        // Registering the same listener twice for one page adds it once.
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public synchronized void unregister(Context context, ActivityDestroyListener listener) {
        context = pageOf(context);
        List<ActivityDestroyListener> list = listeners.get(context);
        if (list != null) {
            list.remove(listener);
            // Empty lists are dropped, so the map keeps no key without listeners.
            if (list.isEmpty()) {
                listeners.remove(context);
            }
        }
    }

    /**
     * 控件的Context可能是包着页面的 ContextWrapper（主题、对话框），按其所在的页面登记
     */
    private static Context pageOf(Context context) {
        Context c = context;
        // Unwraps base contexts until an Activity appears, e.g. a theme wrapper around an Activity
        // resolves to that Activity; a chain with no Activity ends at its innermost context.
        while (!(c instanceof Activity) && c instanceof ContextWrapper && ((ContextWrapper) c).getBaseContext() != null) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        // Without an Activity in the chain, the original context itself is the key.
        return c instanceof Activity ? c : context;
    }

    /**
     * 页面销毁时由基类调用
     */
    public void onActivityDestroy(Context context) {
        List<ActivityDestroyListener> list;
        synchronized (this) {
            // The context is used as given, so the caller must pass the Activity itself for
            // wrapped registrations to match.
            list = listeners.remove(context);
        }
        // Callbacks run outside the lock on a list already removed from the map, so listeners may
        // register or unregister during them.
        if (list != null) {
            for (ActivityDestroyListener listener : list) {
                listener.onActivityDestory();
            }
        }
    }
}
