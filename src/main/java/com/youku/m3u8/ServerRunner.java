package com.youku.m3u8;

import java.io.IOException;

import fi.iki.elonen.NanoHTTPD;

/**
 * Starts a proxy server in the background (daemon threads), so the caller goes on. Returns false
 * when the server could not start (e.g. its port is taken), so the caller need not use it.
 */
public class ServerRunner {

	public static boolean executeInstance(NanoHTTPD server) {
		try {
			server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
}
