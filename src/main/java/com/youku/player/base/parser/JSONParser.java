package com.youku.player.base.parser;

import com.alibaba.fastjson.JSON;
import com.youku.player.base.api.exception.ParseException;

/**
 * Reads a JSON reply into T; a parser without a class reads nothing.
 */
public class JSONParser<T> {

	private final Class<T> clazz;

	public JSONParser(Class<T> clazz) {
		this.clazz = clazz;
	}

	public T parse(String content) throws ParseException {
		if (clazz == null) {
			return null;
		}
		try {
			return JSON.parseObject(content, clazz);
		} catch (Exception e) {
			throw new ParseException(e.getMessage());
		}
	}
}
