/*
 * Stand-in for the MMA tracking SDK's log (cn.com.mma.mobile.tracking, not served): writes to
 * android.util.Log when the tracker's log state is on.
 */
package cn.com.mma.mobile.tracking.util;

import android.util.Log;

public class Logger {

    public static boolean DEBUG_LOG = false;

    public static void d(String tag, String msg) {
        if (DEBUG_LOG) {
            Log.d(tag, String.valueOf(msg));
        }
    }
}
