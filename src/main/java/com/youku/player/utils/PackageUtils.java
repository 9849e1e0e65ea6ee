/*
 * Reads this app's package details through the PackageManager. Lookups that throw give null or an
 * empty string instead.
 */
package com.youku.player.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.youku.player.manager.AppContext;

public class PackageUtils {

	public static PackageInfo getPackageInfo() {
		try {
			Context c = AppContext.getContext();
			// Flags 0 asks for the basic PackageInfo only, without activities, permissions or
			// signatures.
			return c.getPackageManager().getPackageInfo(c.getPackageName(), 0);
		} catch (Exception e) {
			return null;
		}
	}

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	public static String getApplicationName(Context context) {
		try {
			return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
		} catch (Exception e) {
			return "";
		}
	}

	public static String getAppVersionName() {
		PackageInfo info = getPackageInfo();
		// Gives "" when either the package info or its versionName is missing.
		return info == null || info.versionName == null ? "" : info.versionName;
	}
}
