package com.youku.m3u8;

import java.io.IOException;

import fi.iki.elonen.NanoHTTPD;

/**
 * Starts a proxy server in the background (daemon threads), so the caller goes on.
 */
public class ServerRunner {

	public static void executeInstance(NanoHTTPD server) {
		try {
			server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
