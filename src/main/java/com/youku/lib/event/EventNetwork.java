/*
 * An immutable carrier of one NetworkInfos, which UIMessageDispatchCenter hands to its
 * subscribers.
 */
package com.youku.lib.event;

import com.youku.lib.data.NetworkInfos;

/**
 * The network state changed.
 */
public class EventNetwork {
    private final NetworkInfos networkInfo;

    public EventNetwork(NetworkInfos networkInfo) {
        this.networkInfo = networkInfo;
    }

    public NetworkInfos getNetworkInfo() {
        return networkInfo;
    }
}
