package com.youku.youkuacc;

import android.content.Context;
import android.content.SharedPreferences;

import com.youku.lib.AppConfig;

/**
 * The accelerator's online configuration, kept in preferences across starts: whether the VOD and
 * live accelerators start (1) or not (0), the code reported when they don't, and when the server
 * was last asked and how many seconds until it is asked again. The upgrade and report URLs are on
 * the app's server.
 */
public class ConfigManager {

	private static final String PREFS = "youkuacc_config";
	private static SharedPreferences prefs;

	public static void init(Context context) {
		prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static String getUpgradeURL() {
		return AppConfig.getServer(AppConfig.useOfficialInterface()) + "/pcdn/upgrade";
	}

	public static String getReportURL() {
		return AppConfig.getServer(AppConfig.useOfficialInterface()) + "/pcdn/report";
	}

	public static int getVodAccStart() {
		return prefs.getInt("vod_start", 1);
	}

	public static void setVodAccStart(int start) {
		prefs.edit().putInt("vod_start", start).commit();
	}

	public static int getVodAccNoStartCode() {
		return prefs.getInt("vod_nostart_code", 0);
	}

	public static void setVodAccNoStartCode(int code) {
		prefs.edit().putInt("vod_nostart_code", code).commit();
	}

	public static long getVodNextCheck() {
		return prefs.getLong("vod_next_check", 0);
	}

	public static void setVodNextCheck(long seconds) {
		prefs.edit().putLong("vod_next_check", seconds).commit();
	}

	public static long getVodCheckTimestamp() {
		return prefs.getLong("vod_check_time", 0);
	}

	public static void setVodCheckTimestamp(long time) {
		prefs.edit().putLong("vod_check_time", time).commit();
	}

	public static int getLiveAccStart() {
		return prefs.getInt("live_start", 1);
	}

	public static void setLiveAccStart(int start) {
		prefs.edit().putInt("live_start", start).commit();
	}

	public static int getLiveAccNoStartCode() {
		return prefs.getInt("live_nostart_code", 0);
	}

	public static void setLiveAccNoStartCode(int code) {
		prefs.edit().putInt("live_nostart_code", code).commit();
	}

	public static long getLiveNextCheck() {
		return prefs.getLong("live_next_check", 0);
	}

	public static void setLiveNextCheck(long seconds) {
		prefs.edit().putLong("live_next_check", seconds).commit();
	}

	public static long getLiveCheckTimestamp() {
		return prefs.getLong("live_check_time", 0);
	}

	public static void setLiveCheckTimestamp(long time) {
		prefs.edit().putLong("live_check_time", time).commit();
	}
}
