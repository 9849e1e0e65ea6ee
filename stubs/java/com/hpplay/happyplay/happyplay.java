/*
 * Plain stand-in for the AirPlay mirroring decoder library (libhappyplay with its FairPlay key exchange), native code that cannot be had. It holds no decoder; it lets the
 * receiver run.
 */
package com.hpplay.happyplay;

public class happyplay {
	private static happyplay instance;

	public static synchronized happyplay getInstance() {
		if (instance == null)
			instance = new happyplay();
		return instance;
	}

	public void func16(byte keyId) {
	}

	public void func15(android.view.Surface surface) {
	}
}
