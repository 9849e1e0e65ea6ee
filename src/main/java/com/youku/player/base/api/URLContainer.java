/*
 * Builds request URLs as DOMAIN + path + "?" + commonParams, and each getter then appends its own
 * "&name=value" pairs. initServer and initCommonParams fill the shared static state, so they must
 * run before any getter. A URL built earlier keeps the values that were current when it was built.
 * YOUKU_WIRELESS_AD_SDKCONFIG_URL is set only by initServer and carries no query string.
 */
package com.youku.player.base.api;

import com.youku.lib.AppConfig;
import com.youku.player.base.utils.Util;
import com.youku.player.manager.AppContext;
import com.youku.player.manager.PlayDataParams;

/**
 * URLs of the player API. The host is the app's server setting (official or test, see AppConfig);
 * every URL carries the common parameters set by initCommonParams.
 */
public class URLContainer {

	/**
	 * This stays empty until initServer runs; every getter prefixes it.
	 */
	private static String DOMAIN = "";
	private static String commonParams = "";

	public static String YOUKU_WIRELESS_AD_SDKCONFIG_URL = "";

	public static void initServer(boolean officialDomain, boolean cibnHost) {
		// The server chosen by AppConfig.getServer, followed by "/player".
		DOMAIN = AppConfig.getServer(officialDomain) + "/player";
		YOUKU_WIRELESS_AD_SDKCONFIG_URL = DOMAIN + "/adv/sdkconfig";
	}

	public static void initCommonParams(String versionName) {
		String guid = "";
		// The guid stays "" while AppContext or its playParams is null. Calling this again later
		// picks the guid up.
		String pid = PlayDataParams.pid;
		if (AppContext.getInstance() != null && AppContext.getInstance().playParams != null) {
			guid = AppContext.getInstance().playParams.GUID;
		}
		commonParams = "pid=" + Util.URLEncoder(pid) + "&guid=" + Util.URLEncoder(guid) + "&ver="
				+ Util.URLEncoder(versionName);
	}

	/**
	 * For example, with DOMAIN "h/player", url("/live") gives
	 * "h/player/live?pid=..&guid=..&ver=..".
	 */
	private static String url(String path) {
		return DOMAIN + path + "?" + commonParams;
	}

	public static String getVideoAdUrl(String vid, String lang, int hasLang, String sessionId, String format,
			String ct, String ctype, String h26x, int needRecommend, String preAdPreviewId) {
		// ct, ctype, h26x and the int values are appended as they are, without Util.URLEncoder.
		return url("/play") + "&vid=" + Util.URLEncoder(vid) + "&lang=" + Util.URLEncoder(lang) + "&has_lang=" + hasLang
				+ "&sessionid=" + Util.URLEncoder(sessionId) + "&format=" + Util.URLEncoder(format) + "&ct=" + ct
				+ "&ctype=" + ctype + "&codec=" + h26x + "&recommend=" + needRecommend + "&preview_id="
				+ Util.URLEncoder(preAdPreviewId);
	}

	public static String getAdImageUrl(String vid, int site, String previewId) {
		return url("/adv/pause") + "&vid=" + Util.URLEncoder(vid) + "&site=" + site + "&preview_id="
				+ Util.URLEncoder(previewId);
	}

	public static String getMidAdUrl(String vid, int site, String previewId, int index, int pt, int vl) {
		return url("/adv/mid") + "&vid=" + Util.URLEncoder(vid) + "&site=" + site + "&preview_id="
				+ Util.URLEncoder(previewId) + "&index=" + index + "&pt=" + pt + "&vl=" + vl;
	}

	/** Pay state of a show for the signed-in user (PayInfo.PayShow). */
	public static String getPayShowInfoUrl(String showid) {
		return url("/pay/show") + "&showid=" + Util.URLEncoder(showid);
	}

	/** Pay state of one video and the ticket that can buy it (PayInfo.PayVideo). */
	public static String getPayVideoInfoUrl(String vid) {
		return url("/pay/video") + "&vid=" + Util.URLEncoder(vid);
	}

	/** Buys a video with a ticket (PayInfo.ConsumeTicketResult). */
	public static String getConsumeTicketUrl(String tcode) {
		return url("/pay/ticket") + "&tcode=" + Util.URLEncoder(tcode);
	}

	public static String getLiveUrl(String sid, String streamName) {
		return url("/live") + "&sid=" + Util.URLEncoder(sid) + "&stream=" + Util.URLEncoder(streamName);
	}

	public static String getPlayerDecodeConfig(String sdkVersion) {
		return url("/config/decode") + "&sdk=" + Util.URLEncoder(sdkVersion);
	}

	public static String getPlayerAuthr(String vendor, String model, String abi) {
		return url("/config/auth") + "&vendor=" + Util.URLEncoder(vendor) + "&model=" + Util.URLEncoder(model)
				+ "&abi=" + Util.URLEncoder(abi);
	}

	public static String getDetailInfoById(String showid) {
		return url("/show") + "&showid=" + Util.URLEncoder(showid);
	}

	public static String getDramaListTotal(String showid) {
		return url("/show/videos") + "&showid=" + Util.URLEncoder(showid);
	}

	public static String getDramaListByPage(String showid, int pz, int pg, String order, String stage) {
		// Same path as getDramaListTotal, with paging and ordering parameters added.
		return url("/show/videos") + "&showid=" + Util.URLEncoder(showid) + "&pz=" + pz + "&pg=" + pg + "&order="
				+ Util.URLEncoder(order) + "&stage=" + Util.URLEncoder(stage);
	}

	public static String getAccAbilityUrl(String accVersion) {
		return url("/config/acc") + "&acc_ver=" + Util.URLEncoder(accVersion);
	}

	public static String getSoUpdateUrl(String versionName) {
		return url("/config/so") + "&so_ver=" + Util.URLEncoder(versionName);
	}

	public static String getVVUrl(String params) {
		// params is appended raw. It should start with "&" so that it stays apart from the ver
		// value.
		return url("/statis/vv") + params;
	}

	public static String getAPPUrl(String params) {
		return url("/statis/app") + params;
	}
}
