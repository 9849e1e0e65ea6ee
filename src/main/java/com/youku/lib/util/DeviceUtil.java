/*
 * Reads Build fields to describe the running device: a one-line model and release string, and two
 * model checks that log brand and model, then test Build.MODEL by exact equality or by containing
 * "K91", giving false when it is null.
 */
package com.youku.lib.util;

import android.os.Build;

import com.youku.logger.utils.Logger;

public class DeviceUtil {
	private static final String TAG = DeviceUtil.class.getSimpleName();

	public static String fingerPrint() {
		String fp = "";
		fp += "mode: " + Build.MODEL + " version: " + Build.VERSION.RELEASE;

		return fp;
	}
	
	/**
	 * 是否小米设备
	 */
	public static boolean isXiaoMi() {
        Logger.d(TAG, "Build.BRAND:"+Build.BRAND);
        Logger.d(TAG, "Build.MODEL:"+Build.MODEL);
        return Build.MODEL != null ? Build.MODEL.equals("MiBOX_iCNTV") : false;
    }
	public static boolean isLenovoK91() {
		Logger.d(TAG, "Build.BRAND:"+Build.BRAND);
        Logger.d(TAG, "Build.MODEL:"+Build.MODEL);
        return Build.MODEL != null ? Build.MODEL.indexOf("K91") != -1 : false;
	}
}
