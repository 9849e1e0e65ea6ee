/*
 * Form-encodes strings for use in URLs. If encoding throws, the input is returned unencoded.
 */
package com.youku.player.base.utils;

import java.net.URLEncoder;

public class Util {

	/** UTF-8 form encoding; null becomes "". */
	public static String URLEncoder(String s) {
		if (s == null) {
			return "";
		}
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}
}
