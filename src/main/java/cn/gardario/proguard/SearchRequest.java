/*
 * Keeps the six values of one talk request and hands them to TalkUrlBuilder.buildTalkUrl, together
 * with the API version and app credentials given at call time.
 */
package cn.gardario.proguard;

/**
 * The parameters of one "iss.getTalk" request; the signed URL comes from TalkUrlBuilder.
 */
public class SearchRequest {
	private String udid;
	private String version;
	private String text;
	private String url;
	private String history;
	private String gps;

	public SearchRequest(String udid, String version, String text, String url, String history, String gps) {
		this.udid = udid;
		this.version = version;
		this.text = text;
		this.url = url;
		this.history = history;
		this.gps = gps;
	}

	public String getRequestUrl(String apiVersion, String appKey, String appSecret) {
		// Arguments go in the builder's order (url, key, secret, udid, version, gps, apiVersion,
		// text, history), not the constructor's order.
		return TalkUrlBuilder.buildTalkUrl(url, appKey, appSecret, udid, version, gps, apiVersion, text, history);
	}
}
