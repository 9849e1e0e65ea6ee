package com.hpplay.happyplay;

/** State names of the AirPlay event protocol. */
public final class PlaybackState {
	public static final String STOPPED = "stopped";
	public static final String PAUSED = "paused";
	public static final String PLAYING = "playing";
	public static final String LOADING = "loading";
}
