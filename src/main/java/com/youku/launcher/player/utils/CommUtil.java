/*
 * Small shared helpers: a lazily built, process-wide list of audio language entries, and a
 * visibility setter that only touches a view when the value actually changes.
 */
package com.youku.launcher.player.utils;

import android.view.View;

import com.youku.launcher.player.data.Language;

import java.util.ArrayList;

public class CommUtil {
	public static final String TAG = "CommUtil";
	public static final int MAX_DEVIATION_BETWEEN_POINT_AND_DURATION = 30;

	private static ArrayList<Language> languages = null;

	/**
	 * Synchronized so concurrent first calls build the list only once; every caller gets the same
	 * mutable list. Ids skip 5, so a Language's position in the list is not its id past index 4.
	 */
	public static synchronized ArrayList<Language> getLanguages() {
		if (languages == null) {
			languages = new ArrayList<Language>();
			languages.add(new Language(0, "default", "默认语言"));
			languages.add(new Language(1, "guoyu", "国语"));
			languages.add(new Language(2, "yue", "粤语"));
			languages.add(new Language(3, "chuan", "川话"));
			languages.add(new Language(4, "tai", "台湾"));
			languages.add(new Language(6, "en", "英语"));
			languages.add(new Language(7, "ja", "日语"));
			languages.add(new Language(8, "kr", "韩语"));
			languages.add(new Language(9, "in", "印度"));
			languages.add(new Language(10, "ru", "俄语"));
			languages.add(new Language(11, "fr", "法语"));
			languages.add(new Language(12, "de", "德语"));
			languages.add(new Language(13, "it", "意大利语"));
			languages.add(new Language(14, "es", "西班牙语"));
			languages.add(new Language(15, "th", "泰国语"));
			languages.add(new Language(16, "po", "葡萄牙语"));
		}

		return languages;
	}

	/**
	 * Null views are ignored, and the call is skipped when the view already has that visibility.
	 */
	public static void setVisibilityOfView(View v, int visibility) {
		if (null != v && v.getVisibility() != visibility) {
			v.setVisibility(visibility);
		}
	}
}
