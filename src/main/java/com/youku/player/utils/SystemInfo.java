/*
 * Reads the device model and manufacturer from android.os.Build.
 */
package com.youku.player.utils;

import android.os.Build;

public class SystemInfo {

	public static String getDeviceModel() {
		return Build.MODEL;
	}

	public static String getManfacture() {
		return Build.MANUFACTURER;
	}
}
