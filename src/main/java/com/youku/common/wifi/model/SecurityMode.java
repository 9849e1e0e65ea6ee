package com.youku.common.wifi.model;

/**
 * Security of an access point, from its scan capabilities.
 */
public enum SecurityMode {
    OPEN, WEP, PSK, EAP
}
