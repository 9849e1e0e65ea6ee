/*
 * Handles cookies for ad requests. isMatch recognises ad hosts by a substring test,
 * setRequestCookie attaches a cookie when the request allows it, and getResponseCookieStr merges
 * or replaces the request cookie with the one the server returned. saveCookie stores the result
 * through an external ad callback when one is set, and otherwise in PlayerSettings.
 */
package com.youku.player.base.utils;

import android.text.TextUtils;

import com.youku.player.base.api.RequestParam;
import com.youku.player.base.logger.LG;
import com.youku.player.manager.AppContext;
import com.youku.player.setting.PlayerSettings;
import com.youku.player.statis.advert.AdvertManager;

public class CookieHelper {

	public static final String TAG = CookieHelper.class.getSimpleName();

	/**
	 * These constants are matched as substrings in isMatch, not as exact hosts.
	 */
	public final static String AD_DOMAIN = ".atm.vendor.example"; // 广告domain
	public final static String AD_DOMAIN_YOUKU = ".vendor.example"; // 广告domain
	public final static String AD_DOMAIN_TEST = "10.10.79.174"; // 测试广告domain
	public final static String AD_DOMAIN_CIBN = "cp31.ott.partner.example"; // 广告domain

	public final static String AD_DOMAIN_TEST_CIBN = "ott.vendor.example"; // 测试广告domain

	/**
	 * The cookie is written only when the request has isSetCookie set, and a null or empty cookie
	 * is stored as given.
	 */
	public static void setRequestCookie(RequestParam<?> param, String cookie) {
		if (param == null) {
			return;
		}
		if (!param.isSetCookie) {
			return;
		}
		LG.d(TAG, "setRequestCookie cookie : " + cookie);
		param.requestCookie = cookie;
	}

	/**
	 * An external ad cookie callback takes precedence over local storage, and exceptions are
	 * logged and swallowed.
	 */
	public static void saveCookie(String cookie) {

		try {
			if (TextUtils.isEmpty(cookie)) {
				LG.e(TAG, "saveCookie cookie is null");
			} else {
				LG.d(TAG, "saveCookie ,input cookie : " + cookie);

				// 广告开放外部设置cookie。
				if (AdvertManager.cookieCallback != null) {
					AdvertManager.cookieCallback.updateAdCookie(cookie);
				} else {
					PlayerSettings.setPlayRequestAdCookie(AppContext.getContext(), cookie);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			LG.d(TAG, "saveCookie exception: ");
		}

	}

	/**
	 * Because the test uses contains, a URL that mentions an ad domain anywhere, even in its
	 * query, counts as a match.
	 */
	public static boolean isMatch(String url) {
		boolean result = false;

		if (TextUtils.isEmpty(url)) {
			return result;
		}

		if (url.contains(AD_DOMAIN_YOUKU) || url.contains(AD_DOMAIN)
				|| url.contains(AD_DOMAIN_CIBN)
				|| url.contains(AD_DOMAIN_TEST_CIBN)
				|| url.contains(AD_DOMAIN_TEST)) {
			LG.d(TAG, "is Match ad true.");
			result = true;
		}

		return result;
	}

	/**
	 * Returns an empty string when the param is null, updating is off, or no cookie was returned;
	 * otherwise the result depends on isCoverCookie.
	 */
	public static String getResponseCookieStr(RequestParam<?> param) {
		if (param == null) {
			LG.d(TAG, "getResponseCookieStr failed : ");
			return "";
		}

		// 对于服务端设置的cookie 如果开启了需要更新才做更新
		if (!param.isUpdateCookie) {
			LG.d(TAG, "getResponseCookieStr isUpdateCookie false. ");
			return "";
		}

		String orgCookie = param.requestCookie; // 请求时使用的cookie
		String responseCookie = param.responseCookie; // 服务端返回时设置的cookie

		LG.d(TAG, "getResponseCookieStr orgCookie : " + orgCookie
				+ " ,responseCookie : " + responseCookie);

		if (TextUtils.isEmpty(responseCookie)) {
			LG.d(TAG, "getResponseCookieStr failed : ");
			return "";
		}

		// Normalises the end so merging sees "a=1;" rather than "a=1".
		if (!responseCookie.endsWith(";")) {
			responseCookie = responseCookie + ";";
		}
		
		LG.d(TAG, "getResponseCookieStr change before : orgCookie : "+orgCookie +" ,responseCookie : "+responseCookie);
		
		String finalCookie = null;
		
		// 强制使用响应的cookie
		if (param.isCoverCookie) {
			finalCookie = responseCookie;
			LG.d(TAG, "isCoverCookie result : "+finalCookie);
		}else {
			// If the response carries fields the request cookie lacks, they are added; otherwise
			// the existing fields are updated with the response values.
			if (!Cookie.contains(orgCookie, responseCookie)) { //有新的字段
				finalCookie = Cookie.addCookie(orgCookie, responseCookie);
				LG.d(TAG, "new cookie, add change after , orgCookie : "+finalCookie);
			}else {
				finalCookie = Cookie.updateCookie(orgCookie, responseCookie);
				LG.d(TAG, "has cookie, update change after, orgCookie : "+finalCookie);
			}
		}
		
        return finalCookie;
	}

}
