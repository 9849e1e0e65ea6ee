package com.youku.common.netstate;

/**
 * Kind of the active network.
 */
public enum NetType {
    NONE, WIFI, ETHERNET, MOBILE, OTHER
}
