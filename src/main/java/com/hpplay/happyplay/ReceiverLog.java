package com.hpplay.happyplay;

import android.util.Log;

/**
 * Log wrapper of the receiver. Output is on by default; setEnabled turns it off, and the debug
 * level also needs setDebugEnabled.
 */
public final class ReceiverLog {
	private static boolean enabled = true;
	private static boolean debugEnabled = false;

	public static void setEnabled(boolean value) {
		enabled = value;
	}

	public static void setDebugEnabled(boolean value) {
		debugEnabled = value;
	}

	public static void log(String tag, String msg) {
		if (enabled)
			Log.i(tag, msg);
	}

	public static void info(String tag, String msg) {
		if (enabled)
			Log.i(tag, msg);
	}

	public static void d(String tag, String msg) {
		debug(tag, msg);
	}

	public static void debug(String tag, String msg) {
		if (enabled || debugEnabled)
			Log.d(tag, msg);
	}

	public static void warn(String tag, String msg) {
		if (enabled)
			Log.w(tag, msg);
	}

	public static void error(String tag, String msg) {
		Log.e(tag, msg);
	}
}
