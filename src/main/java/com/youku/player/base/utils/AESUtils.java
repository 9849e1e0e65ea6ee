package com.youku.player.base.utils;

/**
 * Decrypts API replies with the key that ships with the native decoder package. That key is not
 * part of this build, so nothing can be decrypted: like a device without it, decrypt fails.
 */
public class AESUtils {

	public static byte[] decrypt(byte[] data) {
		throw new IllegalStateException("no AES key");
	}
}
