package com.youku.lib.util;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.youku.lib.YoukuTVBaseApplication;
import com.youku.lib.data.Favorite;
import com.youku.lib.data.PlayHistory;
import com.youku.tv.Manifest;

/**
 * Tells other apps (the launcher) that a play history or favorite changed, by a broadcast that
 * only holders of READ_HISTORY receive. The record goes as JSON in the extra "data", a removed
 * favorite's video id in "videoid".
 */
public class BroadcastUtil {

    public static final String ACTION_ADD_HISTORY = "com.youku.tv.action.ADD_HISTORY";
    public static final String ACTION_ADD_FAVORITE = "com.youku.tv.action.ADD_FAVORITE";
    public static final String ACTION_REMOVE_FAVORITE = "com.youku.tv.action.REMOVE_FAVORITE";

    public static void addHistory(PlayHistory history) {
        send(new Intent(ACTION_ADD_HISTORY).putExtra("data", JSON.toJSONString(history)));
    }

    public static void addFavorite(Favorite favorite) {
        send(new Intent(ACTION_ADD_FAVORITE).putExtra("data", JSON.toJSONString(favorite)));
    }

    public static void removeFavorite(String vid) {
        send(new Intent(ACTION_REMOVE_FAVORITE).putExtra("videoid", vid));
    }

    private static void send(Intent intent) {
        if (YoukuTVBaseApplication.mContext != null) {
            YoukuTVBaseApplication.mContext.sendBroadcast(intent, Manifest.permission.READ_HISTORY);
        }
    }
}
