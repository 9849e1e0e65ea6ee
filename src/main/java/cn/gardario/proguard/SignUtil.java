/*
 * Builds signed request URLs. signWithExcludes hashes the sorted parameters, wrapped in the
 * secret, with SHA-1 and renders the digest as uppercase hex. buildUrl appends the URL-encoded
 * parameters as a query string. TalkUrlBuilder signs the map first and then passes it here.
 */
package cn.gardario.proguard;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class SignUtil {
	public static String buildUrl(String url, Map<String, String> params) {
		StringBuilder requestUrl = new StringBuilder();
		requestUrl.append(url).append("?");
		String sep = "";
		// Query order follows the map's iteration order, not sorted order. A failed encoding
		// leaves the value as "".
		for (Map.Entry<String, String> entry : params.entrySet()) {
			requestUrl.append(sep).append(entry.getKey()).append("=");
			String value = "";
			try {
				value = URLEncoder.encode(entry.getValue(), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				// ignore
			}
			requestUrl.append(value);
			sep = "&";
		}
		return requestUrl.toString();
	}

	public static String sign(Map<String, String> params, String secret) {
		return signWithExcludes(params, null, secret);
	}

	/**
	 * 
	 * @param params
	 *            参与签名的参数
	 * @param ignored
	 *            params 中会被忽略的字段
	 * @param secret
	 *            拼接在首尾的签名密钥
	 * @return 该参数组合下的签名
	 */
	public static String signWithExcludes(Map<String, String> params,
			List<String> ignored, String secret) {
		// Stays "" if SHA-1 is unavailable, since sha1 then throws IOException.
		String sign = "";
		try {
			StringBuilder appSig = new StringBuilder();
			List<String> keys = new ArrayList<String>(params.size());
			keys.addAll(params.keySet());
			if (ignored != null && ignored.size() > 0) {
				for (String str : ignored) {
					keys.remove(str);
				}
			}
			// Sorting makes the signature independent of map order. The hashed text is
			// secret&k1=v1&k2=v2&secret; for example, {b=2, a=1} with secret S gives
			// "S&a=1&b=2&S". Values are not encoded here.
			Collections.sort(keys);

			appSig.append(secret);
			appSig.append("&");
			for (String name : keys) {
				appSig.append(name).append("=").append(params.get(name))
						.append("&");
			}
			appSig.append(secret);
			sign = toHex(sha1(appSig.toString()));

		} catch (IOException e) {
			e.printStackTrace();
		}
		return sign;
	}

	public static String toHex(byte[] bits) {
		StringBuilder result = new StringBuilder();
		for (int i = 0; i < bits.length; i++) {
			// Masking to 0..255 stops negative bytes from giving sign-extended hex. Single digits
			// are zero-padded, so 10 gives "0A" and -1 gives "FF"; a SHA-1 digest yields 40
			// characters.
			int c = bits[i] & 0xFF;
			String v = Integer.toHexString(c);
			if (v.length() == 1) {
				result.append("0");
			}
			result.append(v.toUpperCase());
		}
		return result.toString();
	}

	public static byte[] sha1(String str) throws IOException {
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-1");
			return digest.digest(str.getBytes("UTF-8"));
		} catch (GeneralSecurityException e) {
			// Wraps the missing-algorithm error so callers handle only IOException.
			throw new IOException(e.getMessage());
		}
	}
}
