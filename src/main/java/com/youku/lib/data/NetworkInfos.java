package com.youku.lib.data;

/**
 * Network state sent to subscribers; the launcher's NetworkInfos plus networkAvailable.
 */
public class NetworkInfos extends com.youku.launcher.lib.data.NetworkInfos {

	public boolean networkAvailable = false;
}
