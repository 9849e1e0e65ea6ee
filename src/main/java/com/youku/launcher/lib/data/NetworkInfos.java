/*
 * Snapshot of network state: disconnected, Wi-Fi and Ethernet flags, a Wi-Fi signal level and a
 * type code. toString prints all five fields.
 */
package com.youku.launcher.lib.data;

public class NetworkInfos {

	/**
	 * The three flags start false; wifiLevel and type start at 0 until set.
	 */
	public boolean networkDisconnected = false;
	public boolean wifiConnected = false;
	public boolean ethernetConnected = false;
	public int wifiLevel;
	public int type;

	@Override
	public String toString() {
		return "NetworkInfos [networkDisconnected=" + networkDisconnected
				+ ", wifiConnected=" + wifiConnected + ", ethernetConnected="
				+ ethernetConnected + ", wifiLevel=" + wifiLevel + ", type="
				+ type + "]";
	}

}
