/*
 * Decodes base64 text with the platform decoder and DEFAULT flags.
 */
package com.youku.player.base.utils;

public class Base64 {

	public static byte[] decodeBase64(String data) {
		return android.util.Base64.decode(data, android.util.Base64.DEFAULT);
	}
}
