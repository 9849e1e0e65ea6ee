package com.youku.player.base.utils;

import java.net.URI;

public class StringUtil {

	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	/** "null" as text counts as null too. */
	public static boolean isNull(String s) {
		return isEmpty(s) || "null".equalsIgnoreCase(s.trim());
	}

	public static String toString(long value) {
		return String.valueOf(value);
	}

	public static String toString(int value) {
		return String.valueOf(value);
	}

	public static int string2Int(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static float string2Float(String s) {
		try {
			return Float.parseFloat(s.trim());
		} catch (Exception e) {
			return 0f;
		}
	}

	public static String toMD5(String s) {
		return MD5Utils.getMD5Lower(s);
	}

	/** Dotted form of an IPv4 address held in an int (lowest byte first, as the native player gives it). */
	public static String getIp(int ip) {
		return (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + ((ip >>> 24) & 0xff);
	}

	/** Host part of a URL, "" when it has none. */
	public static String getIp(String url) {
		try {
			String host = new URI(url).getHost();
			return host == null ? "" : host;
		} catch (Exception e) {
			return "";
		}
	}
}
