/*
 * Runs the mainServer service under Robolectric and talks to it over local sockets as a sender
 * would, while a stub Player records every call the server makes into the host. Shared receiver
 * state lives in the ReceiverState singleton: ports are read from it after the service is created,
 * and tests that change its fields put them back. Tests cover video play, scrub and stop, photos,
 * the screen-code Digest challenge, and AES-CTR chunking in processCipher checked against the JDK
 * cipher. A further test follows a mirroring stream decrypted into a shadow AVC decoder behind the
 * Mirror activity.
 */
package com.hpplay.happyplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.hpplay.player.Mirror;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class AirplayServerTest {
	/** The host's player as the AirPlay server sees it. */
	static class Player implements iControl {
		/**
		 * Volatile because server threads write these fields while the test thread polls them.
		 */
		volatile String url, photo, photoSource;
		volatile float start;
		/**
		 * Starts at -1 so that a seek to 0 can still be told apart from no seek.
		 */
		volatile int seek = -1;
		volatile boolean stopped;
		volatile String screenCode;

		public void setVideoUrl(String s, String u, float p, String t, String d, OnAirPlayEventListener l) {
			url = u;
			start = p;
		}
		public void play(String s) {}
		public void pause(String s) {}
		public void stop(String s) { stopped = true; }
		public boolean isPlaying(String s) { return true; }
		/**
		 * Fixed values in milliseconds. GET /scrub is expected to report them as seconds: 95000 as
		 * 95.000000 and 12000 as 12.000000.
		 */
		public int getDuration(String s) { return 95000; }
		public int getCurrentPosition(String s) { return 12000; }
		public void seekTo(String s, int p) { seek = p; }
		public void setVolume(String s, int v) {}
		public void setMute(String s, boolean m) {}
		public void onScreenCodeShow(String c, int t) { screenCode = c; }
		public void onScreenCodeDispose(String c) {}
		public void onPhotoDisplay(String s, String p, String d) { photoSource = d; photo = p; }
		public void onPhotoDispose() {}
	}

	private Player player = new Player();
	private ServiceController<mainServer> server;
	private Socket socket;

	@Before
	public void setUp() {
		Application app = RuntimeEnvironment.getApplication();
		JDNS.initWithContext(app);
		// Hands the stub player to AllCast and switches AirPlay on before any test starts the
		// service.
		new AllCast(app, player).setAirPlaySwitch(true);
	}

	private void startServer() throws Exception {
		// create() runs the service's onCreate, and only after that is the AirPlay port read from
		// ReceiverState.
		server = Robolectric.buildService(mainServer.class).create();
		socket = new Socket("127.0.0.1", ReceiverState.getInstance().airplayPort);
		// A ten-second timeout makes a missing reply fail the read instead of hanging the test.
		socket.setSoTimeout(10000);
	}

	@After
	public void tearDown() throws Exception {
		if (socket != null)
			socket.close();
		if (server != null)
			server.destroy();
		// ReceiverState outlives each test, so the key set by the mirroring test is cleared here.
		ReceiverState.getInstance().aesKey = null;
	}

	/**
	 * Sends one request and reads one reply on the socket shared by the whole test. head may carry
	 * extra header lines joined by CRLF, and the session ID and Content-Length are appended. The
	 * reply is read a byte at a time up to the blank line, then for Content-Length more bytes.
	 * With no such header, or a value of 0, reading stops at the headers. Each byte is cast to
	 * char, so only ASCII text comes through intact.
	 */
	private String request(String head, byte[] body) throws Exception {
		OutputStream out = socket.getOutputStream();
		out.write((head + "\r\nX-Apple-Session-ID: s1\r\nContent-Length: " + body.length + "\r\n\r\n").getBytes());
		out.write(body);
		out.flush();
		InputStream in = socket.getInputStream();
		StringBuilder sb = new StringBuilder();
		int length = -1;
		while (true) {
			int b = in.read();
			if (b < 0)
				break;
			sb.append((char) b);
			if (length < 0 && sb.toString().endsWith("\r\n\r\n")) {
				java.util.regex.Matcher m = java.util.regex.Pattern.compile("Content-Length: (\\d+)").matcher(sb);
				length = m.find() ? Integer.parseInt(m.group(1)) : 0;
				if (length == 0)
					break;
			} else if (length > 0 && --length == 0) {
				break;
			}
		}
		return sb.toString();
	}

	@Test
	public void videoIsPlayedScrubbedAndStopped() throws Exception {
		startServer();
		String info = request("GET /server-info HTTP/1.1", new byte[0]);
		assertTrue(info, info.startsWith("HTTP/1.1 200") && info.contains("<key>deviceid</key>"));

		// Body lines end in a bare \n. Start-Position 0.25 is expected to reach the player
		// unchanged.
		String play = request("POST /play HTTP/1.1",
				"Content-Location: http://127.0.0.1:8080/movie.mp4\nStart-Position: 0.25\n".getBytes());
		assertTrue(play.startsWith("HTTP/1.1 200"));
		for (int i = 0; i < 100 && player.url == null; i++)
			Thread.sleep(20); // the reply goes out before the player is called
		assertEquals("http://127.0.0.1:8080/movie.mp4", player.url);
		assertEquals(0.25f, player.start, 0.001f);

		// 30.5 seconds is expected at the player as 30500 milliseconds.
		assertTrue(request("POST /scrub?position=30.5 HTTP/1.1", new byte[0]).startsWith("HTTP/1.1 200"));
		assertEquals(30500, player.seek);
		String scrub = request("GET /scrub HTTP/1.1", new byte[0]);
		assertTrue(scrub, scrub.contains("duration: 95.000000") && scrub.contains("position: 12.000000"));

		assertTrue(request("POST /stop HTTP/1.1", new byte[0]).startsWith("HTTP/1.1 200"));
		assertTrue(player.stopped);
		assertEquals(false, ReceiverState.getInstance().hasVideoSession);
	}

	@Test
	public void photoReachesThePlayer() throws Exception {
		startServer();
		// The player receives a file path, and that file's contents must match the 3000 uploaded
		// bytes exactly.
		byte[] jpeg = new byte[3000];
		Arrays.fill(jpeg, (byte) 7);
		assertTrue(request("PUT /photo HTTP/1.1", jpeg).startsWith("HTTP/1.1 200"));
		for (int i = 0; i < 100 && player.photo == null; i++)
			Thread.sleep(20);
		assertTrue(Arrays.equals(jpeg, Files.readAllBytes(new File(player.photo).toPath())));
		assertTrue(ReceiverState.getInstance().hasPhotoSession);
	}

	@Test
	public void screenCodeModeChallengesTheSender() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Turns the screen-code setting on before the service starts, so it is in force for the
		// first request.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("happyplay_use_screenpassword", true).commit();
		startServer();
		String reply = request("POST /play HTTP/1.1", "Content-Location: http://127.0.0.1/a.mp4\n".getBytes());
		// The play is refused with 401 and a Digest challenge, and the URL never reaches the
		// player. The 4-character code is shown separately.
		assertTrue(reply, reply.startsWith("HTTP/1.1 401") && reply.contains("WWW-Authenticate: Digest"));
		assertEquals(null, player.url);
		for (int i = 0; i < 50 && player.screenCode == null; i++)
			Thread.sleep(20);
		assertEquals(4, player.screenCode.length());
	}

	@Test
	public void screenCodeEnteredOnTheSenderLetsItsVideoPlay() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("happyplay_use_screenpassword", true).commit();
		startServer();
		byte[] body = "Content-Location: http://127.0.0.1/a.mp4\n".getBytes();
		String challenge = request("POST /play HTTP/1.1", body);
		for (int i = 0; i < 50 && player.screenCode == null; i++)
			Thread.sleep(20);
		java.util.regex.Matcher nonce = java.util.regex.Pattern.compile("nonce=\"([^\"]*)\"").matcher(challenge);
		assertTrue(challenge, nonce.find());
		// Builds an Authorization header that answers the challenge's nonce for uri /play, using
		// the code the player was shown.
		String authorization = DigestAuth.computeResponse(DigestAuth.parseAuthorization("Digest username=\"\", realm=\"AirPlay\", nonce=\""
				+ nonce.group(1) + "\", uri=\"/play\""), player.screenCode, "", "");
		String reply = request("POST /play HTTP/1.1\r\nAuthorization: " + authorization, body);
		// Reset before the assertion, so that a failure cannot leave the singleton authorized for
		// later tests.
		ReceiverState.getInstance().authorized = false;
		assertTrue(reply, reply.startsWith("HTTP/1.1 200"));
		for (int i = 0; i < 100 && player.url == null; i++)
			Thread.sleep(20);
		assertEquals("http://127.0.0.1/a.mp4", player.url);
	}

	@Test
	public void cipherTailIsReadAndWrittenAtTheGivenOffsets() throws Exception {
		// get() without create() leaves the server unstarted, and only its cipher state is used.
		mainServer cipherServer = Robolectric.buildService(mainServer.class).get();
		cipherServer.aesKey = new byte[16];
		cipherServer.aesIv = new byte[16];
		cipherServer.initAesFromKeys();
		byte[] in = new byte[30];
		for (int i = 0; i < in.length; i++)
			in[i] = (byte) i;
		byte[] out = new byte[30];
		// one whole block and four bytes more, read from offset 3 and written at offset 5
		assertEquals(20, cipherServer.processCipher(in, 3, 20, out, 5));
		Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(new byte[16], "AES"), new IvParameterSpec(new byte[16]));
		// Both sides use the same key and IV, so the bytes written at offsets 5 to 24 must equal
		// the JDK's output for input bytes 3 to 22.
		assertTrue(Arrays.equals(cipher.doFinal(in, 3, 20), Arrays.copyOfRange(out, 5, 25)));
	}

	@Test
	public void chunkShorterThanTheLeftoverKeystreamKeepsTheRestForTheNextChunk() throws Exception {
		mainServer cipherServer = Robolectric.buildService(mainServer.class).get();
		cipherServer.aesKey = new byte[16];
		cipherServer.aesIv = new byte[16];
		cipherServer.initAesFromKeys();
		byte[] in = new byte[55];
		for (int i = 0; i < in.length; i++)
			in[i] = (byte) i;
		byte[] out = new byte[55];
		// 20 bytes leave 12 of keystream over, the next 5 use only part of them
		assertEquals(20, cipherServer.processCipher(in, 0, 20, out, 0));
		// This call leaves 7 of the 12 spare keystream bytes. The next 30 bytes use those 7, then
		// 16 from a new block and 7 from the block after.
		assertEquals(5, cipherServer.processCipher(in, 20, 5, out, 20));
		assertEquals(30, cipherServer.processCipher(in, 25, 30, out, 25));
		Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(new byte[16], "AES"), new IvParameterSpec(new byte[16]));
		// One JDK pass over all 55 bytes must match the three chunks joined together.
		assertTrue(Arrays.equals(cipher.doFinal(in), out));
	}

	/**
	 * Frames a mirror packet as a 128-byte header followed by the payload. Bytes 0 and 1 hold the
	 * payload length little-endian, byte 4 holds the type, and the rest stay zero. A 6144-byte
	 * payload gives bytes 0 and 24, and only 16 bits of length fit.
	 */
	private static byte[] mirrorPacket(int type, byte[] payload) {
		byte[] p = new byte[128 + payload.length];
		p[0] = (byte) payload.length;
		p[1] = (byte) (payload.length >> 8);
		p[4] = (byte) type;
		System.arraycopy(payload, 0, p, 128, payload.length);
		return p;
	}

	@Test
	public void mirroringStreamIsDecryptedIntoTheDecoderOnTheMirrorScreen() throws Exception {
		// the device's AVC decoder, which records what is queued to it
		final List<String> queued = Collections.synchronizedList(new ArrayList<String>());
		ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("OMX.device.avc.decoder")
				.setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
						.setMediaFormat(MediaFormat.createVideoFormat("video/avc", 1920, 1080))
						.setColorFormats(new int[] {MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface}).build()).build());
		// Input and output buffers are 1920*1080*3/2 = 3110400 bytes each. The lambda records
		// every queued input buffer as a string, in arrival order.
		ShadowMediaCodec.addDecoder("OMX.device.avc.decoder", new ShadowMediaCodec.CodecConfig(1920 * 1080 * 3 / 2, 1920 * 1080 * 3 / 2, (in, out) -> {
			byte[] b = new byte[in.remaining()];
			in.get(b);
			queued.add(Arrays.toString(b));
		}));
		ReceiverState state = ReceiverState.getInstance();
		// Set before the service starts, and the same key and IV encrypt the frames below.
		state.aesKey = "0123456789abcdef".getBytes();
		state.aesIv = "fedcba9876543210".getBytes();
		startServer();
		// Mirroring has its own listening port in ReceiverState, apart from the AirPlay socket.
		Socket mirror = new Socket("127.0.0.1", state.mirrorListenPort);
		OutputStream out = mirror.getOutputStream();
		out.write("POST /stream HTTP/1.1\r\nContent-Length: 0\r\n\r\n".getBytes());
		// codec data (avcC: one SPS, one PPS), then two encrypted frames of 4-byte length prefixed NAL units
		out.write(mirrorPacket(1, new byte[] {1, 66, 0, 31, -1, -31, 0, 3, 103, 66, 31, 1, 0, 2, 104, -50}));
		Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
		// One cipher serves both frames, so the second frame continues the keystream where the
		// first stopped, and the server must do the same across packets.
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(state.aesKey, "AES"), new IvParameterSpec(state.aesIv));
		byte[] frame1 = {0, 0, 0, 5, 101, 1, 2, 3, 4, 0, 0, 0, 2, 65, 9};
		byte[] frame2 = new byte[6144]; // a frame of several KB: one NAL unit of 6140 bytes
		// The length prefix 0, 0, 23, -4 reads as 23*256+252 = 6140, which is the 6144 bytes minus
		// the 4-byte prefix.
		frame2[2] = 23;
		frame2[3] = -4;
		frame2[4] = 65;
		out.write(mirrorPacket(0, cipher.update(frame1)));
		out.write(mirrorPacket(0, cipher.update(frame2)));
		out.flush();

		Intent started = null;
		// Waits up to four seconds for the server to start an activity, whose intent then builds
		// the Mirror screen.
		for (int i = 0; i < 200 && started == null; i++) {
			Thread.sleep(20);
			started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		Mirror screen = Robolectric.buildActivity(Mirror.class, started).setup().get();
		// the window gives the Mirror screen's surface view its surface
		SurfaceView view = (SurfaceView) ((ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(view)).getFakeSurfaceHolder();
		// Iterates over a copy, so a callback that changes the holder's list does not break the
		// loop.
		for (SurfaceHolder.Callback cb : new ArrayList<SurfaceHolder.Callback>(holder.getCallbacks()))
			cb.surfaceCreated(holder);
		// Waits for three queued buffers: the codec data and the two frames.
		for (int i = 0; i < 200 && queued.size() < 3; i++)
			Thread.sleep(20);
		frame2[2] = 0;
		frame2[3] = 1; // its length became a start code
		// The codec data is expected as the two parameter sets, each behind a start code, and
		// every length prefix in the frames is expected as a start code.
		assertEquals(Arrays.asList("[0, 0, 0, 1, 103, 66, 31, 0, 0, 0, 1, 104, -50]",
				"[0, 0, 0, 1, 101, 1, 2, 3, 4, 0, 0, 0, 1, 65, 9]", Arrays.toString(frame2)), queued);
		assertTrue(state.isMirroring && !screen.isFinishing());
		mirror.close();
		// the screen closes when the sender has gone
		for (int i = 0; i < 200 && state.isMirroring; i++)
			Thread.sleep(20);
		// Advances the main looper clock by 200 ms, so a finish posted there once the session ends
		// gets to run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void streamDescriptionFetchOnASecondConnectionLeavesTheRunningMirrorAlone() throws Exception {
		ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("OMX.device.avc.decoder")
				.setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
						.setMediaFormat(MediaFormat.createVideoFormat("video/avc", 1920, 1080))
						.setColorFormats(new int[] {MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface}).build()).build());
		startServer();
		ReceiverState state = ReceiverState.getInstance();
		// another sender is mirroring
		state.isMirroring = state.hasMirrorService = true;
		ReceiverState.mirrorSessionCount = 1;
		try {
			Socket probe = new Socket("127.0.0.1", state.mirrorListenPort);
			probe.setSoTimeout(10000);
			probe.getOutputStream().write("GET /stream.xml HTTP/1.1\r\nContent-Length: 0\r\n\r\n".getBytes());
			// Reading one byte only waits for the server to answer the probe.
			assertTrue(probe.getInputStream().read() >= 0);
			probe.close();
			// Gives the server time to act on the closed probe connection before the state is
			// checked.
			Thread.sleep(500);
			assertTrue(state.isMirroring && state.hasMirrorService);
			assertEquals(1, ReceiverState.mirrorSessionCount);
		} finally {
			// Restored in finally because the singleton fields and the static count outlive this
			// test.
			state.isMirroring = state.hasMirrorService = false;
			ReceiverState.mirrorSessionCount = 0;
		}
	}

	@Test
	public void photoFromASenderWithLowerCaseHeadersShowsItsSource() throws Exception {
		startServer();
		OutputStream out = socket.getOutputStream();
		// Header names are all lower case. The server is expected to match them regardless of case
		// and to report the user-agent as the photo's source.
		out.write("PUT /photo HTTP/1.1\r\nuser-agent: Kitchen iPad\r\nx-apple-session-id: s2\r\ncontent-length: 4\r\n\r\n".getBytes());
		out.write(new byte[] {1, 2, 3, 4});
		out.flush();
		assertTrue(socket.getInputStream().read() >= 0);
		for (int i = 0; i < 100 && player.photo == null; i++)
			Thread.sleep(20);
		assertEquals("Kitchen iPad", player.photoSource);
	}
}
