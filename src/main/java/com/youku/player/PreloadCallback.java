package com.youku.player;

public interface PreloadCallback {
	/** The current video is near its end: the app may hand over the next one. */
	void startPreloadNextVideo();
}
