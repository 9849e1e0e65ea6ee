/*
 * URL-encodes text as UTF-8. null gives "", and an encoding error returns the text unchanged.
 */
package com.youku.player.base.utils;

import java.net.URLEncoder;

public class SubtitleUtils {

	public static String encode(String text) {
		if (text == null) {
			return "";
		}
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (Exception e) {
			return text;
		}
	}
}
