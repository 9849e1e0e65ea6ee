package com.youku.player;

/** Why the play details could not be loaded. */
public class LoadFailure {
	public final int code;
	public final String message;

	public LoadFailure(int code, String message) {
		this.code = code;
		this.message = message;
	}

	@Override
	public String toString() {
		return code + ":" + message;
	}
}
