package com.youku.player.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkHelpers {

	private static NetworkInfo active(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = active(context);
		return info != null && info.isConnected();
	}

	/** Type of the active network, -1 without one. */
	public static int queryPreferedNetworkType(Context context) {
		NetworkInfo info = active(context);
		return info == null ? -1 : info.getType();
	}

	/** A mobile APN proxy is in use (the system's default proxy is set). */
	public static boolean useMobile() {
		String host = System.getProperty("http.proxyHost");
		return host != null && host.length() > 0;
	}

	public static APN queryPreferedApn(Context context) {
		return new APN(System.getProperty("http.proxyHost"), System.getProperty("http.proxyPort"));
	}
}
