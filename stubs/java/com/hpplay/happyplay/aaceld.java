/*
 * Plain stand-in for the AAC-ELD audio decoder library (libaaceld) of mirrored audio, native code that cannot be had. It holds no decoder; it lets the
 * receiver run.
 */
package com.hpplay.happyplay;

public class aaceld {
	private static aaceld instance;

	public static synchronized aaceld getInstance() {
		if (instance == null)
			instance = new aaceld();
		return instance;
	}
}
