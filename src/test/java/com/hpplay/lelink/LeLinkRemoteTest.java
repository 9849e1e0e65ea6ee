/*
 * Drives LeLinkService under Robolectric through the remote-control socket its remoteServer opens
 * and through broadcast intents. Each test then checks the effects on the shared ReceiverState
 * instance and on the broadcasts the service sends. Every test builds its own service and destroys
 * it in finally. Because ReceiverState.getInstance() is shared across the process, tests that set
 * showStats or linkPackage reset them afterwards. Requests are written by hand as raw HTTP/1.1,
 * and each reply is taken from a single read.
 */
package com.hpplay.lelink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.hpplay.happyplay.ReceiverState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

@RunWith(RobolectricTestRunner.class)
public class LeLinkRemoteTest {
	/**
	 * Content-Length comes from body.length(), which counts chars; this equals the byte count only
	 * because the bodies here are ASCII. The reply is read once, so it must arrive in one segment
	 * and fit in 1024 bytes; if the server closes without answering, read returns -1 and new
	 * String throws.
	 */
	private String send(Socket socket, String path, String body) throws Exception {
		OutputStream out = socket.getOutputStream();
		out.write(("POST " + path + " HTTP/1.1\r\nContent-Length: " + body.length() + "\r\n\r\n" + body).getBytes());
		out.flush();
		byte[] buffer = new byte[1024];
		InputStream in = socket.getInputStream();
		return new String(buffer, 0, in.read(buffer));
	}

	@Test
	public void playAndStopReachThePlayer() throws Exception {
		final StringBuilder actions = new StringBuilder();
		Context app = RuntimeEnvironment.getApplication();
		// Appends each received action followed by ';', so the later equality check proves the
		// play broadcast was sent exactly once.
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				actions.append(intent.getAction()).append(';');
			}
		}, new IntentFilter("com.hpplay.happyplay.aw.START_VIDEOPLAYACTIVITY"));
		ServiceController<LeLinkService> controller = Robolectric.buildService(LeLinkService.class).create();
		LeLinkService service = controller.get();
		ReceiverState playback = ReceiverState.getInstance();
		playback.isLinkThree = true;
		playback.linkType = "7";
		// Connects to the port remoteServer actually bound, so no fixed port is needed.
		Socket socket = new Socket("127.0.0.1", service.remoteServer.getLocalPort());
		socket.setSoTimeout(10000);
		try {
			// Both requests go over one socket, so the server must keep the connection open after
			// answering the first.
			String reply = send(socket, "/play", "Content-Location: http://127.0.0.1/live.m3u8\r\nName: news\r\n");
			assertTrue(reply, reply.startsWith("HTTP/1.1 200"));
			assertTrue(send(socket, "/app_stop", "{\"source\":\"moli\",\"para\":\"vid\",\"para_value\":\"1\",\"para_type\":\"int\"}").startsWith("HTTP/1.1 200"));
			// Broadcasts to the registered receiver are delivered on the main looper, so it is
			// drained before the checks.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("http://127.0.0.1/live.m3u8", playback.videoUrl);
			assertEquals("com.hpplay.happyplay.aw.START_VIDEOPLAYACTIVITY;", actions.toString());
			assertEquals("stoped", playback.videoState);
			assertTrue(service.isEnd);
		} finally {
			socket.close();
			controller.destroy();
		}
	}

	@Test
	public void pauseBeforeTheExternalPlayerIsConnectedLeavesTheStateAlone() throws Exception {
		ServiceController<LeLinkService> controller = Robolectric.buildService(LeLinkService.class).create();
		ReceiverState playback = ReceiverState.getInstance();
		playback.isLinkThree = true;
		playback.linkType = "7";
		playback.videoState = "playing";
		try {
			// No external player is connected here, so the pause must leave videoState at
			// "playing".
			RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.hpplay.happyplay.aw.LINK_PASUE"));
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("playing", playback.videoState);
		} finally {
			controller.destroy();
		}
	}

	@Test
	public void linkThreeBeforeTheExternalPlayerIsConnectedDoesNotHoldTheMainThread() throws Exception {
		ServiceController<LeLinkService> controller = Robolectric.buildService(LeLinkService.class).create();
		ReceiverState playback = ReceiverState.getInstance();
		playback.isLinkThree = true;
		playback.linkType = "7";
		playback.linkPackage = RuntimeEnvironment.getApplication().getPackageName();
		try {
			// The assertion below fails if handling the broadcast and draining the looper take 5 s
			// or more of wall time.
			long start = System.currentTimeMillis();
			RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.hpplay.happyplay.aw.LINK_THREE"));
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(System.currentTimeMillis() - start < 5000);
		} finally {
			// Cleared so that later tests in the same process do not see this package name.
			playback.linkPackage = "";
			controller.destroy();
		}
	}

	@Test
	public void scrubQueryWithoutBodyGetsThePosition() throws Exception {
		ServiceController<LeLinkService> controller = Robolectric.buildService(LeLinkService.class).create();
		ReceiverState playback = ReceiverState.getInstance();
		playback.playDuration = 95000;
		playback.playPosition = 12000;
		Socket socket = new Socket("127.0.0.1", controller.get().remoteServer.getLocalPort());
		socket.setSoTimeout(5000);
		try {
			// a GET carries no Content-Length
			socket.getOutputStream().write("GET /scrub HTTP/1.1\r\n\r\n".getBytes());
			byte[] buffer = new byte[1024];
			String reply = new String(buffer, 0, socket.getInputStream().read(buffer));
			// The state holds milliseconds while the reply reports whole seconds: 95000 and 12000
			// come back as 95 and 12.
			assertTrue(reply, reply.startsWith("HTTP/1.1 200") && reply.contains("duration: 95\r\nposition: 12\r\n"));
		} finally {
			socket.close();
			controller.destroy();
		}
	}

	@Test
	public void fpsShowTurnsTheFrameRateOn() throws Exception {
		ServiceController<LeLinkService> controller = Robolectric.buildService(LeLinkService.class).create();
		ReceiverState playback = ReceiverState.getInstance();
		Socket socket = new Socket("127.0.0.1", controller.get().remoteServer.getLocalPort());
		socket.setSoTimeout(5000);
		try {
			socket.getOutputStream().write("POST /FpsShow HTTP/1.1\r\nFpsShow: 1\r\nContent-Length: 0\r\n\r\n".getBytes());
			byte[] buffer = new byte[1024];
			String reply = new String(buffer, 0, socket.getInputStream().read(buffer));
			// This request is answered with status 101 rather than 200.
			assertTrue(reply, reply.startsWith("HTTP/1.1 101"));
			assertTrue(playback.showStats);
		} finally {
			// Reset because the shared state outlives this test.
			playback.showStats = false;
			socket.close();
			controller.destroy();
		}
	}
}
