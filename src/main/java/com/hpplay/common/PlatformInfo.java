package com.hpplay.common;

import android.os.Build;

/** Identifies the platform the receiver runs on. */
public class PlatformInfo {
	/** "A" plus the API level, e.g. "A35"; only its first byte is handed to native code. */
	public static String getPlatformId() {
		return "A" + Build.VERSION.SDK_INT;
	}

	public String readDeviceInfo() {
		return Build.MANUFACTURER + "/" + Build.MODEL + "/" + Build.VERSION.RELEASE;
	}
}
