/*
 * Serves one mirroring socket on its own thread. run() answers HTTP requests until POST /stream,
 * then hands the same input to stream() for the rest of the connection. stream() writes its
 * progress into the shared ReceiverState, and run() resets those mirroring flags and the session
 * count only if streaming began. queue() feeds the decoder and drains its output to the surface on
 * every call, and releaseDecoder() keeps a decoder from being stopped twice.
 */
package com.hpplay.happyplay;

import android.content.Intent;
import android.media.MediaCodec;
import android.media.MediaFormat;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;

/**
 * One AirPlay mirroring connection: answers /stream.xml, takes the /stream request, opens the
 * Mirror screen and reads the stream's 128-byte packet headers and payloads while it lasts. The
 * codec-data packet configures an AVC decoder on the Mirror screen's surface; each video packet
 * is decrypted with the session's AES key when it has one and queued as Annex-B NAL units.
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
		ReceiverState state = server.playback;
		// Guards the teardown, so a connection that only fetched /stream.xml leaves the mirroring
		// flags and the session count alone.
		boolean streamed = false;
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
					streamed = true;
					stream(in, state);
					// stream() consumes the socket until the stream ends, so no HTTP request is
					// read after it.
					break;
				} else {
					server.sendHttpOk(socket);
				}
			}
		} catch (IOException | RuntimeException e) {
			ReceiverLog.debug("Server", "Mirror client closed: " + e.getMessage());
		}
		if (streamed) {
			releaseDecoder(state);
			state.isMirroring = false;
			state.hasMirrorService = false;
			state.mirrorStarted = false;
			state.mirrorVideoRunning = false;
			state.mirrorVideoStop = false;
			// Clamped at zero so an unmatched decrement cannot make the count negative.
			ReceiverState.mirrorSessionCount = Math.max(0, ReceiverState.mirrorSessionCount - 1);
		}
		try {
			socket.close();
		} catch (IOException e) {
		}
	}

	/**
	 * Marks mirroring active, opens the Mirror activity, then reads packets until mirrorVideoStop
	 * or server.stopped is set or a read throws.
	 */
	private void stream(DataInputStream in, ReceiverState state) throws IOException {
		state.hasMirrorService = true;
		state.mirrorStarted = true;
		state.isMirroring = true;
		state.mirrorVideoRunning = true;
		state.mirrorVideoStop = false;
		state.frameCount = 0;
		state.byteCount = 0;
		state.mirrorWidth = server.screenWidth;
		state.mirrorHeight = server.screenHeight;
		ReceiverState.mirrorSessionCount++;
		state.videoSocket = socket;
		Intent intent = new Intent(server.appContext, com.hpplay.player.Mirror.class);
		// Starting an activity from a context outside an activity requires FLAG_ACTIVITY_NEW_TASK.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		server.appContext.startActivity(intent);
		// keyed is fixed once per stream, so a key set after the stream starts is not used on this
		// connection.
		boolean keyed = state.aesKey != null;
		if (keyed)
			server.initAesFromPlayback();
		long start = System.currentTimeMillis();
		byte[] header = new byte[128];
		// The stop flags are read only between packets, so a stop takes effect once the current
		// readFully returns.
		while (!state.mirrorVideoStop && !server.stopped) {
			in.readFully(header);
			// The payload size is little-endian in bytes 0..3. For example, bytes 10 27 00 00 give
			// 0x2710 = 10000.
			int size = (header[0] & 0xff) | (header[1] & 0xff) << 8 | (header[2] & 0xff) << 16 | (header[3] & 0xff) << 24;
			// The type is little-endian in bytes 4..5. Types other than 0 and 1 are read and
			// counted but never decoded.
			int type = (header[4] & 0xff) | (header[5] & 0xff) << 8;
			// A size with the top bit set is negative, which yields an empty payload, so nothing
			// is read for it.
			byte[] payload = new byte[Math.max(0, size)];
			in.readFully(payload);
			if (type == 0) {
				state.frameCount++;
				if (keyed)
					server.processCipher(payload, 0, size, payload, 0);
				// 4-byte NAL lengths become start codes
				for (int i = 0; i + 4 <= size; ) {
					// Each NAL length is big-endian. For example, 00 00 01 2C is a 300-byte unit:
					// its prefix becomes 00 00 00 01 and i advances 304 bytes to the next length.
					int length = (payload[i] & 0xff) << 24 | (payload[i + 1] & 0xff) << 16 | (payload[i + 2] & 0xff) << 8 | (payload[i + 3] & 0xff);
					// A length outside 0..size stops the rewriting so it cannot index past the
					// buffer, and the rest is queued unchanged.
					if (length < 0 || length > size)
						break;
					payload[i] = payload[i + 1] = payload[i + 2] = 0;
					payload[i + 3] = 1;
					i += 4 + length;
				}
				// queue() drops frames that arrive before any codec-data packet, since no decoder
				// has been started yet.
				queue(state, payload, size, 0);
			} else if (type == 1) {
				// avcC record: SPS and PPS become start-code prefixed codec config
				int spsLength = (payload[6] & 0xff) << 8 | (payload[7] & 0xff);
				// The PPS length follows the SPS and a one-byte count. With spsLength 20 it is
				// read from bytes 29..30, and the PPS itself starts at byte 31.
				int ppsLength = (payload[9 + spsLength] & 0xff) << 8 | (payload[10 + spsLength] & 0xff);
				// The config is start code + SPS + start code + PPS, hence 8 extra bytes. The
				// bytes left unset stay zero and form the 00 00 00 01 prefixes.
				byte[] config = new byte[8 + spsLength + ppsLength];
				config[3] = 1;
				System.arraycopy(payload, 8, config, 4, spsLength);
				config[7 + spsLength] = 1;
				System.arraycopy(payload, 11 + spsLength, config, 8 + spsLength, ppsLength);
				// Waits in 50 ms steps for the Mirror screen to report its surface. An interrupt
				// ends stream() before any decoder is configured.
				while (!state.surfaceReady && !state.mirrorVideoStop && !server.stopped) {
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
						return;
					}
				}
				// Every codec-data packet replaces a decoder already running on this state.
				releaseDecoder(state);
				state.mirrorDecoder = MediaCodec.createByCodecName(server.decoderName);
				try {
					state.mirrorDecoder.configure(MediaFormat.createVideoFormat("video/avc", state.mirrorWidth, state.mirrorHeight), state.mirrorSurface, null, 0);
					state.mirrorDecoder.start();
				} catch (RuntimeException e) {
					state.mirrorDecoder.release();
					throw e;
				}
				state.mirrorDecoderStarted = true;
				// The SPS/PPS go in as one buffer flagged as codec config, ahead of any frame for
				// this decoder.
				queue(state, config, config.length, MediaCodec.BUFFER_FLAG_CODEC_CONFIG);
			}
			// Counters include every packet type. elapsedTime is whole seconds since stream()
			// began.
			state.byteCount += size;
			state.elapsedTime = (int) ((System.currentTimeMillis() - start) / 1000);
		}
	}

	private static void queue(ReceiverState state, byte[] data, int length, int flags) {
		if (!state.mirrorDecoderStarted)
			return;
		MediaCodec decoder = state.mirrorDecoder;
		// Waits up to 100 ms (100000 µs) for an input buffer. If none is free, this data is
		// dropped.
		int index = decoder.dequeueInputBuffer(100000);
		if (index >= 0) {
			decoder.getInputBuffer(index).put(data, 0, length);
			// The presentation time is the current clock in microseconds, not a time taken from
			// the stream.
			decoder.queueInputBuffer(index, 0, length, System.nanoTime() / 1000, flags);
		}
		MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
		// Renders every ready output buffer to the surface without waiting. Negative codes other
		// than TRY_AGAIN_LATER, such as format changes, just continue the drain.
		for (int out; (out = decoder.dequeueOutputBuffer(info, 0)) != MediaCodec.INFO_TRY_AGAIN_LATER; ) {
			if (out >= 0)
				decoder.releaseOutputBuffer(out, true);
		}
	}

	/**
	 * Acts only on a started decoder and clears the flag first, so a second call does nothing. An
	 * IllegalStateException from stop or release is swallowed.
	 */
	private static void releaseDecoder(ReceiverState state) {
		MediaCodec decoder = state.mirrorDecoder;
		if (state.mirrorDecoderStarted && decoder != null) {
			state.mirrorDecoderStarted = false;
			try {
				decoder.stop();
				decoder.release();
			} catch (IllegalStateException e) {
			}
		}
	}
}
