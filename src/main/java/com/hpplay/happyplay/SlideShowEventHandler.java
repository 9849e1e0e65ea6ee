package com.hpplay.happyplay;

/** Reports each received slide back to the sender. */
final class SlideShowEventHandler implements OnSlideShowEventListener {
	private mainServer server;

	SlideShowEventHandler(mainServer server) {
		this.server = server;
	}

	@Override
	public final void onSlide(String sessionId, int index) {
		server.sendSlideshowOk(PlaybackState.PLAYING, sessionId);
	}
}
