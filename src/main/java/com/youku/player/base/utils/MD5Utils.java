/*
 * Lower-case hex MD5 of a string (as UTF-8) or of a file's bytes. A null string or a failure gives
 * "" for text, while a file that fails gives null.
 */
package com.youku.player.base.utils;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class MD5Utils {

	private static String hex(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			// The & 0xff keeps negative bytes to two digits. For example, byte -1 becomes "ff".
			sb.append(String.format("%02x", x & 0xff));
		}
		return sb.toString();
	}

	public static String getMD5Lower(String s) {
		if (s == null) {
			return "";
		}
		try {
			return hex(MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8")));
		} catch (Exception e) {
			return "";
		}
	}

	public static String getMD5Str(String s) {
		return getMD5Lower(s);
	}

	/** MD5 of a file's bytes, null when it can't be read. */
	public static String md5sum(String path) {
		InputStream in = null;
		try {
			in = new FileInputStream(path);
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				md.update(buf, 0, n);
			}
			return hex(md.digest());
		} catch (Exception e) {
			return null;
		} finally {
			CloseUtil.close(in);
		}
	}
}
