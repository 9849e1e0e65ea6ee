package com.youku.launcher.lib.util;

import android.os.Handler;

import org.openudid.OpenUDID_manager;

/**
 * String and session helpers of the launcher and its player; the same rules as
 * com.youku.lib.util.YoukuUtil.
 */
public class YoukuUtil {

    private static String sessionID = "";

    public static boolean isStringValid(String s) {
        return com.youku.lib.util.YoukuUtil.isStringValid(s);
    }

    public static String normalizeString(String s) {
        return com.youku.lib.util.YoukuUtil.normalizeString(s);
    }

    public static String URLEncoder(String s) {
        return com.youku.lib.util.YoukuUtil.URLEncoder(s);
    }

    /** A new play session: the MD5 of the video id, the device GUID and the time. */
    public static void initSessionID(String vid, String guid) {
        sessionID = com.baseproject.utils.Util.getMD5Str(vid + guid + System.currentTimeMillis());
    }

    public static String getSessionID() {
        return sessionID;
    }

    public static String getOUID() {
        return OpenUDID_manager.isInitialized() ? OpenUDID_manager.getOpenUDID() : "";
    }

    public static void sendMessage(Handler handler, int what) {
        if (handler != null) {
            handler.sendEmptyMessage(what);
        }
    }
}
