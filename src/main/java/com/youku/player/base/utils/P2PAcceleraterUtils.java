package com.youku.player.base.utils;

import android.content.Context;

import com.youku.player.manager.AppContext;
import com.youku.player.manager.PlayDataParams;
import com.youku.youkuacc.PCDNManager;
import com.youku.youkuacc.PCDNType;

/**
 * Face of the P2P accelerator: starts the VOD and live accelerator services through PCDNManager
 * and asks it for the address to play. Without the native accelerator, or before its service is
 * bound, PCDNManager hands the address back unchanged (the player then plays the CDN address
 * itself).
 */
public class P2PAcceleraterUtils {

	private static Context mContext;
	private static boolean cibnDomain;
	private static boolean vodStarted = false;
	private static boolean liveStarted = false;

	public static void setDomain(Context context, boolean cibn) {
		mContext = context;
		cibnDomain = cibn;
	}

	public static void p2pAccStart() {
		String guid = AppContext.getInstance().playParams.GUID;
		PCDNManager.start(mContext, PCDNType.VOD, PlayDataParams.pid, guid, null, null, null);
		vodStarted = true;
		PCDNManager.start(mContext, PCDNType.LIVE, PlayDataParams.pid, guid, null, null, null);
		liveStarted = true;
	}

	public static boolean getP2PAccVodIsStart() {
		return vodStarted;
	}

	public static boolean getP2PAccLiveIsStart() {
		return liveStarted;
	}

	public static String p2pAccGetPCDNAddressVod(String url) {
		return PCDNManager.PCDNAddress(PCDNType.VOD, url);
	}

	public static String p2pAccGetPCDNAddressLive(String url) {
		return PCDNManager.PCDNAddress(PCDNType.LIVE, url);
	}
}
