/*
 * Stand-in for the WebSocket client library the app bundles as com.youku.lib.autobahn (not in the
 * first commit): only the members its callers (PayDialog) use, handing on to the served
 * org.java-websocket:Java-WebSocket client.
 */
package com.youku.lib.autobahn;

import android.os.Handler;
import android.os.Looper;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.net.URISyntaxException;
import java.nio.ByteBuffer;

/**
 * A WebSocket client connection on org.java_websocket, handing its events to a ConnectionHandler
 * on the main thread.
 */
public class WebSocketConnection {

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private WebSocketClient mClient;

	public void connect(String url, final WebSocket.ConnectionHandler handler) throws WebSocketException {
		URI uri;
		try {
			uri = new URI(url);
		} catch (URISyntaxException e) {
			throw new WebSocketException("invalid url " + url, e);
		}
		mClient = new WebSocketClient(uri) {
			@Override
			public void onOpen(ServerHandshake handshake) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						handler.onOpen();
					}
				});
			}

			@Override
			public void onMessage(final String message) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						handler.onTextMessage(message);
					}
				});
			}

			@Override
			public void onMessage(ByteBuffer bytes) {
				final byte[] payload = new byte[bytes.remaining()];
				bytes.get(payload);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						handler.onBinaryMessage(payload);
					}
				});
			}

			@Override
			public void onClose(final int code, final String reason, boolean remote) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						handler.onClose(code, reason);
					}
				});
			}

			@Override
			public void onError(Exception ex) {
			}
		};
		mClient.connect();
	}

	public boolean isConnected() {
		return mClient != null && mClient.isOpen();
	}

	public void sendTextMessage(String payload) {
		if (isConnected()) {
			mClient.send(payload);
		}
	}

	public void disconnect() {
		if (mClient != null) {
			mClient.close();
		}
	}
}
