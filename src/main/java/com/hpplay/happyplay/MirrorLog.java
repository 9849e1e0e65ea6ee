package com.hpplay.happyplay;

import android.util.Log;

/** Log wrapper of the daemon and mirroring code. */
public final class MirrorLog {
	public static void log(String tag, String msg) {
		Log.i(tag, msg);
	}
}
