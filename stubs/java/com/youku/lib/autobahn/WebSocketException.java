/*
 * Stand-in for the WebSocket client library the app bundles as com.youku.lib.autobahn (not in the
 * first commit): only the members its callers (PayDialog) use, handing on to the served
 * org.java-websocket:Java-WebSocket client.
 */
package com.youku.lib.autobahn;

public class WebSocketException extends Exception {

	public WebSocketException(String message) {
		super(message);
	}

	public WebSocketException(String message, Throwable cause) {
		super(message, cause);
	}
}
