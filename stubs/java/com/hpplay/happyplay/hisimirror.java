/*
 * Plain stand-in for the HiSilicon mirroring decoder library (libhisimirror), native code that cannot be had. It holds no decoder; it lets the
 * receiver run.
 */
package com.hpplay.happyplay;

public class hisimirror {
	private static hisimirror instance;

	public static synchronized hisimirror getInstance() {
		if (instance == null)
			instance = new hisimirror();
		return instance;
	}

	public void destroy(int index) {
	}
}
