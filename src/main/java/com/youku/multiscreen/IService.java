package com.youku.multiscreen;

import android.net.ConnectivityManager;

/**
 * A casting receiver run on the current network; networkManager is the Wi-Fi or Ethernet manager
 * of the active network.
 */
public interface IService {

    void startService(ConnectivityManager connectivityManager, Object networkManager);

    void stopService();
}
