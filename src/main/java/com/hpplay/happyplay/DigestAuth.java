package com.hpplay.happyplay;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** HTTP digest authorization (RFC 2617, MD5) of AirPlay requests. */
final class DigestAuth {

	/** The name="value" pairs of an Authorization header. */
	static Map parseAuthorization(String header) {
		Map map = new HashMap();
		if (header == null)
			return map;
		Matcher m = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(header);
		while (m.find()) {
			map.put(m.group(1), m.group(2));
		}
		return map;
	}

	/**
	 * The Authorization header the sender must send for this password: the parsed header with its
	 * response recomputed. The method is the one AirPlay senders authenticate with (POST) unless
	 * the map names another.
	 */
	static String computeResponse(Map res, String password, String nonce, String opaque) {
		String username = value(res, "username");
		String realm = value(res, "realm");
		String uri = value(res, "uri");
		String method = res.containsKey("method") ? value(res, "method") : "POST";
		if (nonce == null || nonce.equals(""))
			nonce = value(res, "nonce");
		String ha1 = md5(username + ":" + realm + ":" + password);
		String ha2 = md5(method + ":" + uri);
		String response = md5(ha1 + ":" + nonce + ":" + ha2);
		return "Digest username=\"" + username + "\", realm=\"" + realm + "\", nonce=\"" + nonce + "\", uri=\"" + uri
				+ "\", response=\"" + response + "\"";
	}

	private static String value(Map map, String key) {
		Object v = map.get(key);
		return v == null ? "" : v.toString();
	}

	private static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest)
				sb.append(String.format("%02x", b & 0xff));
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
