package com.hpplay.happyplay;

import android.content.Intent;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;

/**
 * One AirPlay mirroring connection: answers /stream.xml, takes the /stream request, opens the
 * Mirror screen and reads the stream's 128-byte packet headers and payloads while it lasts. The
 * payloads are encrypted with the FairPlay key exchange of the native library, which is not
 * here: they are counted for the Mirror screen's statistics, not decoded.
 */
class MirrorClient implements Runnable {
	final mainServer server;
	final Socket socket;

	MirrorClient(mainServer server, Socket socket, byte unused) {
		this.server = server;
		this.socket = socket;
	}

	@Override
	public void run() {
		AppConfig3 state = server.playback;
		try {
			DataInputStream in = new DataInputStream(socket.getInputStream());
			while (!server.stopped) {
				HTTPPacket packet = AirplayClient.readPacket(in);
				if (packet == null)
					break;
				String request = packet.getRequest();
				if (request.startsWith("GET /stream.xml")) {
					server.sendStreamMessage(socket, server.screenWidth, server.screenHeight, "130.14", "AppleTV2,1", false, 60, false);
				} else if (request.startsWith("POST /stream")) {
					stream(in, state);
					break;
				} else {
					server.sendHttpOk(socket);
				}
			}
		} catch (IOException e) {
			Logger2.debug("Server", "Mirror client closed: " + e.getMessage());
		}
		state.isMirroring = false;
		state.hasMirrorService = false;
		state.mirrorStarted = false;
		state.mirrorVideoRunning = false;
		state.mirrorVideoStop = false;
		AppConfig3.mirrorSessionCount = Math.max(0, AppConfig3.mirrorSessionCount - 1);
		try {
			socket.close();
		} catch (IOException e) {
		}
	}

	private void stream(DataInputStream in, AppConfig3 state) throws IOException {
		state.hasMirrorService = true;
		state.mirrorStarted = true;
		state.isMirroring = true;
		state.mirrorVideoRunning = true;
		state.mirrorVideoStop = false;
		state.frameCount = 0;
		state.byteCount = 0;
		state.mirrorWidth = server.screenWidth;
		state.mirrorHeight = server.screenHeight;
		AppConfig3.mirrorSessionCount++;
		state.videoSocket = socket;
		Intent intent = new Intent(server.appContext, com.hpplay.player.Mirror.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		server.appContext.startActivity(intent);
		long start = System.currentTimeMillis();
		byte[] header = new byte[128];
		while (!state.mirrorVideoStop && !server.stopped) {
			in.readFully(header);
			int size = (header[0] & 0xff) | (header[1] & 0xff) << 8 | (header[2] & 0xff) << 16 | (header[3] & 0xff) << 24;
			int type = (header[4] & 0xff) | (header[5] & 0xff) << 8;
			byte[] payload = new byte[Math.max(0, size)];
			in.readFully(payload);
			if (type == 0)
				state.frameCount++;
			state.byteCount += size;
			state.elapsedTime = (int) ((System.currentTimeMillis() - start) / 1000);
		}
	}
}
