package com.youku.player.utils;

/** Proxy of a mobile access point. */
public class APN {
	private String proxy;
	private String port;

	public APN(String proxy, String port) {
		this.proxy = proxy;
		this.port = port;
	}

	public String getProxy() {
		return proxy;
	}

	public String getPort() {
		return port;
	}
}
