/*
 * Answers whether a network is up and what kind it is. Each call asks ConnectivityManager for the
 * active network afresh, so nothing but the manager itself is kept between calls.
 */
package com.youku.common.netstate;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Reads the active network from ConnectivityManager.
 */
public class NetStateManager {

    private final ConnectivityManager connectivityManager;

    public NetStateManager(Context context) {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public boolean isNetworkConnected() {
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public NetType getAPNType() {
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // No active network at all reports NONE; a present but unconnected one is still mapped by
        // its type.
        if (info == null) {
            return NetType.NONE;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return NetType.WIFI;
            case ConnectivityManager.TYPE_ETHERNET:
                return NetType.ETHERNET;
            case ConnectivityManager.TYPE_MOBILE:
                return NetType.MOBILE;
            // Any other type, such as Bluetooth or VPN, reports OTHER.
            default:
                return NetType.OTHER;
        }
    }
}
