/*
 * Collects device, SIM, OS, screen and network details into public static fields that the rest of
 * the app reads as shared global state. getInfo fills them in one pass: screen size first, then
 * the Android ID, stored preference values, telephony identifiers, OS and build strings, and the
 * active network. Most text values pass through YoukuUtil.URLEncoder. Until getInfo runs, DEVICEID
 * and OS_VER are null and the other fields keep their initial empty or zero values. Nothing
 * synchronizes access, and each call overwrites the fields.
 */
package com.youku.launcher.lib.data;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.baseproject.YKAnTracker.tool.Utils;
import com.youku.launcher.lib.YoukuTVBaseApplication;
import com.youku.launcher.lib.util.YoukuUtil;
import com.youku.logger.utils.Logger;

public class DeviceInfo {
	public static final String TAG = "DeviceInfo";

	public static String VER_KEY = "android_general";
	public static String BRAND = "";
	public static String BTYPE = "";
	public static String OS = "Android";
	public static String OS_VER;
	public static int WT = 0;
	public static int HT = 0;
	public static String IMEI = "";
	public static String IMSI = "";
	public static String OPERATOR = "";
	public static String MAC = "";
	public static String DEVICEID;
	public static String M_UUID = "";

	public static String ACTIVE_TIME = "";
	public static long LAUNCHER_HOME_DATA_TIME = 0;

	public static String MOBILE = "";
	public static String GUID = "";

	public static String NETWORKTYPE = "";
	public static String CPU = "";
	public static String MEM_TOTAL = "";
	public static String MEM_FREE = "";
	public static String ROM_TOTAL = "";
	public static String ROM_FREE = "";
	public static String SDCARD_TOTAL = "";
	public static String SDCARD_FREE = "";

	public static String NETWORKINFO = "";

	/**
	 * Needs a Context that can supply the telephony and connectivity services and the content
	 * resolver; both service results are used without a null check.
	 */
	public static void getInfo(Context context) {
		getWidthNHeight(context);

		TelephonyManager mTelephonyMgr = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Reads the Secure setting named "android_id" straight into DEVICEID, without URL
		// encoding.
		DEVICEID = Settings.Secure.getString(
				context.getContentResolver(), "android_id");
		ACTIVE_TIME = YoukuTVBaseApplication
				.getPreferenceString("active_time");

		// Reads the stored home-data time for the key shown, passing 1L alongside the key.
		LAUNCHER_HOME_DATA_TIME = YoukuTVBaseApplication
				.getPreferenceLong("get_launcher_home_data_time",
						1L);
		IMEI = YoukuUtil.URLEncoder(mTelephonyMgr.getDeviceId());
		IMSI = YoukuUtil.URLEncoder(mTelephonyMgr.getSimSerialNumber());

		// An operator string is built when either the SIM operator name or the operator code is
		// valid. Name "Net" with code "123" gives "Net_123" before encoding. If only one part is
		// valid, the other is still concatenated as it is.
		if (YoukuUtil.isStringValid((mTelephonyMgr.getSimOperatorName()))
				|| YoukuUtil.isStringValid((mTelephonyMgr.getSimOperator()))) {
			OPERATOR = YoukuUtil.URLEncoder((mTelephonyMgr.getSimOperatorName()
					+ "_" + mTelephonyMgr.getSimOperator()));
		} else {
			OPERATOR = "";
		}

		// "Android" 尚未附加系统版本时才追加
		if (OS.length() == 7) {
			// Once the release is appended, OS is longer than 7 characters, so later calls to
			// getInfo do not append it again.
			OS = YoukuUtil.URLEncoder(OS + Build.VERSION.RELEASE);

		}

		BRAND = YoukuUtil.URLEncoder(Build.BRAND);
		BTYPE = YoukuUtil.URLEncoder(Build.MODEL);

		ConnectivityManager conMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = conMgr.getActiveNetworkInfo();
		// With no active network, both NETWORKTYPE and NETWORKINFO become "OTHER" instead of null.
		NETWORKTYPE = networkInfo == null ? "OTHER" : networkInfo
				.getTypeName();
		NETWORKINFO = networkInfo == null ? "OTHER" : networkInfo.toString();

		// A UUID is fetched only when IMEI and MAC are both blank after trimming. MAC is not
		// assigned in getInfo, so it stays as it was set elsewhere, or empty.
		if (IMEI.trim().equals("") && MAC.trim().equals("")) {
			M_UUID = Utils.getUUID(context);
		}
		Logger.d(TAG, "DeviceInfo.DEVICEID:" + DEVICEID);
		Logger.d(TAG, "DeviceInfo.ACTIVE_TIME:" + ACTIVE_TIME);
		Logger.d(TAG, "DeviceInfo.IMEI:" + IMEI);
		Logger.d(TAG, "DeviceInfo.IMSI:" + IMSI);
		Logger.d(TAG, "DeviceInfo.OPERATOR:" + OPERATOR);
		Logger.d(TAG, "DeviceInfo.OS:" + OS);
		Logger.d(TAG, "DeviceInfo.BRAND:" + BRAND);
		Logger.d(TAG, "DeviceInfo.BTYPE:" + BTYPE);
		Logger.d(TAG, "DeviceInfo.MAC:" + MAC);
		Logger.d(TAG, "DeviceInfo.NETWORKTYPE:" + NETWORKTYPE);
		Logger.d(TAG, "DeviceInfo.NETWORKINFO:" + NETWORKINFO);
	}

	/**
	 * Copies the current display width and height in pixels from the context's resources into WT
	 * and HT.
	 */
	private static void getWidthNHeight(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		dm = context.getResources().getDisplayMetrics();
		WT = dm.widthPixels;
		HT = dm.heightPixels;
	}
}
