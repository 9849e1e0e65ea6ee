package com.youku.player;

/**
 * A playback error: its code and where it came from (data source, player, network).
 */
public class PlayerError {
	public final int code;
	public final String source;

	public PlayerError(int code, String source) {
		this.code = code;
		this.source = source;
	}

	@Override
	public String toString() {
		return source + ":" + code;
	}
}
