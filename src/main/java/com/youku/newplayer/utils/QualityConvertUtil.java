package com.youku.newplayer.utils;

import com.youku.lib.data.Settings;
import com.youku.lib.util.Utils_TVPlayer;
import com.youku.player.common.Constants;

/**
 * Maps between the video level of the settings (0 SD to 4 4K), the player's definition
 * PE_QUALITY (Constants.DEVICE_SUPPORT_DEFINITION_TYPE_*, which YoukuVideoPlayer takes and
 * reports: 0 flvhd to 4 4K) and setting options; the level names come from Utils_TVPlayer.
 */
public class QualityConvertUtil extends Utils_TVPlayer {

	/** Levels outside 0 to 4 give -1. */
	public static int convertVideoLevel2PE_QUALITY(int videoLevel) {
		return videoLevel >= 0 && videoLevel <= 4 ? Constants.DEVICE_SUPPORT_DEFINITION_TYPE_FLVHD + videoLevel : -1;
	}

	/** Definitions outside flvhd to 4K give -1. */
	public static int convertPE_QUALITY2VideoLevel(int PE_QUALITY) {
		return PE_QUALITY >= Constants.DEVICE_SUPPORT_DEFINITION_TYPE_FLVHD
				&& PE_QUALITY <= Constants.DEVICE_SUPPORT_DEFINITION_TYPE_4K
				? PE_QUALITY - Constants.DEVICE_SUPPORT_DEFINITION_TYPE_FLVHD : -1;
	}

	/** Unknown definitions give null. */
	public static Settings.SettingOption convertPE_QUALITY2SettingOption(int PE_QUALITY) {
		switch (PE_QUALITY) {
		case Constants.DEVICE_SUPPORT_DEFINITION_TYPE_FLVHD:
			return Settings.SettingOption.FORMAT_SD;
		case Constants.DEVICE_SUPPORT_DEFINITION_TYPE_HD:
			return Settings.SettingOption.FORMAT_HD;
		case Constants.DEVICE_SUPPORT_DEFINITION_TYPE_HD2:
			return Settings.SettingOption.FORMAT_HD2;
		case Constants.DEVICE_SUPPORT_DEFINITION_TYPE_HD3:
			return Settings.SettingOption.FORMAT_1080P;
		case Constants.DEVICE_SUPPORT_DEFINITION_TYPE_4K:
			return Settings.SettingOption.FORMAT_4K;
		default:
			return null;
		}
	}
}
