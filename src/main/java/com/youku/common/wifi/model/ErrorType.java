package com.youku.common.wifi.model;

/**
 * Why a Wi-Fi search failed.
 */
public enum ErrorType {
    WIFI_DISABLED, SCAN_FAILED
}
