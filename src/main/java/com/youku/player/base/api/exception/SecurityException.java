package com.youku.player.base.api.exception;

/** A reply that fails validation (empty or not decryptable). */
public class SecurityException extends Exception {
	public SecurityException(String message) {
		super(message);
	}
}
