/*
 * Thin wrappers that pass debug and error messages straight to android.util.Log.
 */
package com.youku.pushsdk.util;

import android.util.Log;

public class Logger {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
