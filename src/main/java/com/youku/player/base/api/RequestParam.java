package com.youku.player.base.api;

import com.youku.player.base.api.validator.OpenAPIValidator;
import com.youku.player.base.parser.JSONParser;

/**
 * One API request: its URL, how to check and parse the reply, and its cookies. The reply body is
 * kept in entryContent and the Set-Cookie answer in responseCookie.
 */
public class RequestParam<T> {
	public String baseURL;
	public JSONParser<T> parser;
	public OpenAPIValidator validator;
	/** Sign the URL before sending. */
	public boolean isSign;
	/** The reply body is encrypted. */
	public boolean isCryptType = false;
	public boolean isSetCookie = false;
	public boolean isUpdateCookie = false;
	public boolean isCoverCookie = false;
	public String requestCookie;
	public String responseCookie;
	public String entryContent;

	public RequestParam(JSONParser<T> parser) {
		this(parser, null, false);
	}

	public RequestParam(JSONParser<T> parser, OpenAPIValidator validator, boolean isSign) {
		this.parser = parser;
		this.validator = validator;
		this.isSign = isSign;
	}

	public RequestParam<T> setURL(String url) {
		this.baseURL = url;
		return this;
	}
}
