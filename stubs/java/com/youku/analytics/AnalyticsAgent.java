/*
 * Stand-in for the app maker's analytics SDK (com.youku.analytics, not in the repo or any
 * registry): it sends nothing and keeps the sessions, events and play actions it is given, in
 * order, in EVENTS.
 */
package com.youku.analytics;

import android.content.Context;

import com.youku.analytics.data.PlayActionData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Records each call as one line in EVENTS instead of sending it. Record joins the event name and
 * the given values with '|'; a null value shows as "null" and a play action shows as its field
 * map. The three test and debug setters do nothing.
 */
public class AnalyticsAgent {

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

    public static void init(Context context, String userAgent, String pid, String appName) {
        record("init", pid, appName);
    }

    public static void setTest(boolean test) {
    }

    public static void setTestHost(boolean testHost) {
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void startSession(Context context, String page, String uid) {
        record("startSession", page, uid);
    }

    public static void endSession(Context context, String uid) {
        record("endSession", uid);
    }

    public static void onKillProcess(Context context, String uid) {
        record("kill", uid);
    }

    public static void trackCustomEvent(Context context, String event, String page, String label, String uid) {
        record("event", event, page, label, uid);
    }

    public static void trackExtendCustomEvent(Context context, String event, String page, String label, String uid,
            HashMap<String, String> extend) {
        record("event", event, page, label, uid, extend);
    }

    public static void playRequest(Context context, String vid, String playtype, String uid) {
        record("playRequest", vid, playtype, uid);
    }

    public static void playStart(Context context, PlayActionData.Builder builder, String uid) {
        record("playStart", builder.build(), uid);
    }

    public static void playHeart(Context context, PlayActionData.Builder builder, String uid) {
        record("playHeart", builder.build(), uid);
    }

    public static void playEnd(Context context, PlayActionData.Builder builder, String uid) {
        record("playEnd", builder.build(), uid);
    }

    public static void playPause(Context context, String vid, String uid) {
        record("playPause", vid, uid);
    }

    public static void playContinue(Context context, String vid, String playcode, String uid) {
        record("playContinue", vid, playcode, uid);
    }

    public static void adPlayStart(Context context, String vid, boolean completed, ArrayList<String> adUrls, String uid) {
        record("adPlayStart", vid, completed, adUrls, uid);
    }

    public static void adPlayEnd(Context context, String vid, boolean completed, ArrayList<String> adUrls, String uid) {
        record("adPlayEnd", vid, completed, adUrls, uid);
    }
}
