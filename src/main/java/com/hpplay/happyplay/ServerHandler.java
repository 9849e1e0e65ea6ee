package com.hpplay.happyplay;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

/**
 * mainServer's messages: 2 mirroring ended, 3 server started, 5 the host's player stopped, 6 the
 * TV signal took the screen, 7 no decoder for mirroring, 8 trust list timed out.
 */
final class ServerHandler extends Handler {
	private mainServer server;

	ServerHandler(mainServer server) {
		this.server = server;
	}

	@Override
	public final void handleMessage(Message msg) {
		ReceiverState playback = server.playback;
		switch (msg.what) {
		case 2:
			server.broadcastAction("com.hpplaysdk.happyplay.MIRROR_STOP");
			break;
		case 3:
			ReceiverLog.info("Server", "AirPlay on port " + playback.airplayPort);
			break;
		case 5:
			// the player ended: tell the sender and close the video session
			if (playback.hasVideoSession || playback.playState != 0) {
				playback.hasVideoSession = false;
				playback.videoPlaying = false;
				playback.playState = 0;
				server.sendStatus(PlaybackState.STOPPED, MediaCategory.DEFAULT, server.reason,
						server.getSocketForSession(server.sessionId), server.sessionId);
			}
			break;
		case 6:
			if (playback.hasVideoSession)
				server.stopPlayer(0, server.defaultSessionId);
			if (playback.hasSlideshowSession)
				server.stopPlayer(Events.SLIDESHOW, server.defaultSessionId);
			if (playback.hasPhotoSession)
				server.stopPlayer(Events.PHOTO, server.defaultSessionId);
			server.sendBroadcast(new Intent("com.hpplaysdk.happyplay.MIRROR_FORCE_STOP"));
			break;
		case 7:
			ReceiverLog.info("Server", "Mirroring needs a hardware AVC decoder");
			break;
		case 8:
			playback.hasAuthorizedList = false;
			break;
		default:
			break;
		}
	}
}
