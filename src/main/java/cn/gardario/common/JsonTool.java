/*
 * Wraps org.json lookups so calls can be chained: each getter accepts a null container and passes
 * null or the default on, so a gap anywhere in a path such as data.result ends as null instead of
 * an exception.
 */
package cn.gardario.common;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON helpers that return null (or the given default) instead of throwing.
 */
public class JsonTool {

	public static JSONObject parseToJSONObject(String text) {
		if (text == null) {
			return null;
		}
		// Malformed text gives null just like null text, so callers can't tell the two apart.
		try {
			return new JSONObject(text);
		} catch (JSONException e) {
			return null;
		}
	}

	public static JSONArray parseToJSONOArray(String text) {
		if (text == null) {
			return null;
		}
		try {
			return new JSONArray(text);
		} catch (JSONException e) {
			return null;
		}
	}

	public static JSONObject getJSONObject(JSONObject json, String key) {
		return json == null ? null : json.optJSONObject(key);
	}

	public static JSONObject getJSONObject(JSONArray array, int index) {
		return array == null ? null : array.optJSONObject(index);
	}

	public static JSONArray getJsonArray(JSONObject json, String key) {
		return json == null ? null : json.optJSONArray(key);
	}

	public static String getJsonValue(JSONObject json, String key) {
		// A key holding JSON null counts as missing; otherwise optString returns the value's text,
		// e.g. 5 gives "5".
		if (json == null || !json.has(key) || json.isNull(key)) {
			return null;
		}
		return json.optString(key);
	}

	public static String getJsonValue(JSONObject json, String key, String defaultValue) {
		String value = getJsonValue(json, key);
		return value == null ? defaultValue : value;
	}

	public static int getJsonValue(JSONObject json, String key, int defaultValue) {
		if (json == null || !json.has(key)) {
			return defaultValue;
		}
		return json.optInt(key, defaultValue);
	}
}
