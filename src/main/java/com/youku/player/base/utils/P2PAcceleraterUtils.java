package com.youku.player.base.utils;

import android.content.Context;

/**
 * Face of the P2P accelerator. The accelerator is a native library that this build doesn't carry,
 * so it never reports started and addresses pass through unchanged (the player then plays the
 * CDN address itself).
 */
public class P2PAcceleraterUtils {

	private static boolean cibnDomain;
	private static boolean vodStarted = false;
	private static boolean liveStarted = false;

	public static void setDomain(Context context, boolean cibn) {
		cibnDomain = cibn;
	}

	public static void p2pAccStart() {
		vodStarted = false;
		liveStarted = false;
	}

	public static boolean getP2PAccVodIsStart() {
		return vodStarted;
	}

	public static boolean getP2PAccLiveIsStart() {
		return liveStarted;
	}

	public static String p2pAccGetPCDNAddressVod(String url) {
		return url;
	}

	public static String p2pAccGetPCDNAddressLive(String url) {
		return url;
	}
}
