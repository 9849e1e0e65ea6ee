/*
 * Receives the outcome of a Wi-Fi search: the list of access points found, or an ErrorType saying
 * why it failed.
 */
package com.youku.common.wifi.listener;

import com.youku.common.wifi.model.AccessPoint;
import com.youku.common.wifi.model.ErrorType;

import java.util.List;

public interface WifiSearchListener {
    void onSearchWifiSuccess(List<AccessPoint> results);

    void onSearchWifiFailed(ErrorType errorType);
}
