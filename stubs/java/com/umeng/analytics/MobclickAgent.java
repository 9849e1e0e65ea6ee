/*
 * Stand-in for the Umeng analytics SDK (com.umeng.analytics, not served in this API): it sends
 * nothing and keeps the events it is given, in order, in EVENTS.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class MobclickAgent {

    public static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());

    private static void record(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object p : parts) {
            if (sb.length() > 0) {
                sb.append('|');
            }
            sb.append(p);
        }
        EVENTS.add(sb.toString());
    }

    /**
     * Ignored here, while in the Umeng SDK this turns its debug logging on or off.
     */
    public static void setDebugMode(boolean debug) {
    }

    public static void openActivityDurationTrack(boolean track) {
    }

    /**
     * Ignored here, while in the Umeng SDK this sets how long the app may be paused before a
     * resume starts a new session.
     */
    public static void setSessionContinueMillis(long millis) {
    }

    public static void onResume(Context context) {
        record("resume", context.getClass().getName());
    }

    public static void onPause(Context context) {
        record("pause", context.getClass().getName());
    }

    public static void onEvent(Context context, String event, String label) {
        record("event", event, label);
    }

    public static void onEvent(Context context, String event, Map<String, String> map) {
        record("event", event, map);
    }

    public static void onEventDuration(Context context, String event, String label, long duration) {
        record("duration", event, label, duration);
    }

    public static void onKVEventBegin(Context context, String event, Map<String, String> map, String flag) {
        record("kvbegin", event, map, flag);
    }

    public static void onKVEventEnd(Context context, String event, String flag) {
        record("kvend", event, flag);
    }

    public static void onKillProcess(Context context) {
        record("kill");
    }
}
