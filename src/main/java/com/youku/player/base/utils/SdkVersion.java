/*
 * Tells whether the device runs API level 9 (Gingerbread) or newer.
 */
package com.youku.player.base.utils;

import android.os.Build;

public class SdkVersion {

	public static boolean hasGingerbread() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
	}
}
