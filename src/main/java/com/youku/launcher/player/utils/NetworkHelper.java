/*
 * Reports the current network state as a NetworkInfos snapshot built from the system connectivity
 * and Wi-Fi services. getInstance keeps one helper per process, holding the first context passed;
 * later contexts are ignored. Each getNetworkInfos call queries the services again and logs the
 * result.
 */
package com.youku.launcher.player.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.youku.launcher.lib.data.NetworkInfos;
import com.youku.logger.utils.Logger;

public final class NetworkHelper {
	private static final String TAG = NetworkHelper.class.getSimpleName();
    private static NetworkHelper Instance;
    private Context mContext;

    public static synchronized NetworkHelper getInstance(Context cxt) {
    	if (Instance == null) 
    		Instance = new NetworkHelper(cxt);
    	return Instance;
    }

    private NetworkHelper(Context cxt) {
    	mContext = cxt;
    }

    public NetworkInfos getNetworkInfos() {

		ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		NetworkInfo activeInfo = null;
		if (connectivityManager != null) {
            activeInfo = connectivityManager.getActiveNetworkInfo();
        }
		
        NetworkInfos info = new NetworkInfos();
		// No active network, or one neither connected nor connecting, marks the network as down
		// with both link flags false.
		if (activeInfo == null || !activeInfo.isConnectedOrConnecting()) {
			Logger.d(TAG, "checkAndDispatchNetworkState, networkDisconnected");
			info.networkDisconnected = true;
			info.wifiConnected = false;
			info.ethernetConnected = false;
			
        } else if (activeInfo != null && activeInfo.isConnectedOrConnecting()) {
        	info.networkDisconnected = false;
         	int net_type = activeInfo.getType();
			Logger.d(TAG, "checkAndDispatchNetworkState, type = " + net_type);
			// Only ethernet and Wi-Fi types set the link flags here; other types, such as mobile,
			// leave them untouched.
			if (net_type == ConnectivityManager.TYPE_ETHERNET) {
				info.wifiConnected = false;
				info.ethernetConnected = true;
			} else if (net_type == ConnectivityManager.TYPE_WIFI) {
				WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
				boolean isWifiEnable = wifiManager.isWifiEnabled();
				if (isWifiEnable) {
					WifiInfo wifiInfo = wifiManager.getConnectionInfo();
					if (wifiInfo != null) {
						// calculateSignalLevel with 4 levels returns 0 to 3; adding 1 stores 1 to
						// 4, e.g. a strongest-signal level 3 becomes 4.
						int level = WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 4) + 1;
						info.wifiLevel = level;
					}
					info.wifiConnected = true;
					info.ethernetConnected = false;
				} else {
					// An active Wi-Fi network while the Wi-Fi radio reports disabled is recorded
					// as ethernet.
					info.wifiConnected = false;
					info.ethernetConnected = true;
				}
			}
			
        }
        
        Log.i(TAG, "info :" + info);
        return info;
    }
}
