package com.youku.player.base.api.exception;

/** A request that the server answered with an error. */
public class PlayerException extends Exception {
	public PlayerException(String message) {
		super(message);
	}
}
