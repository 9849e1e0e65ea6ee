/*
 * Turns the host player's events into AirPlay events on the session's socket. Playing, paused and
 * stopped set playState to 1, 4 and 0. Stopped also clears hasVideoSession, while loading changes
 * no state. Any other event is ignored.
 */
package com.hpplay.happyplay;

/** Passes the host player's state changes on to the sender as AirPlay events. */
final class AirPlayEventHandler implements OnAirPlayEventListener {
	private mainServer server;

	AirPlayEventHandler(mainServer server) {
		this.server = server;
	}

	@Override
	public final void OnPostEvent(String sessionId, String event, String reason) {
		// The socket is looked up before the event is matched, even for events that are then
		// ignored.
		java.net.Socket socket = server.getSocketForSession(sessionId);
		if (PlaybackState.PLAYING.equals(event)) {
			server.playback.playState = 1;
			server.sendPlayStatus(event, MediaCategory.DEFAULT, reason, socket, sessionId);
		} else if (PlaybackState.PAUSED.equals(event)) {
			server.playback.playState = 4;
			server.sendPausedStatus(event, MediaCategory.DEFAULT, reason, socket, sessionId);
		} else if (PlaybackState.LOADING.equals(event)) {
			server.sendLoadingStatus(event, MediaCategory.DEFAULT, reason, socket, sessionId);
		} else if (PlaybackState.STOPPED.equals(event)) {
			server.playback.playState = 0;
			server.playback.hasVideoSession = false;
			server.sendStatus(event, MediaCategory.DEFAULT, reason, socket, sessionId);
		}
	}
}
