/*
 * Stand-in for the WebSocket client library the app bundles as com.youku.lib.autobahn (not in the
 * first commit): only the members its callers (PayDialog) use, handing on to the served
 * org.java-websocket:Java-WebSocket client.
 */
package com.youku.lib.autobahn;

/**
 * A WebSocket connection's events, delivered on the main thread.
 */
public interface WebSocket {

	interface ConnectionHandler {
		void onOpen();

		void onClose(int code, String reason);

		void onTextMessage(String payload);

		void onRawTextMessage(byte[] payload);

		void onBinaryMessage(byte[] payload);
	}
}
