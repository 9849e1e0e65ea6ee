package com.youku.common.wifi.model;

/**
 * State of an access point for this device.
 */
public enum ApStatus {
    CURRENT, ENABLED, CONNECTING, DISABLED, UNKNOWN
}
