/*
 * Parses already-stored reply text with the same JSONParser that a request uses, without any
 * network call.
 */
package com.youku.player.base.utils;

import com.youku.player.base.api.exception.ParseException;
import com.youku.player.base.api.exception.PlayerException;
import com.youku.player.base.parser.JSONParser;

import java.io.IOException;

public class JSONUtil {

	/** Reads stored JSON with a request's parser. */
	public static <T> T consume(JSONParser<T> parser, String content) throws ParseException, PlayerException,
			IOException {
		return parser.parse(content);
	}
}
