/*
 * Wraps Android Log and a separate Logger utility behind one tag prefix, and keeps a small
 * key-value record of playback diagnostics. initLogger sets the prefix and the debug flag that the
 * verbose, debug and info methods check before writing. Error and warning calls are written
 * whether or not debug mode is on. saveRecord fills a shared map, which getRecord or printRecord
 * encodes through SubtitleUtils and returns or prints.
 */
package com.youku.player.base.logger;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.youku.YKAnTracker.tool.CommonUnitil;
import com.youku.logger.utils.LogFile;
import com.youku.logger.utils.Logger;
import com.youku.player.base.utils.SubtitleUtils;

import java.util.HashMap;

public class LG {
	/**
	 * Replaced by initLogger; every tag is this prefix plus an optional sub-tag, e.g.
	 * "youku_player_sdk_" + "YoukuPlayerClient".
	 */
	public static String TAG = "youku_player_sdk_";

	public static final String UPLOAD_LOG_URL =  "http://logs.example/uploadlog/upload/";

	/**
	 * Appended only to the Log tag in the error methods, so those lines carry a distinct tag.
	 */
	public static String ERROR_KEY = "_ErrorMsg";
	/**
	 * Stays false until initLogger is called, so debug-gated output is silent by default.
	 */
	private static boolean isDebugMode = false;

	/**
	 * Key names meant for saveRecord.
	 */
	public static String PLAYER_UA_URL = "player_ua_url";
	public static String PLAYER_REQUEST_URL = "player_request_url";
	public static String PLAYER_PLAY_URL = "player_play_url";
	public static String PLAYER_PLAY_TYPE = "player_play_type";
	public static String PLAYER_PLAY_DEFINITION = "player_play_definition";
    public static String PLAYER_PLAY_CURRENT_SLICE = "player_play_current_slice";

	/**
	 * Static and shared by all callers; saving an existing key replaces its earlier value.
	 */
	private static java.util.HashMap<String, String> LOG_RECORD = new java.util.HashMap<String, String>();

	public static void saveRecord(String key, String value) {
		LOG_RECORD.put(key, value);
	}

	public static void clearRecord() {
		LOG_RECORD.clear();
	}

	public static String getRecord() {
		String record = "";
		try {
			String record_info = LOG_RECORD.toString();
			// Any failure while encoding returns a fixed message instead of throwing.
			record = SubtitleUtils.encode(record_info);
		} catch (Exception e) {
			record = "getRecord Exception";
			e.printStackTrace();
		}
		return record;
	}

	public static String getGUID(Context context) {
	    return CommonUnitil.getGUID(context);
	}

	public static void printRecord() {

		try {
			String record;
			// An empty map prints nothing; otherwise the encoded map is written at error level
			// under the tag "LR".
			if (!LOG_RECORD.isEmpty()) {
				String record_info = LOG_RECORD.toString();
				record = SubtitleUtils.encode(record_info);
				Log.e("LR", "log_record : " + record);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void initLogger(String tag, boolean isDebug, boolean isInitLogDir) {
		TAG = tag;
		isDebugMode = isDebug;
		// isInitLogDir is only consulted in debug mode; in release mode no log directory is set
		// up.
		if (isDebugMode) {
			Logger.setDebugMode(true);
			if (isInitLogDir) {
				// LogDir ：其实是大目录
				try {
					LogFile.init(Environment.getExternalStorageDirectory().getPath() + "/youku_player_sdk/log", "player_sdk_log");
					LogFile.setLog2File(false);//此语句表示不写log到本地

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			Logger.setDebugMode(false);
		}
	}

	public static void v(String subTAG, String msg) {
		if (isDebugMode) Log.v(TAG + subTAG, msg);
	}

	public static void printStackTrace(Throwable tr) {
		if(isDebugMode) Logger.v(TAG, tr);
	}

	public static void v(String subTAG, String msg, Throwable tr) {
		if (isDebugMode) Log.v(TAG + subTAG, msg);
	}

	public static void v(String msg) {
		if (isDebugMode) Log.v(TAG, msg);
	}

	public static void v(String msg, Throwable tr) {
		if (isDebugMode) Log.v(TAG, msg, tr);
	}

	public static void d(String subTAG, String msg) {
		if (isDebugMode) Log.v(TAG + subTAG, msg);
	}

	public static void d(String subTAG, String msg, Throwable tr) {
		if(isDebugMode) Log.v(TAG + subTAG, msg, tr);
	}

	public static void d(String msg) {
		if (isDebugMode) Log.v(TAG, msg);
	}

	public static void d(String msg, Throwable tr) {
		if(isDebugMode) Log.v(TAG, msg, tr);
	}

	/**
	 * Errors go both to Logger and to Log, with ERROR_KEY appended on the Log tag.
	 */
	public static void e(String subTAG, String msg) {
		Logger.e(TAG + subTAG, msg);
		Log.e(TAG + subTAG + ERROR_KEY, msg);
	}

	public static void e(String subTAG, String msg, Throwable tr) {
		Logger.e(TAG + subTAG, msg, tr);
		Log.e(TAG + subTAG + ERROR_KEY, msg);
	}

	public static void e(String msg) {
		Logger.e(TAG, msg);
		Log.e(TAG + ERROR_KEY, msg);
	}

	public static void e(String msg, Throwable tr) {
		Logger.e(TAG, msg, tr);
		Log.e(TAG + ERROR_KEY, msg, tr);
	}

	public static void i(String subTAG, String msg) {
		if (isDebugMode) Log.i(TAG + subTAG, msg);
	}

	public static void i(String subTAG, String msg, Throwable tr) {
		if(isDebugMode) Log.i(TAG + subTAG, msg, tr);
	}

	public static void i(String msg) {
		if(isDebugMode) Log.i(TAG, msg);
	}

	public static void i(String msg, Throwable tr) {
		if(isDebugMode) Log.i(TAG, msg, tr);
	}

	public static void w(String subTAG, String msg) {
		// Warnings go only through Logger, without checking isDebugMode.
		Logger.w(TAG + subTAG, msg);
	}

	public static void w(String subTAG, String msg, Throwable tr) {
		Logger.w(TAG + subTAG, msg, tr);
	}

	public static void w(String msg) {
		Logger.w(TAG, msg);
	}

	public static void w(String msg, Throwable tr) {
		Logger.w(TAG, msg, tr);
	}

	public static void dd(String subTAG, boolean realDebug, String msg) {
		// Gated by the caller's flag instead of isDebugMode, so it prints even in release mode
		// when realDebug is true.
		if(realDebug) Log.v(TAG + subTAG, msg);
	}

}
