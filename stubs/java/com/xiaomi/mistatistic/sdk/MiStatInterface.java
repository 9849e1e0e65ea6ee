/*
 * Stand-in for the Xiaomi statistics SDK (com.xiaomi.mistatistic, not served): it sends nothing
 * and keeps the events it is given, in order, in EVENTS. Its device id is a random id made at
 * initialize and kept in the app's preferences.
 */
package com.xiaomi.mistatistic.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class MiStatInterface {

    public static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());

    public static void initialize(Context context, String appId, String appKey, String channel) {
        EVENTS.add("init|" + channel);
        getDeviceID(context);
    }

    public static String getDeviceID(Context context) {
        SharedPreferences sp = context.getSharedPreferences("mistat_prefs", Context.MODE_PRIVATE);
        String id = sp.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            sp.edit().putString("device_id", id).commit();
        }
        return id;
    }

    public static void recordCountEvent(String category, String key) {
        EVENTS.add("count|" + category + "|" + key);
    }

    public static void recordCountEvent(String category, String key, Map<String, String> params) {
        EVENTS.add("count|" + category + "|" + key + "|" + params);
    }

    public static void recordPageStart(Context context, String pageName) {
        EVENTS.add("pagestart|" + (pageName != null ? pageName : context.getClass().getName()));
    }

    public static void recordPageEnd() {
        EVENTS.add("pageend");
    }
}
