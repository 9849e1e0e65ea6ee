/*
 * Reports how a Wi-Fi connect attempt ended: completed or failed.
 */
package com.youku.common.wifi.listener;

public interface WifiConnectListener {
    void OnWifiConnectCompleted();

    void OnWifiConnectFailed();
}
