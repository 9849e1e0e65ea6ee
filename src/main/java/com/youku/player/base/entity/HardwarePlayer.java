package com.youku.player.base.entity;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's hardware decoding choice per quality, kept in preferences.
 */
public class HardwarePlayer {

	/** Server answer about hardware decoding for a device. */
	public static class HardwarePlayerUserSetting {
		public String status;
		public int value;
	}

	public static class HardwarePlayerUtil {
		private static final String PREFS = "hardware_player";
		private static HardwarePlayerUtil instance;
		private int userSettingValue = 0;

		public static synchronized HardwarePlayerUtil getInstance() {
			if (instance == null) {
				instance = new HardwarePlayerUtil();
			}
			return instance;
		}

		/** -1: hardware decoding not allowed on this device; other values allow it. */
		public int getUserSettingValue() {
			return userSettingValue;
		}

		public void changeUserSetting(Context context, int quality, boolean hardware) {
			SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
			sp.edit().putBoolean("quality_" + quality, hardware).apply();
		}
	}
}
