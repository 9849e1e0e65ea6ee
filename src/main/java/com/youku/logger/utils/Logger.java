/*
 * Forwards log calls to android.util.Log, printing debug, info, verbose and warning text only
 * while debug mode is on (the default). Every method that takes a message without a Throwable also
 * passes it to LogFile, whatever the debug mode, and LogFile writes it only if file logging is on.
 * The Throwable variants go to logcat only.
 */
package com.youku.logger.utils;

import android.util.Log;

/**
 * The app's log: android.util.Log behind a debug switch. Errors are always written.
 */
public class Logger {
    private static final String TAG = "Youku";
    private static boolean debug = true;

    public static void setDebugMode(boolean debugMode) {
        debug = debugMode;
    }

    public static void d(String msg) {
        // Uses the shared tag "Youku" for calls without a tag.
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        // The file copy comes before the debug check, so a file log keeps these lines even with
        // debug mode off.
        LogFile.write("D", tag, msg);
        if (debug) {
            // String.valueOf sends the text "null" for a null message rather than a null
            // reference.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (debug) {
            Log.d(tag, String.valueOf(msg), tr);
        }
    }

    public static void i(String tag, String msg) {
        LogFile.write("I", tag, msg);
        if (debug) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void v(String tag, String msg) {
        LogFile.write("V", tag, msg);
        if (debug) {
            Log.v(tag, String.valueOf(msg));
        }
    }

    public static void v(String tag, Throwable tr) {
        if (debug) {
            Log.v(tag, "", tr);
        }
    }

    public static void w(String tag, String msg) {
        LogFile.write("W", tag, msg);
        if (debug) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, Throwable tr) {
        if (debug) {
            Log.w(tag, "", tr);
        }
    }

    public static void w(String tag, String msg, Throwable tr) {
        if (debug) {
            Log.w(tag, String.valueOf(msg), tr);
        }
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        LogFile.write("E", tag, msg);
        // Errors skip the debug check and always reach logcat.
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, Throwable tr) {
        Log.e(tag, "", tr);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }
}
