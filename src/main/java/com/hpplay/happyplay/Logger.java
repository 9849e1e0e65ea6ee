package com.hpplay.happyplay;

import android.util.Log;

/** Log wrapper used by the LeLink service. */
public final class Logger {
	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
