/*
 * Contract the AirPlay server calls to drive the host app's player. Playback, volume and
 * photo-display calls carry the session id they act on, while the screen-code pair and
 * onPhotoDispose carry none. setVideoUrl also passes the listener for that session's events.
 */
package com.hpplay.happyplay;

/**
 * The host app's player, driven by the AirPlay server. Times are in milliseconds.
 */
public interface iControl {
	void setVideoUrl(String sessionId, String url, float startPos, String type, String deviceName, OnAirPlayEventListener listener);

	void play(String sessionId);

	void pause(String sessionId);

	void stop(String sessionId);

	boolean isPlaying(String sessionId);

	int getDuration(String sessionId);

	int getCurrentPosition(String sessionId);

	void seekTo(String sessionId, int position);

	void setVolume(String sessionId, int volume);

	void setMute(String sessionId, boolean mute);

	void onScreenCodeShow(String screenCode, int timeout);

	void onScreenCodeDispose(String screenCode);

	void onPhotoDisplay(String sessionId, String path, String deviceName);

	void onPhotoDispose();
}
