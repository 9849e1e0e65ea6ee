/*
 * Debug logging; String.valueOf turns a null message into "null".
 */
package com.youku.multiscreensdk.common.utils.log;

import android.util.Log;

public class LogManager {
    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
