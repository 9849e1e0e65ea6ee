/*
 * Parses cookie strings into insertion-ordered name-to-value maps and joins them back. Every
 * output ends with ';'. addCookie keeps the old values, while updateCookie lets the new ones
 * override.
 */
package com.youku.player.base.utils;

import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * "a=1;b=2;" cookie strings merged by name.
 */
public class Cookie {

	private static LinkedHashMap<String, String> parse(String cookie) {
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		if (TextUtils.isEmpty(cookie)) {
			return map;
		}
		for (String part : cookie.split(";")) {
			int eq = part.indexOf('=');
			// Parts without '=', or starting with it, are dropped. A repeated name keeps its last
			// value.
			if (eq > 0) {
				map.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim());
			}
		}
		return map;
	}

	private static String join(Map<String, String> map) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : map.entrySet()) {
			sb.append(e.getKey()).append('=').append(e.getValue()).append(';');
		}
		return sb.toString();
	}

	/** True when every name of newCookie is already in cookie. */
	public static boolean contains(String cookie, String newCookie) {
		return parse(cookie).keySet().containsAll(parse(newCookie).keySet());
	}

	/**
	 * For example, addCookie("a=1;", "a=2;b=3") gives "a=1;b=3;", while updateCookie gives
	 * "a=2;b=3;".
	 */
	public static String addCookie(String cookie, String newCookie) {
		LinkedHashMap<String, String> map = parse(cookie);
		for (Map.Entry<String, String> e : parse(newCookie).entrySet()) {
			if (!map.containsKey(e.getKey())) {
				map.put(e.getKey(), e.getValue());
			}
		}
		return join(map);
	}

	public static String updateCookie(String cookie, String newCookie) {
		LinkedHashMap<String, String> map = parse(cookie);
		map.putAll(parse(newCookie));
		return join(map);
	}
}
