/*
 * Converts between three forms of picture quality: the 0 to 3 video level, the player's 1 to 4
 * quality code, and a Settings.SettingOption. Each method is a fixed switch where code equals
 * level plus one, so level 2 maps to code 3 and back, and codes 1 to 4 give FORMAT_SD, FORMAT_HD,
 * FORMAT_HD2 and FORMAT_1080P. Values outside the known range yield -1 or null rather than an
 * exception.
 */
package com.youku.launcher.player.utils;

import com.youku.launcher.player.data.Settings;
import com.youku.logger.utils.Logger;

public class QualityConvertUtil extends Utils_TVPlayer {
	private static final String TAG = "QualityConvertUtil";

	/**
	 * 将VideoLevel转换成当前使用的PE_QUALITY
	 * 
	 * @param videoLevel
	 *            取值范围 0~3
	 * @return PE_QUALITY video quality
	 */
	public static int convertVideoLevel2PE_QUALITY(int videoLevel) {
		// Stays -1 for any level outside 0 to 3, since the default case leaves it unchanged.
		int PE_QUALITY = -1;
		switch (videoLevel) {
		case 0:
			PE_QUALITY = 1;
			Logger.d(TAG,"convertVideoLevel2PE_QUALITY is PE_QUALITY_FLUENCY"+ PE_QUALITY);
			break;
		case 1:
			PE_QUALITY = 2;
			Logger.d(TAG,"convertVideoLevel2PE_QUALITY is PE_QUALITY_HIGH"+ PE_QUALITY);
			break;
		case 2:
			PE_QUALITY = 3;
			Logger.d(TAG,"convertVideoLevel2PE_QUALITY is PE_QUALITY_HD2" + PE_QUALITY);
			break;
		case 3:
			PE_QUALITY = 4;
			Logger.d(TAG,"convertVideoLevel2PE_QUALITY is PE_QUALITY_1080P" + PE_QUALITY);
			break;
		default:
			break;
		}
		Logger.d(TAG,"convertVideoLevel2PE_QUALITY is " + PE_QUALITY);
		return PE_QUALITY;
	}
	
	/**
	 * 将PE_QUALITY转换成VideoLevel
	 * 
	 * @param PE_QUALITY current using Video quality
	 * @return VideoLevel 0~3
	 */
	public static int convertPE_QUALITY2VideoLevel(int PE_QUALITY) {
		// Inverse of convertVideoLevel2PE_QUALITY: e.g. code 4 gives level 3, while 0 or 5 give
		// -1.
		int currentLevel = -1;
		switch (PE_QUALITY) {
		case 1:
			currentLevel = 0;
			break;
		case 2:
			currentLevel = 1;
			break;
		case 3:
			currentLevel = 2;
			break;
		case 4:
			currentLevel = 3;
			break;
		default:
			break;
		}
		return currentLevel;
	}
	
	/**
	 * 将PE_QUALITY转换成SettingOption
	 * 
	 * @param PE_QUALITY current using Video quality
	 * @return the matching SettingOption, or null if unknown
	 */
	public static Settings.SettingOption convertPE_QUALITY2SettingOption(int PE_QUALITY) {
		// Stays null for unknown codes; SettingDialogDataProvider drops such entries from its
		// list.
		Settings.SettingOption option = null;
		switch (PE_QUALITY) {
		case 1:
			option = Settings.SettingOption.FORMAT_SD;
			break;
		case 2:
			option = Settings.SettingOption.FORMAT_HD;
			break;
		case 3:
			option = Settings.SettingOption.FORMAT_HD2;
			break;
		case 4:
			option = Settings.SettingOption.FORMAT_1080P;
			break;
		default:
			break;
		}
		return option;
	}
}
