/*
 * Plain stand-in for the HiSilicon video decoder library (libhisivideo), native code that cannot be had. It holds no decoder; it lets the
 * receiver run.
 */
package com.hpplay.happyplay;

public class hisivideo {
	private static hisivideo instance;

	public static synchronized hisivideo getInstance() {
		if (instance == null)
			instance = new hisivideo();
		return instance;
	}
}
