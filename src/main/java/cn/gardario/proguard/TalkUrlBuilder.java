/*
 * Builds the signed iss.getTalk query URL from the request settings and the user text. It returns
 * "" when text is null or empty. appSig is computed over the other eight parameters before it is
 * added to the map, and is then sent along with them in the query.
 */
package cn.gardario.proguard;

import java.util.HashMap;

public class TalkUrlBuilder {
	public static String buildTalkUrl(String searchUrl, String appKey,
			String appSecret, String udid, String version, String gps,
			String apiVersion, String text, String hisContext) {
		String url = "";
		if (null != text && !text.equals("")) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("appKey", appKey);
			params.put("method", "iss.getTalk");
			params.put("v", apiVersion);
			params.put("udid", udid);
			params.put("gps", gps);
			params.put("version", version);
			params.put("text", text);
			params.put("history", hisContext);
			params.put("appSig", SignUtil.sign(params, appSecret));

			url = SignUtil.buildUrl(searchUrl, params);
		}
		return url;
	}
}
