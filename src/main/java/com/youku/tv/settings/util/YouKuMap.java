/*
 * Maps weather status codes to drawable resource ids and converts settings option strings between
 * their display titles and stored values. All three tables are static HashMaps filled by static
 * initializers in textual order when the class is first used. The two weather tables are private
 * and reached only through getWeatherDayIcon and getWeatherNightIcon, which turn any key into a
 * String and fall back to the not-available drawable. SETTING_MAP is public and read directly,
 * with titles and values held as keys of the same map. Its strings come from
 * YoukuTVBaseApplication.getStr during class initialization, so they are resolved once and kept.
 */
package com.youku.tv.settings.util;

import com.youku.lib.YoukuTVBaseApplication;
import com.youku.tv.settings.R;

import java.util.HashMap;
import java.util.Map;

public class YouKuMap {

	private static final String TAG = YouKuMap.class.getSimpleName();

	/**
	 * Keys are two-character strings. A lookup only matches when the caller's key converts to
	 * exactly that text, so the leading zero matters.
	 */
	private static Map<String, Integer> WEATHER_DAY_ICON_MAP = new HashMap<String, Integer>();
	static {
		// Several codes share one drawable, for example "04", "05", "10", "11" and "12" all give
		// selector_thunderstorms_08. The number in a drawable name does not follow the key: "03"
		// gives selector_shower_05.
		WEATHER_DAY_ICON_MAP.put("00", R.drawable.selector_sunny_00);
		WEATHER_DAY_ICON_MAP.put("01", R.drawable.selector_partlycloudy_01);
		WEATHER_DAY_ICON_MAP.put("02", R.drawable.selector_cloudy_02);
		WEATHER_DAY_ICON_MAP.put("03", R.drawable.selector_shower_05);
		WEATHER_DAY_ICON_MAP.put("04", R.drawable.selector_thunderstorms_08);
		WEATHER_DAY_ICON_MAP.put("05", R.drawable.selector_thunderstorms_08);
		WEATHER_DAY_ICON_MAP.put("06", R.drawable.selector_mixedrainsnow_12);
		WEATHER_DAY_ICON_MAP.put("07", R.drawable.selector_drizzle_06);
		WEATHER_DAY_ICON_MAP.put("08", R.drawable.selector_rain_07);
		WEATHER_DAY_ICON_MAP.put("09", R.drawable.selector_rain_07);
		WEATHER_DAY_ICON_MAP.put("10", R.drawable.selector_thunderstorms_08);
		WEATHER_DAY_ICON_MAP.put("11", R.drawable.selector_thunderstorms_08);
		WEATHER_DAY_ICON_MAP.put("12", R.drawable.selector_thunderstorms_08);
		WEATHER_DAY_ICON_MAP.put("13", R.drawable.selector_lightsnow_10);
		WEATHER_DAY_ICON_MAP.put("14", R.drawable.selector_lightsnow_10);
		WEATHER_DAY_ICON_MAP.put("15", R.drawable.selector_snow_11);
		WEATHER_DAY_ICON_MAP.put("16", R.drawable.selector_snow_11);
		WEATHER_DAY_ICON_MAP.put("17", R.drawable.selector_snow_11);
		WEATHER_DAY_ICON_MAP.put("18", R.drawable.selector_foggy_03);
		WEATHER_DAY_ICON_MAP.put("19", R.drawable.selector_hail_09);
		WEATHER_DAY_ICON_MAP.put("20", R.drawable.selector_haze_04);
		WEATHER_DAY_ICON_MAP.put("21", R.drawable.selector_rain_07);
		WEATHER_DAY_ICON_MAP.put("22", R.drawable.selector_rain_07);
		WEATHER_DAY_ICON_MAP.put("23", R.drawable.selector_rain_07);
		WEATHER_DAY_ICON_MAP.put("24", R.drawable.selector_rain_07);
		WEATHER_DAY_ICON_MAP.put("25", R.drawable.selector_rain_07);
		WEATHER_DAY_ICON_MAP.put("26", R.drawable.selector_snow_11);
		WEATHER_DAY_ICON_MAP.put("27", R.drawable.selector_snow_11);
		WEATHER_DAY_ICON_MAP.put("28", R.drawable.selector_snow_11);
		WEATHER_DAY_ICON_MAP.put("29", R.drawable.selector_haze_04);
		WEATHER_DAY_ICON_MAP.put("30", R.drawable.selector_haze_04);
		WEATHER_DAY_ICON_MAP.put("31", R.drawable.selector_haze_04);
		// Only "53" is listed after "31". Every code from "32" to "52" has no entry, so those
		// codes get the not-available drawable from the lookup methods.
		WEATHER_DAY_ICON_MAP.put("53", R.drawable.selector_haze_04);
		// "99" maps to the same drawable the lookup methods use as their fallback, so its result
		// cannot be told apart from an unknown code.
		WEATHER_DAY_ICON_MAP.put("99", R.drawable.selector_notavailable_15);
	}

	/**
	 * Holds only "00" and "01". Every other code, including ones present in the day table, gets
	 * the not-available drawable at night rather than the day icon.
	 */
	private static Map<String, Integer> WEATHER_NIGHT_ICON_MAP = new HashMap<String, Integer>();
	static {
		WEATHER_NIGHT_ICON_MAP.put("00", R.drawable.selector_fairnight_13);
		WEATHER_NIGHT_ICON_MAP.put("01", R.drawable.selector_partlycloudynight_14);
	}

	// Maps option titles to their values and values back to their titles
	public static Map<String, String> SETTING_MAP = new HashMap<String, String>();
	static {
		// First half, keyed by the localized title and giving the value. Because both directions
		// share one map, a caller that passes either a title or a value gets the other string
		// back. Any string not put here returns null from get.
		SETTING_MAP.put(YoukuTVBaseApplication.getStr(R.string.lib_option_title_player_type_software), YoukuTVBaseApplication.getStr(R.string.lib_option_value_player_type_software));
		SETTING_MAP.put(YoukuTVBaseApplication.getStr(R.string.lib_option_title_player_type_hardware), YoukuTVBaseApplication.getStr(R.string.lib_option_value_player_type_hardware));
		SETTING_MAP.put(YoukuTVBaseApplication.getStr(R.string.lib_option_title_player_type_compatible), YoukuTVBaseApplication.getStr(R.string.lib_option_value_player_type_compatible));
		SETTING_MAP.put(YoukuTVBaseApplication.getStr(R.string.lib_option_title_aspect_ratio_original), YoukuTVBaseApplication.getStr(R.string.lib_option_value_aspect_ratio_original));
		SETTING_MAP.put(YoukuTVBaseApplication.getStr(R.string.lib_option_title_aspect_ratio_fullscreen), YoukuTVBaseApplication.getStr(R.string.lib_option_value_aspect_ratio_fullscreen));
		SETTING_MAP.put(YoukuTVBaseApplication.getStr(R.string.lib_option_title_dlna_name_livingroom), YoukuTVBaseApplication.getStr(R.string.lib_option_value_dlna_name_livingroom));
		SETTING_MAP.put(YoukuTVBaseApplication.getStr(R.string.lib_option_title_dlna_name_bedroom), YoukuTVBaseApplication.getStr(R.string.lib_option_value_dlna_name_bedroom));
		SETTING_MAP.put(YoukuTVBaseApplication.getStr(R.string.lib_option_title_dlna_name_largescreen), YoukuTVBaseApplication.getStr(R.string.lib_option_value_dlna_name_largescreen));
		SETTING_MAP.put(YoukuTVBaseApplication.getStr(R.string.lib_option_title_format_auto), YoukuTVBaseApplication.getStr(R.string.lib_option_value_format_auto));
		SETTING_MAP.put(YoukuTVBaseApplication.getStr(R.string.lib_option_title_format_4K), YoukuTVBaseApplication.getStr(R.string.lib_option_value_format_4K));
		SETTING_MAP.put(YoukuTVBaseApplication.getStr(R.string.lib_option_title_format_1080P), YoukuTVBaseApplication.getStr(R.string.lib_option_value_format_1080P));
		SETTING_MAP.put(YoukuTVBaseApplication.getStr(R.string.lib_option_title_format_hd2), YoukuTVBaseApplication.getStr(R.string.lib_option_value_format_hd2));
		SETTING_MAP.put(YoukuTVBaseApplication.getStr(R.string.lib_option_title_format_hd), YoukuTVBaseApplication.getStr(R.string.lib_option_value_format_hd));
		SETTING_MAP.put(YoukuTVBaseApplication.getStr(R.string.lib_option_title_format_sd), YoukuTVBaseApplication.getStr(R.string.lib_option_value_format_sd));
		SETTING_MAP.put(YoukuTVBaseApplication.getStr(R.string.lib_option_title_to_collect), YoukuTVBaseApplication.getStr(R.string.lib_option_value_to_collect));
		SETTING_MAP.put(YoukuTVBaseApplication.getStr(R.string.lib_option_title_collected), YoukuTVBaseApplication.getStr(R.string.lib_option_value_collected));
		SETTING_MAP.put(YoukuTVBaseApplication.getStr(R.string.lib_option_title_on), YoukuTVBaseApplication.getStr(R.string.lib_option_value_on));
		SETTING_MAP.put(YoukuTVBaseApplication.getStr(R.string.lib_option_title_off), YoukuTVBaseApplication.getStr(R.string.lib_option_value_off));
		SETTING_MAP.put(YoukuTVBaseApplication.getStr(R.string.lib_option_title_dpad_key_up_down_control_volume), YoukuTVBaseApplication.getStr(R.string.lib_option_value_dpad_key_up_down_control_volume));
		SETTING_MAP.put(YoukuTVBaseApplication.getStr(R.string.lib_option_title_dpad_key_up_down_show_info_bar), YoukuTVBaseApplication.getStr(R.string.lib_option_value_dpad_key_up_down_show_info_bar));
		// For the three language options the key and the value are the same string, so each entry
		// maps to itself. That is why they have no counterpart in the reverse block below.
		SETTING_MAP.put(YoukuTVBaseApplication.getStr(R.string.lib_option_language_ch), YoukuTVBaseApplication.getStr(R.string.lib_option_language_ch));
		SETTING_MAP.put(YoukuTVBaseApplication.getStr(R.string.lib_option_language_eg), YoukuTVBaseApplication.getStr(R.string.lib_option_language_eg));
		SETTING_MAP.put(YoukuTVBaseApplication.getStr(R.string.lib_option_language_yue), YoukuTVBaseApplication.getStr(R.string.lib_option_language_yue));

		// Second half, keyed by the value and giving the title. HashMap.put replaces an existing
		// key, so if a value string ever equals some title string, this later entry wins and the
		// title-to-value mapping for that string is lost.
		SETTING_MAP.put(YoukuTVBaseApplication.getStr(R.string.lib_option_value_player_type_software), YoukuTVBaseApplication.getStr(R.string.lib_option_title_player_type_software));
		SETTING_MAP.put(YoukuTVBaseApplication.getStr(R.string.lib_option_value_player_type_hardware), YoukuTVBaseApplication.getStr(R.string.lib_option_title_player_type_hardware));
		SETTING_MAP.put(YoukuTVBaseApplication.getStr(R.string.lib_option_value_player_type_compatible), YoukuTVBaseApplication.getStr(R.string.lib_option_title_player_type_compatible));
		SETTING_MAP.put(YoukuTVBaseApplication.getStr(R.string.lib_option_value_aspect_ratio_original), YoukuTVBaseApplication.getStr(R.string.lib_option_title_aspect_ratio_original));
		SETTING_MAP.put(YoukuTVBaseApplication.getStr(R.string.lib_option_value_aspect_ratio_fullscreen), YoukuTVBaseApplication.getStr(R.string.lib_option_title_aspect_ratio_fullscreen));
		SETTING_MAP.put(YoukuTVBaseApplication.getStr(R.string.lib_option_value_dlna_name_livingroom), YoukuTVBaseApplication.getStr(R.string.lib_option_title_dlna_name_livingroom));
		SETTING_MAP.put(YoukuTVBaseApplication.getStr(R.string.lib_option_value_dlna_name_bedroom), YoukuTVBaseApplication.getStr(R.string.lib_option_title_dlna_name_bedroom));
		SETTING_MAP.put(YoukuTVBaseApplication.getStr(R.string.lib_option_value_dlna_name_largescreen), YoukuTVBaseApplication.getStr(R.string.lib_option_title_dlna_name_largescreen));
		SETTING_MAP.put(YoukuTVBaseApplication.getStr(R.string.lib_option_value_format_auto), YoukuTVBaseApplication.getStr(R.string.lib_option_title_format_auto));
		SETTING_MAP.put(YoukuTVBaseApplication.getStr(R.string.lib_option_value_format_4K), YoukuTVBaseApplication.getStr(R.string.lib_option_title_format_4K));
		SETTING_MAP.put(YoukuTVBaseApplication.getStr(R.string.lib_option_value_format_1080P), YoukuTVBaseApplication.getStr(R.string.lib_option_title_format_1080P));
		SETTING_MAP.put(YoukuTVBaseApplication.getStr(R.string.lib_option_value_format_hd2), YoukuTVBaseApplication.getStr(R.string.lib_option_title_format_hd2));
		SETTING_MAP.put(YoukuTVBaseApplication.getStr(R.string.lib_option_value_format_hd), YoukuTVBaseApplication.getStr(R.string.lib_option_title_format_hd));
		SETTING_MAP.put(YoukuTVBaseApplication.getStr(R.string.lib_option_value_format_sd), YoukuTVBaseApplication.getStr(R.string.lib_option_title_format_sd));
		SETTING_MAP.put(YoukuTVBaseApplication.getStr(R.string.lib_option_value_to_collect), YoukuTVBaseApplication.getStr(R.string.lib_option_title_to_collect));
		SETTING_MAP.put(YoukuTVBaseApplication.getStr(R.string.lib_option_value_collected), YoukuTVBaseApplication.getStr(R.string.lib_option_title_collected));
		SETTING_MAP.put(YoukuTVBaseApplication.getStr(R.string.lib_option_value_on), YoukuTVBaseApplication.getStr(R.string.lib_option_title_on));
		SETTING_MAP.put(YoukuTVBaseApplication.getStr(R.string.lib_option_value_off), YoukuTVBaseApplication.getStr(R.string.lib_option_title_off));
		SETTING_MAP.put(YoukuTVBaseApplication.getStr(R.string.lib_option_value_dpad_key_up_down_control_volume), YoukuTVBaseApplication.getStr(R.string.lib_option_title_dpad_key_up_down_control_volume));
		SETTING_MAP.put(YoukuTVBaseApplication.getStr(R.string.lib_option_value_dpad_key_up_down_show_info_bar), YoukuTVBaseApplication.getStr(R.string.lib_option_title_dpad_key_up_down_show_info_bar));
	}

	/**
	 * Returns the day drawable for a status code, never throwing. For a null key, an unmatched
	 * key, or an exception during conversion or lookup, it returns selector_notavailable_15, which
	 * is also the initial value of res.
	 */
	public static int getWeatherDayIcon(Object key) {
		int res = R.drawable.selector_notavailable_15;
		try {
			if (key == null) {
				res = R.drawable.selector_notavailable_15;
			} else {
				// String.valueOf uses the object's toString. An Integer 5 becomes "5", not "05",
				// so it misses the table and falls back. Callers must pass the code as the
				// zero-padded string or an object whose toString produces it.
				String status = String.valueOf(key);
				Integer icon = WEATHER_DAY_ICON_MAP.get(status);
				if (icon == null) {
					res = R.drawable.selector_notavailable_15;
				} else {
					res = icon;
				}
			}
		} catch (Exception e) {
			// Any exception here, such as one thrown by a key's own toString, is printed and
			// replaced by the fallback drawable instead of reaching the caller.
			e.printStackTrace();
			res = R.drawable.selector_notavailable_15;
		}
		return res;
	}

	/**
	 * Same steps and fallbacks as getWeatherDayIcon but against the night table. Only "00" and
	 * "01" produce a drawable other than selector_notavailable_15.
	 */
	public static int getWeatherNightIcon(Object key) {
		int res = R.drawable.selector_notavailable_15;
		try {
			if (key == null) {
				res = R.drawable.selector_notavailable_15;
			} else {
				String status = String.valueOf(key);
				// The night table is never combined with the day table, so a miss here returns the
				// not-available drawable even when the day table has the code.
				Integer icon = WEATHER_NIGHT_ICON_MAP.get(status);
				if (icon == null) {
					res = R.drawable.selector_notavailable_15;
				} else {
					res = icon;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			res = R.drawable.selector_notavailable_15;
		}
		return res;
	}

}
