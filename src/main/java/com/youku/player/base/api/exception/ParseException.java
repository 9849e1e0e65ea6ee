package com.youku.player.base.api.exception;

/** A reply that can't be read as the expected JSON. */
public class ParseException extends Exception {
	public ParseException(String message) {
		super(message);
	}
}
