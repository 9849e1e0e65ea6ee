/*
 * Serves one accepted AirPlay connection on its own thread. run reads requests with readPacket and
 * passes each to handle, which routes by path to mainServer's reply helpers and to the host player
 * in playback.playerControl. Only server-info and slideshow-features skip checkAuthorization, and
 * each authorized request registers the socket for its session. A /reverse request makes the
 * socket the server's event channel and ends reading. SlideshowThread later uses that channel to
 * fetch slides, which showPhoto displays.
 */
package com.hpplay.happyplay;

import android.content.Intent;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.tencent.stat.StatService;

/**
 * Serves one AirPlay connection of mainServer: reads the sender's HTTP requests (keep-alive) and
 * answers server-info, reverse, play, scrub, rate, stop, playback-info, volume, photo, slideshow
 * and property requests, driving the host's player through ReceiverState.playerControl.
 */
final class AirplayClient implements Runnable {
	/**
	 * Matches "Name: value" lines of a text/parameters body; play falls back to it when the body
	 * is not a plist.
	 */
	private static final Pattern PARAM = Pattern.compile("([\\w-]+):\\s*(.+)");

	private final mainServer server;
	private final Socket socket;
	private final ReceiverState playback;

	/**
	 * playback caches server.playback, so this client keeps the ReceiverState object referenced at
	 * construction.
	 */
	AirplayClient(mainServer server, Socket socket, byte unused) {
		this.server = server;
		this.socket = socket;
		this.playback = server.playback;
	}

	@Override
	public final void run() {
		try {
			InputStream in = socket.getInputStream();
			// Keep-alive loop, one iteration per request, until the server stops or readPacket
			// returns null at end of stream.
			while (!server.stopped) {
				HTTPPacket packet = readPacket(in);
				if (packet == null)
					break;
				if (!handle(packet))
					return; // the socket now belongs to the reverse (event) channel
			}
		} catch (IOException e) {
			ReceiverLog.debug("Server", "Airplay client closed: " + e.getMessage());
		} catch (RuntimeException e) {
			ReceiverLog.debug("Server", "Airplay client closed: " + e.getMessage());
		}
		// Reached after end of stream, a stop or an exception, but never after a handover, whose
		// return skips this close.
		try {
			socket.close();
		} catch (IOException e) {
		}
	}

	/** One request: header block up to CRLFCRLF, then Content-Length bytes of body. */
	static HTTPPacket readPacket(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int matched = 0;
		int b;
		// matched counts how much of CRLFCRLF has been seen: even positions expect CR and odd ones
		// LF, a stray CR restarts at 1 and any other byte at 0, so "\r\n\r\r\n\r\n" counts
		// 1,2,3,1,2,3,4.
		while (matched < 4) {
			b = in.read();
			if (b < 0)
				return null;
			out.write(b);
			matched = (b == (matched % 2 == 0 ? '\r' : '\n')) ? matched + 1 : (b == '\r' ? 1 : 0);
		}
		// Headers are decoded as ISO-8859-1 so each byte maps to one char; without a
		// Content-Length header the body is taken as empty.
		Matcher m = Pattern.compile("(?i)Content-Length:\\s*(\\d+)").matcher(out.toString("ISO-8859-1"));
		int length = m.find() ? Integer.parseInt(m.group(1)) : 0;
		// The buffer holds at most 8192 bytes and is reused for each chunk, so a large body is
		// copied into out piece by piece; a body cut short by end of stream gives null.
		byte[] body = new byte[Math.min(length, 8192)];
		int read = 0;
		while (read < length) {
			int n = in.read(body, 0, Math.min(body.length, length - read));
			if (n < 0)
				return null;
			out.write(body, 0, n);
			read += n;
		}
		// The packet gets the header bytes followed by the body bytes.
		byte[] data = out.toByteArray();
		return new HTTPPacket(data, data.length);
	}

	/**
	 * Returns the raw, not URL-decoded value, e.g. "/scrub?position=12.5" with "position" gives
	 * "12.5"; null when the name is absent.
	 */
	private static String query(String uri, String name) {
		Matcher m = Pattern.compile("[?&]" + name + "=([^&]*)").matcher(uri);
		return m.find() ? m.group(1) : null;
	}

	/** Returns false when the connection is handed over and must stay open unread. */
	private boolean handle(HTTPPacket packet) {
		// A request line with fewer than two space-separated parts gets a 500, and the connection
		// stays open for the next request.
		String[] line = packet.getRequest().split(" ");
		if (line.length < 2) {
			server.sendHttpError(socket);
			return true;
		}
		String method = line[0];
		String uri = line[1];
		// The query string is cut off so routing compares only the path.
		String path = uri.indexOf('?') >= 0 ? uri.substring(0, uri.indexOf('?')) : uri;
		String session = packet.valueOfHeader("X-Apple-Session-ID");
		iControl control = playback.playerControl;
		ReceiverLog.debug("Server", method + " " + uri + " session " + session);

		if (path.equals("/server-info")) {
			server.sendServerInfo(socket);
			return true;
		}
		if (path.equals("/slideshow-features")) {
			server.sendSlideshowFeatures(socket);
			return true;
		}
		// The two paths above are answered without this check; every path below needs it, and a
		// failed check only logs and ends this request.
		if (!server.checkAuthorization(socket, packet)) {
			server.logAuthorizeRequest();
			return true;
		}
		server.registerSessionSocket(socket, session);

		if (path.equals("/reverse")) {
			server.sendMessage(socket, "HTTP/1.1 101 Switching Protocols\r\nDate: " + mainServer.getGmtDate()
					+ "\r\nUpgrade: PTTH/1.0\r\nConnection: Upgrade\r\n\r\n");
			// The socket becomes the server's reverse channel and replaces the socket of each
			// session entry with this id; returning false keeps run from reading or closing it.
			server.twoWaySocket = socket;
			for (int i = 0; i < server.sessions.size(); i++) {
				SessionEntry entry = (SessionEntry) server.sessions.get(i);
				if (entry.sessionId.equals(session))
					entry.socket = socket;
			}
			return false;
		} else if (path.equals("/play")) {
			play(packet, session, control);
		} else if (path.equals("/scrub")) {
			String position = query(uri, "position");
			// A POST with a position seeks in milliseconds, e.g. 12.5 gives 12500, and is answered
			// even with no player; any other form gets duration and position instead.
			if (method.equals("POST") && position != null) {
				if (control != null)
					control.seekTo(session, (int) (Float.parseFloat(position) * 1000));
				server.sendHttpOk(socket);
			} else {
				server.sendQueryInfo(control, session, socket);
			}
		} else if (path.equals("/rate")) {
			String value = query(uri, "value");
			// A missing value counts as rate 0; a positive rate resumes play and 0 or less pauses.
			float rate = value == null ? 0 : Float.parseFloat(value);
			playback.playRate = rate;
			if (control != null) {
				if (rate > 0)
					control.play(session);
				else
					control.pause(session);
			}
			server.sendHttpOk(socket);
		} else if (path.equals("/stop")) {
			// An active slideshow wins, then a photo session with no video; a negative session
			// type falls back to 0, the video type.
			int type = server.getSessionType(session);
			if (playback.hasSlideshowSession)
				type = Events.SLIDESHOW;
			else if (playback.hasPhotoSession && !playback.hasVideoSession)
				type = Events.PHOTO;
			server.stopPlayer(type < 0 ? 0 : type, session);
			playback.playState = 0;
			server.sendHttpOk(socket);
		} else if (path.equals("/playback-info")) {
			server.sendPlaybackInfo(control, socket, session, session);
		} else if (path.equals("/volume")) {
			String value = query(uri, "volume");
			int volume = 0;
			if (value != null) {
				// The level scales the system stream's maximum, e.g. 0.5 with a maximum of 15
				// gives round(7.5) = 8; with no value, 0 is reported and the player is untouched.
				float level = Float.parseFloat(value);
				int max = server.audioManager.getStreamMaxVolume(android.media.AudioManager.STREAM_SYSTEM);
				volume = Math.round(level * max);
				if (control != null)
					control.setVolume(session, volume);
			}
			server.sendVolumeOk(socket, volume);
		} else if (path.equals("/photo")) {
			photo(packet, session, control);
		} else if (path.startsWith("/slideshows")) {
			slideshow(packet, session);
		} else if (path.equals("/setProperty")) {
			// Everything after '?' is passed on; with no '?', indexOf gives -1 and the whole URI
			// is passed.
			server.sendSetProperty(socket, uri.substring(uri.indexOf('?') + 1));
		} else if (path.equals("/getProperty")) {
			server.sendPlaybackErrorLog(socket, uri.substring(uri.indexOf('?') + 1));
		} else if (path.equals("/authorize") || path.equals("/action")) {
			server.sendHttpOk(socket);
		} else {
			// Unknown paths get 403.
			server.sendHttp403(socket);
		}
		return true;
	}

	/**
	 * Reads the URL and start position from a plist body or from "Name: value" lines, then
	 * switches the receiver into a playing video session.
	 */
	private void play(HTTPPacket packet, String session, iControl control) {
		String url = null;
		float start = 0;
		String body = packet.getContent() == null ? "" : packet.getContent();
		if (body.contains("<plist")) {
			// Plist form: the Content-Location string is the URL, with &amp; turned back into &,
			// and the Start-Position real is the start value.
			Matcher m = Pattern.compile("<key>Content-Location</key>\\s*<string>([^<]*)</string>").matcher(body);
			if (m.find())
				url = m.group(1).replace("&amp;", "&");
			m = Pattern.compile("<key>Start-Position</key>\\s*<real>([^<]*)</real>").matcher(body);
			if (m.find())
				start = Float.parseFloat(m.group(1));
		} else {
			Matcher m = PARAM.matcher(body);
			while (m.find()) {
				if (m.group(1).equals("Content-Location"))
					url = m.group(2).trim();
				else if (m.group(1).equals("Start-Position"))
					start = Float.parseFloat(m.group(2).trim());
			}
		}
		// No URL or no player gives a 500 and leaves the current session state unchanged.
		if (url == null || control == null) {
			server.sendHttpError(socket);
			return;
		}
		// A shown photo is stopped under the old defaultSessionId before the new session replaces
		// it.
		if (playback.hasPhotoSession)
			server.stopPlayer(Events.PHOTO, server.defaultSessionId);
		server.defaultSessionId = session;
		server.sessionId = session;
		playback.hasVideoSession = true;
		playback.videoPlaying = true;
		playback.playState = 1;
		// playState 1 is the playing code that AirPlayEventHandler also sets; rate 1 is normal
		// speed.
		playback.playRate = 1;
		Properties props = new Properties();
		props.setProperty("start", "AirplayvideoStart");
		// StatService records the video start and begins timing a page named videoStop.
		StatService.trackCustomKVEvent(server.appContext, "Airplayvideo", props);
		StatService.trackBeginPage(server.appContext, "videoStop");
		// The 200 reply is sent before the player is handed the URL.
		server.sendHttpOk(socket);
		control.setVideoUrl(session, url, start, "video", packet.getUser_Agent(), server.airPlayEventListener);
	}

	/**
	 * Writes the packet's raw data under cachePath, creating the directory if needed, and returns
	 * the absolute path; the stream is closed even when the write throws.
	 */
	private String savePhoto(HTTPPacket packet, String name) throws IOException {
		File dir = new File(server.cachePath);
		dir.mkdirs();
		File file = new File(dir, name);
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(packet.getRawData(), 0, packet.getRawDataLength());
		} finally {
			out.close();
		}
		return file.getAbsolutePath();
	}

	private void photo(HTTPPacket packet, String session, iControl control) {
		if (packet.getRawDataLength() == 0) {
			// a cached asset the sender asks to show again
			server.sendHttpOk(socket);
			return;
		}
		String path;
		try {
			// count++ % 2 alternates between airplay_photo_0.jpg and airplay_photo_1.jpg, so each
			// photo goes to the file not written last.
			path = savePhoto(packet, "airplay_photo_" + (server.count++ % 2) + ".jpg");
		} catch (IOException e) {
			server.sendHttpError(socket);
			return;
		}
		// The sender is answered before the photo is shown.
		server.sendHttpOk(socket);
		showPhoto(server, session, path, packet.getUser_Agent());
	}

	/**
	 * Used by photo and SlideshowThread: any video session is stopped first, then the image goes
	 * to the Photo activity or to iControl, depending on photoByBroadcast.
	 */
	static void showPhoto(mainServer server, String session, String path, String source) {
		ReceiverState playback = server.playback;
		if (playback.hasVideoSession)
			server.stopPlayer(0, server.defaultSessionId);
		server.defaultSessionId = session;
		playback.hasPhotoSession = true;
		if (playback.photoByBroadcast) {
			Intent intent = new Intent("com.hpplaysdk.photo.C_IMAGE");
			intent.setClass(server.appContext, com.hpplay.player.Photo.class);
			// NEW_TASK is required because the activity is started from the application context,
			// not from an activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Bundle b = new Bundle();
			b.putString("IMAGE", path);
			b.putString("TYPE", "AIRPLAY");
			b.putString("SESSIONID", session);
			// A null source, as SlideshowThread passes, becomes an empty string in the extras.
			b.putString("SOURCE", source == null ? "" : source);
			intent.putExtras(b);
			server.appContext.startActivity(intent);
		} else if (playback.playerControl != null) {
			playback.playerControl.onPhotoDisplay(session, path, source);
		}
	}

	private void slideshow(HTTPPacket packet, String session) {
		String body = packet.getContent() == null ? "" : packet.getContent();
		Matcher m = Pattern.compile("<key>state</key>\\s*<string>([^<]*)</string>").matcher(body);
		String state = m.find() ? m.group(1) : "";
		if (state.equals(PlaybackState.PLAYING)) {
			Matcher d = Pattern.compile("<key>slideDuration</key>\\s*<integer>(\\d+)</integer>").matcher(body);
			// slideDuration is in seconds, e.g. 5 gives 5000 ms; without it, slides change every
			// 3000 ms.
			final long duration = d.find() ? Long.parseLong(d.group(1)) * 1000 : 3000;
			server.sendMessage(socket, new HTTPResponse().getSetPropertyMessage(""));
			// A further playing request during a running slideshow is answered but starts no
			// second thread.
			if (!playback.hasSlideshowSession) {
				playback.hasSlideshowSession = true;
				server.slideIndex = 1;
				new SlideshowThread(server, session, duration).start();
			}
		} else {
			// Any other state, including a missing one, ends a running slideshow.
			server.sendHttpOk(socket);
			if (playback.hasSlideshowSession)
				server.stopPlayer(Events.SLIDESHOW, session);
		}
	}

	/** Fetches the slides from the sender over the reverse socket while the slideshow runs. */
	static final class SlideshowThread extends Thread {
		private final mainServer server;
		private final String session;
		private final long duration;

		SlideshowThread(mainServer server, String session, long duration) {
			this.server = server;
			this.session = session;
			this.duration = duration;
		}

		@Override
		public void run() {
			// Runs until the slideshow session ends or the server stops; a missing reverse socket,
			// a failed request, an empty reply or any exception also ends it.
			while (server.playback.hasSlideshowSession && !server.stopped) {
				Socket reverse = server.twoWaySocket;
				if (reverse == null || !server.sendCurrentSlideShowRequest(reverse, session))
					break;
				try {
					// The reply is read straight from the reverse socket, which its own client
					// thread stopped reading at handover.
					HTTPPacket reply = readPacket(reverse.getInputStream());
					if (reply == null || reply.getRawDataLength() == 0)
						break;
					// slideIndex % 2 alternates between two slide files, as photo does.
					File file = new File(server.cachePath, "airplay_slide_" + (server.slideIndex % 2) + ".jpg");
					FileOutputStream out = new FileOutputStream(file);
					try {
						out.write(reply.getRawData(), 0, reply.getRawDataLength());
					} finally {
						out.close();
					}
					if (server.slideShowEventListener != null)
						server.slideShowEventListener.onSlide(session, server.slideIndex);
					showPhoto(server, session, file.getAbsolutePath(), null);
					// Rechecked after showing, so a stop during the fetch ends the loop before the
					// sleep.
					if (!server.playback.hasSlideshowSession)
						break;
					server.slideIndex++;
					// The delay follows the display, so slide n+1 is requested duration ms after
					// slide n is shown.
					Thread.sleep(duration);
				} catch (Exception e) {
					break;
				}
			}
		}
	}
}
