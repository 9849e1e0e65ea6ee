package com.youku.player;

/** Details of a playback error: the player's what/extra pair and a message. */
public class PlayerErrorInfo {
	public int what;
	public int extra;
	public String message;

	public PlayerErrorInfo(int what, int extra, String message) {
		this.what = what;
		this.extra = extra;
		this.message = message;
	}

	@Override
	public String toString() {
		return "what=" + what + ", extra=" + extra + (message == null ? "" : ", " + message);
	}
}
