/*
 * Keeps one cached network status per process. refresh() recomputes connected and networkType from
 * the soft-AP flag, the active network and the flag set by setNetworkConnected, and the getters
 * return what the last refresh found. The setters only store flags, so refresh() must run after
 * them before isConnected reflects the change.
 */
package com.hpplay.happyplay;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

/** The daemon's view of the network: connected or not, over Wi-Fi or the device's own AP. */
final class StatusNotifier {
	private static StatusNotifier instance;
	private final Context context;
	private boolean connected = false;
	private boolean softApEnabled = false;
	private boolean networkConnected = false;
	private String networkType = "";

	private StatusNotifier(Context context) {
		this.context = context;
	}

	static synchronized StatusNotifier getInstance(Context context) {
		if (instance == null)
			instance = new StatusNotifier(context.getApplicationContext());
		return instance;
	}

	void refresh() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// Soft AP takes precedence over any active network and always counts as connected.
		if (softApEnabled) {
			connected = true;
			networkType = "AP";
		} else if (info != null && info.isConnected()) {
			connected = true;
			networkType = info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : info.getTypeName();
		} else {
			// With no active connected network, falls back to the value given to
			// setNetworkConnected.
			connected = networkConnected;
			networkType = "";
		}
	}

	boolean isConnected() {
		return connected;
	}

	String getNetworkType() {
		return networkType;
	}

	boolean hasConnection() {
		return connected || networkConnected;
	}

	void setSoftApEnabled(boolean enabled) {
		softApEnabled = enabled;
	}

	void setNetworkConnected(boolean value) {
		networkConnected = value;
	}

	/** WifiManager's hidden AP state (10..14), read by reflection; 14 (failed) when unknown. */
	int getWifiApState(WifiManager manager) {
		try {
			// getWifiApState is looked up by reflection. Any failure, including a missing method
			// or a null result, maps to 14.
			return (Integer) manager.getClass().getMethod("getWifiApState").invoke(manager);
		} catch (Exception e) {
			return 14;
		}
	}
}
