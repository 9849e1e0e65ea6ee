/*
 * Stand-in for the Tencent MTA statistics SDK (com.tencent.stat, not served): it sends nothing
 * and keeps the events it is given, in order, in EVENTS.
 */
package com.tencent.stat;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

public class StatService {

    public static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());

    public static void onResume(Context context) {
        EVENTS.add("resume|" + context.getClass().getName());
    }

    public static void onPause(Context context) {
        EVENTS.add("pause|" + context.getClass().getName());
    }

    public static void onStop(Context context) {
        EVENTS.add("stop|" + context.getClass().getName());
    }

    public static void trackBeginPage(Context context, String page) {
        EVENTS.add("beginpage|" + page);
    }

    public static void trackEndPage(Context context, String page) {
        EVENTS.add("endpage|" + page);
    }

    public static void trackCustomKVEvent(Context context, String event, Properties properties) {
        EVENTS.add("kv|" + event + "|" + properties);
    }

    public static void registerActivityLifecycleCallbacks(Application application) {
    }
}
