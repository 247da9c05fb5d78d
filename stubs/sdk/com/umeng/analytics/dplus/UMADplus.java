/*
 * Stand-in for Umeng's UMADplus (com.umeng.analytics.dplus), which no registry serves (Maven
 * Central's com.umeng.analytics:analytics has MobclickAgent only). No analytics service is
 * reached: it keeps each event it is given, in order.
 */
package com.umeng.analytics.dplus;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class UMADplus {
    /** Each tracked event as {event id, its properties}. */
    public static final List<Object[]> TRACKED = Collections.synchronizedList(new ArrayList<Object[]>());

    public static void track(Context context, String eventId, Map<String, Object> properties) {
        TRACKED.add(new Object[]{eventId, properties});
    }
}
