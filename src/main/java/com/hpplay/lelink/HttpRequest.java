/*
 * Parses the text of an HTTP request into its method, URI and an ordered list of header name/value
 * pairs, and keeps the raw text for toString. Each parse call clears the earlier results first, so
 * the getters reflect only the latest request.
 */
package com.hpplay.lelink;

import java.nio.ByteBuffer;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class HttpRequest {
	private String method;
	private String uri;
	private Vector<String> headerNames = new Vector<>();
	private Vector<String> headerValues = new Vector<>();
	private String rawRequest;
	public final String getMethod() {
		return method;
	}
	/**
	 * The match is exact and case-sensitive, and it finds the first header stored under key.
	 * Returns null when no such header was parsed.
	 */
	public final String getHeader(String key) {
		int index = headerNames.indexOf(key);
		return index == -1 ? null : headerValues.elementAt(index);
	}
	
	
	public final void parse(String req, byte[] buf, int limit) {
		headerNames.clear();
		headerValues.clear();
		rawRequest = req;
		//--- parse method / URI
		method = null;
		uri = null;
		// Not multiline, so only a request line at the very start that ends in CRLF counts. \W
		// takes any one non-word character as a separator, so "GET /a HTTP/1.1\r\n" gives method
		// GET and uri /a.
		String regex = "^(\\w+)\\W(.+)\\WHTTP/(.+)\r\n";
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(req);
		if (matcher.find()) {
			method = matcher.group(1).trim();
			uri = matcher.group(2).trim();
			matcher.group(3).trim();
		}

		//--- parse header
		regex = "^([\\w-]+):\\W(.+)\r\n";
		// MULTILINE lets ^ match at every line start, so each "Name: value" line ending in CRLF is
		// captured.
		pattern = Pattern.compile(regex, Pattern.MULTILINE);
		matcher = pattern.matcher(req);
		while (matcher.find()) {
			headerNames.add(matcher.group(1));
			headerValues.add(matcher.group(2));
		}
	}
	
	public final String getUri() {
		return uri;
	}
	
	@Override
	public final String toString() {
		return rawRequest == null ? "" : rawRequest.toString();
	}
	
	public HttpRequest() {
		ByteBuffer.allocate(1024);
	}
	
	
	
}
