/*
 * Hashes a file by streaming it through MD5 in 4096-byte reads. It returns the digest as 32
 * lower-case hex characters, or null after logging any error; the stream is closed either way.
 */
package com.youku.youkuacc;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * MD5 of a downloaded accelerator file, as lower-case hex.
 */
public class MD5Util {

	private static final char[] HEX = "0123456789abcdef".toCharArray();

	public static String md5sum(String filename) {
		InputStream in = null;
		try {
			in = new FileInputStream(filename);
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) > 0) {
				md5.update(buffer, 0, n);
			}
			byte[] b = md5.digest();
			StringBuilder sb = new StringBuilder(b.length * 2);
			for (int i = 0; i < b.length; i++) {
				// High nibble first: byte 0xA3 gives HEX[10] = 'a', then HEX[3] = '3'.
				sb.append(HEX[(b[i] & 0xf0) >>> 4]).append(HEX[b[i] & 0x0f]);
			}
			return sb.toString();
		} catch (Exception e) {
			YoukuAccLog.e(ErrorCode.TAG, YoukuAccLog.toString(e));
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
