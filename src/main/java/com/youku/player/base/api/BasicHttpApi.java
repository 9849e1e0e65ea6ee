/*
 * Sends a GET for the request URL and reads the whole body as UTF-8. On HTTP 200 it records the
 * reply's cookies and body in the RequestParam, then runs the param's validator and parser on the
 * body. The RequestParam is both input and output: isSign, isSetCookie, requestCookie, validator,
 * isCryptType and parser steer the call, and responseCookie and entryContent are written back. A
 * null param still sends the request but returns null with no checks.
 */
package com.youku.player.base.api;

import android.text.TextUtils;

import com.youku.player.base.api.exception.ParseException;
import com.youku.player.base.api.exception.PlayerException;
import com.youku.player.base.api.exception.SecurityException;
import com.youku.player.base.utils.APISignatureUtils;
import com.youku.player.base.utils.CloseUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * GETs the request URL, keeps the reply and its cookies in the RequestParam, validates, decrypts
 * (encrypted replies) and parses it.
 */
public class BasicHttpApi extends AbstractHttpApi {

	private final HttpClientConfig client;
	private final String clientVersion;

	public BasicHttpApi(HttpClientConfig client, String clientVersion) {
		this.client = client;
		this.clientVersion = clientVersion;
	}

	@Override
	public <T> T doHttpRequest(String url, RequestParam<T> param) throws ParseException, SecurityException,
			PlayerException, IOException {
		// From here on the signed URL replaces the given one, for both the connection and the
		// error text.
		if (param != null && param.isSign) {
			url = APISignatureUtils.urlSignature(url);
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(client.connectTimeout);
		conn.setReadTimeout(client.readTimeout);
		conn.setRequestProperty("User-Agent", "Youku;" + clientVersion);
		// A cookie is sent only when the param asks for it and has a non-empty one.
		if (param != null && param.isSetCookie && !TextUtils.isEmpty(param.requestCookie)) {
			conn.setRequestProperty("Cookie", param.requestCookie);
		}
		InputStream in = null;
		String content;
		try {
			int code = conn.getResponseCode();
			// Any other status throws before the body is read; the finally block still
			// disconnects.
			if (code != HttpURLConnection.HTTP_OK) {
				throw new PlayerException("HTTP " + code + " " + url);
			}
			in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			content = out.toString("UTF-8");
			if (param != null) {
				// Each Set-Cookie value keeps only its part before the first ';'. For example,
				// "a=1; Path=/" and "b=2" give "a=1;b=2;".
				List<String> cookies = conn.getHeaderFields().get("Set-Cookie");
				if (cookies != null && !cookies.isEmpty()) {
					StringBuilder sb = new StringBuilder();
					for (String c : cookies) {
						int semi = c.indexOf(';');
						sb.append(semi > 0 ? c.substring(0, semi) : c).append(';');
					}
					param.responseCookie = sb.toString();
				}
			}
		} finally {
			// Runs on success and on every throw, so no connection is left open.
			CloseUtil.close(in);
			conn.disconnect();
		}
		if (param == null) {
			return null;
		}
		if (param.validator != null) {
			// The check sees the raw body, before any decryption.
			param.validator.validate(content);
		}
		// An encrypted reply is a base64 text; a plain JSON reply is read as it is.
		if (param.isCryptType && !content.trim().startsWith("{")) {
			try {
				content = APISignatureUtils.apiDataDecrypt(content);
			} catch (RuntimeException e) {
				throw new SecurityException("reply can't be decrypted");
			}
		}
		// Set before parsing, so the text is kept even if the parser throws.
		param.entryContent = content;
		return param.parser == null ? null : param.parser.parse(content);
	}
}
