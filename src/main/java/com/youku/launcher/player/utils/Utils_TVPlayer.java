/*
 * Maps between integer video levels 0 to 3, stored quality value strings, option titles and
 * localized labels, and tests category titles against localized menu strings. qualityToLevel
 * accepts the value strings that levelToQuality produces. Unknown input yields "" from the
 * level-to-string methods and -1 from qualityToLevel.
 */
package com.youku.launcher.player.utils;

import android.content.Context;
import android.text.TextUtils;

import com.youku.launcher.lib.YoukuTVBaseApplication;
import com.youku.launcher.player.R;
import com.youku.launcher.player.data.Settings;

public class Utils_TVPlayer {
	private static final String TAG = "Utils_TVPlayer";
	public static Context mContext = null;

	public static String KEY_PLAYHISTORY = "playHistory";

	public static String KEY_CONFIGURATION = "configuration";

	public static boolean isMoveCats(String cat_title) {
		String items = YoukuTVBaseApplication.getStr(R.string.lib_menu_movie);
		// This is an exact, case-sensitive match against the localized movie menu string, and any
		// other category returns false.
		if (items.equals(cat_title)) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isCats4RelatedLargeItem(String cats) {
		// Returns true only for the variety, education and documentary menu titles, and an empty
		// or null string returns false before any resource lookup.
		if (!TextUtils.isEmpty(cats) && ((cats.equals(YoukuTVBaseApplication.getStr(R.string.lib_menu_variety))) || (cats.equals(YoukuTVBaseApplication.getStr(R.string.lib_menu_education))) || (cats.equals(YoukuTVBaseApplication.getStr(R.string.lib_menu_documentery)))))
			return true;
		else
			return false;
	}
	
	// convert a video level (0 standard, 1 high, 2 super, 3 1080p) to its quality value
	public static String levelToQuality(int videoLevel) {
		String preferQuality = "";

		// Levels outside 0 to 3, such as the -1 from qualityToLevel, fall through to default and
		// return the empty string.
		switch (videoLevel) {
		case 0:
			preferQuality = Settings.SettingOption.FORMAT_SD.getValue();
			break;

		case 1:
			preferQuality = Settings.SettingOption.FORMAT_HD.getValue();
			break;

		case 2:
			preferQuality = Settings.SettingOption.FORMAT_HD2.getValue();
			break;
			
		case 3:
			preferQuality = Settings.SettingOption.FORMAT_1080P.getValue();
			break;

		default:
			break;
		}

		return preferQuality;
	}
	
	// convert a video level to its display title
	public static String levelToQualityCh(int videoLevel) {
		String preferQuality = "";

		// Levels 0 to 2 come from string resources, but level 3 uses the FORMAT_1080P option
		// title. Any other level yields "".
		switch (videoLevel) {
		case 0:
			preferQuality = YoukuTVBaseApplication.getStr(R.string.lib_format_sd);
			break;

		case 1:
			preferQuality = YoukuTVBaseApplication.getStr(R.string.lib_format_hd);
			break;

		case 2:
			preferQuality = YoukuTVBaseApplication.getStr(R.string.lib_format_hd2);
			break;
			
		case 3:
			preferQuality = Settings.SettingOption.FORMAT_1080P.getTitle();
			break;

		default:
			break;
		}

		return preferQuality;
	}

	// decode quality to video level, whatever lower or upper; -1 if unknown
	public static int qualityToLevel(String quality) {
		// Stays -1 for null, empty or unmatched input, which the settings loader replaces with the
		// adapter's default level.
		int videoLevel = -1;
		if (!TextUtils.isEmpty(quality)) {
			// Branches are checked from 1080p downward and the first match wins, so the
			// upper-cased HD2 value gives 2. Only the exact value or its fully upper-cased form
			// matches, not mixed case.
			if (quality.equals(Settings.SettingOption.FORMAT_1080P.getTitle()) || quality.equals(Settings.SettingOption.FORMAT_1080P.getValue()) || quality.equals(Settings.SettingOption.FORMAT_1080P.getValue().toUpperCase())) {
				videoLevel = 3;
				
			}else if (quality.equals(YoukuTVBaseApplication.getStr(R.string.lib_format_hd2)) || quality.equals(Settings.SettingOption.FORMAT_HD2.getTitle()) || quality.equals(Settings.SettingOption.FORMAT_HD2.getValue()) || quality.equals(Settings.SettingOption.FORMAT_HD2.getValue().toUpperCase())) {
				videoLevel = 2;
				// high
			} else if (quality.equals(YoukuTVBaseApplication.getStr(R.string.lib_format_hd)) || 
					quality.equals(Settings.SettingOption.FORMAT_HD.getTitle()) || 
					quality.equals(Settings.SettingOption.FORMAT_HD.getValue()) || 
					quality.equals(Settings.SettingOption.FORMAT_HD.getValue().toUpperCase())) {
				videoLevel = 1;
				// standard
			} else if (quality.equals(YoukuTVBaseApplication.getStr(R.string.lib_format_sd)) || 
					quality.equals(Settings.SettingOption.FORMAT_SD.getTitle()) || 
					quality.equals(Settings.SettingOption.FORMAT_SD.getValue()) || 
					quality.equals(Settings.SettingOption.FORMAT_SD.getValue().toUpperCase())) {
				videoLevel = 0;
			}
			
		}
		return videoLevel;
	}
}
