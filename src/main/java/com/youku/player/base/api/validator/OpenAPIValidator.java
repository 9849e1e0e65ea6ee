package com.youku.player.base.api.validator;

import com.youku.player.base.api.exception.SecurityException;

/**
 * Checks a reply before it is parsed: it must have content.
 */
public class OpenAPIValidator {

	public void validate(String content) throws SecurityException {
		if (content == null || content.trim().length() == 0) {
			throw new SecurityException("empty reply");
		}
	}
}
