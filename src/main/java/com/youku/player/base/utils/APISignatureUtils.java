/*
 * Builds request signatures for API URLs and decodes encrypted API responses. urlSignature sorts
 * the query's key=value pairs, keeps only well-formed ones, URL-decodes a few device fields, and
 * passes the joined string to HMAC_SHA_Util before appending it as "sign". apiLiveSign picks a
 * fixed set of live parameters in a fixed order, joins only their values with a fixed key, and
 * appends the lowercase MD5 as "csig". apiDataDecrypt reverses Base64 and then AES to get UTF-8
 * text.
 */
package com.youku.player.base.utils;

import android.text.TextUtils;

import com.youku.player.base.logger.LG;
import com.youku.player.utils.DeviceInfo;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * api接口签名和数据解密
 */
public class APISignatureUtils {

	private static final String TAG = APISignatureUtils.class.getSimpleName();

	/**
	 * Any step that cannot produce a signature returns the input URL unchanged rather than
	 * failing.
	 */
	public static String urlSignature(String url) {
		if (TextUtils.isEmpty(url)) {
			LG.d(TAG, "urlSignature input url is empty. original url : " + url);
			return url;
		}

		int index = url.indexOf("?");

		// 没有"?"或位置不正确
		if (index == -1 || index >= url.length()) {
			LG.d(TAG, "urlSignature not find ? old url : " + url);
			return url;
		}

		String params = url.substring(index + 1);
		if (TextUtils.isEmpty(params)) {
			LG.d(TAG, "urlSignature params is empty. original url : " + url);
			return url;
		}

		String[] split = params.split("&");

		if (split == null || split.length == 0) {
			LG.d(TAG, "urlSignature split is empty. original url : " + url);
			return url;
		}

		ArrayList<String> needSignList = new ArrayList<String>();
		for (String str : split) {
			needSignList.add(str);
		}

		// Sorting whole "key=value" strings orders by key and then by value, so "vid=1&aid=2" is
		// signed as "aid=2&vid=1".
		Collections.sort(needSignList);

		StringBuffer params_buff = new StringBuffer();
		for (String str : needSignList) {
			// isMatchStr drops pairs such as "a=", "=b", "a=b=c" and the bare flag "a", so these
			// take no part in the signature.
			if (!isMatchStr(str)) {
				continue;
			}

			// The decoded form is used only for signing; the URL that is returned keeps the
			// encoded values.
			if (isEncodeStr(str)) {
				str = DeviceInfo.URLDecoder(str);
			}

			params_buff.append(str).append("&");
		}

		String needSignParams = params_buff.toString();
		if (needSignParams.endsWith("&")) {
			needSignParams = needSignParams.substring(0,
					needSignParams.length() - 1);
		}

		if (TextUtils.isEmpty(needSignParams)) {
			LG.d(TAG, "urlSignature needSignParams is empty. original url : "
					+ url);
			return url;
		}

		LG.d(TAG, "urlSignature needSignParams params : " + needSignParams);
		String signUrl = HMAC_SHA_Util.getSignature(needSignParams);

		if (TextUtils.isEmpty(signUrl)) {
			LG.d(TAG, "urlSignature signUrl is empty. original url : " + url);
			return url;
		}

		// 拼接签名在原url后
		url = url + "&sign=" + signUrl;
		return url;
	}

	/**
	 * Only an item that splits on "=" into exactly two non-empty parts qualifies.
	 */
	public static boolean isMatchStr(String str) {
		boolean result = false;
		if (!TextUtils.isEmpty(str)) {
			String[] instr = str.split("=");
			if (instr != null && instr.length == 2 && !TextUtils.isEmpty(instr[0])
					&& !TextUtils.isEmpty(instr[1])) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * This is a substring test, so a key that merely contains one of these names, such as "xmac=",
	 * also matches.
	 */
	public static boolean isEncodeStr(String str) {
		boolean result = false;
		if (str.contains("mac=") || str.contains("device_brand=")
				|| str.contains("operator=") || str.contains("ua=")
				|| str.contains("mdl=")) {
			result = true;
		}
		return result;
	}

	/**
	 * An empty input comes back unchanged, and an encoding failure returns null; other exceptions
	 * from the decoders are not caught here.
	 */
	public static String apiDataDecrypt(String data) {
		if (TextUtils.isEmpty(data)) {
			LG.d(TAG, "apiDataDecrypt  data is null.");
			return data;
		}
		try {
			byte[] base64Data = Base64.decodeBase64(data);
			byte[] aesData = AESUtils.decrypt(base64Data);
			data = new String(aesData,"UTF-8");
			LG.d(TAG, "apiDataDecrypt  data : " + data);
		} catch (UnsupportedEncodingException e) {
			data = null;
			e.printStackTrace();
		}
		return data;
	}
	
	public static String apiLiveSign(String url) {
		if (TextUtils.isEmpty(url)) {
			LG.d(TAG, "apiLiveSign input url is empty. original url : " + url);
			return url;
		}

		HashMap<String, String> tmpToken = new HashMap<String, String>();
		int index = url.indexOf("?");

		// 没有"?"或位置不正确
		if (index == -1 || index >= url.length()) {
			LG.d(TAG, "not find ? old url : " + url);
			return url;
		}

		String params = url.substring(index + 1);
		if (TextUtils.isEmpty(params)) {
			LG.d(TAG, "apiLiveSign params is empty. original url : " + url);
			return url;
		}

		String[] split = params.split("&");

		if (split == null || split.length == 0) {
			LG.d(TAG, "apiLiveSign split is empty. original url : " + url);
			return url;
		}

		// A later duplicate key overwrites an earlier one, and items that are not exactly
		// key=value are ignored.
		for (int i = 0; i < split.length; i++) {
			String[] tmpArray = split[i].split("=");
			if (tmpArray != null && tmpArray.length == 2) {
				tmpToken.put(tmpArray[0], tmpArray[1]);
			}
		}

		StringBuffer sb = new StringBuffer();

		// Only values are used, in the order ctype, proto, vhost, app, sid, mode, st, limit,
		// expire, and absent ones are skipped. For example, "ctype=1&sid=9" yields "1&9&" followed
		// by the key.
		if (!TextUtils.isEmpty(tmpToken.get("ctype"))) sb.append(tmpToken.get("ctype")).append("&");
		if (!TextUtils.isEmpty(tmpToken.get("proto"))) sb.append(tmpToken.get("proto")).append("&");
		if (!TextUtils.isEmpty(tmpToken.get("vhost"))) sb.append(tmpToken.get("vhost")).append("&");
		if (!TextUtils.isEmpty(tmpToken.get("app")))   sb.append(tmpToken.get("app")).append("&");
		if (!TextUtils.isEmpty(tmpToken.get("sid")))   sb.append(tmpToken.get("sid")).append("&");
		if (!TextUtils.isEmpty(tmpToken.get("mode")))  sb.append(tmpToken.get("mode")).append("&");
		if (!TextUtils.isEmpty(tmpToken.get("st")))    sb.append(tmpToken.get("st")).append("&");
		if (!TextUtils.isEmpty(tmpToken.get("limit"))) sb.append(tmpToken.get("limit")).append("&");
		if (!TextUtils.isEmpty(tmpToken.get("expire"))) sb.append(tmpToken.get("expire")).append("&");
		sb.append("YOUR_LIVE_SIGN_KEY");
		
		LG.d(TAG, "apiLiveSign token built.");

		String csig = MD5Utils.getMD5Lower(sb.toString());
		if (TextUtils.isEmpty(csig)) {
			LG.d(TAG, "apiLiveSign signUrl is empty. original url : " + url);
			return url;
		}
		// 拼接签名在原url后
		url = url + "&csig=" + csig;
		LG.d(TAG, "apiLiveSign finalUrl : " + url);
		return url;
	}
	
}
