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
