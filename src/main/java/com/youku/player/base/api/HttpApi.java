/*
 * The contract for one API request: fetch the URL, read and fill the RequestParam, and return the
 * parsed reply or null.
 */
package com.youku.player.base.api;

import com.youku.player.base.api.exception.ParseException;
import com.youku.player.base.api.exception.PlayerException;
import com.youku.player.base.api.exception.SecurityException;

import java.io.IOException;

public interface HttpApi {
	<T> T doHttpRequest(String url, RequestParam<T> param) throws ParseException, SecurityException,
			PlayerException, IOException;
}
