package com.youku.common.wifi.model;

/**
 * One Wi-Fi network found by a search. level is the RSSI in dBm.
 */
public class AccessPoint implements java.io.Serializable {
    public String ssid;
    public ApStatus status = ApStatus.ENABLED;
    public int level;
    public SecurityMode securityMode = SecurityMode.OPEN;
    public String password;
    public String securityString;
}
