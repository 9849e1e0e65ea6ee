package com.youku.player.base.utils;

/**
 * Signs API parameters with a key that is not part of this build: no signature is made, and
 * urlSignature leaves the URL unsigned.
 */
public class HMAC_SHA_Util {

	public static String getSignature(String params) {
		return null;
	}
}
