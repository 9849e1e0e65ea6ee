package cn.gardario.proguard;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A session's reply. Sessions fill it under several field names; toString writes one JSON form:
 * {"type": the state (SESSION_BEGIN/SHOW/END), "action": the show type (e.g. WEATHER_SHOW),
 * "domain", "code", "sessionId", "intent", "data": the payload}.
 */
public class SessionResponse {
	// state or show type, told apart by the SESSION_ prefix
	public String type;
	public String action;
	public String state;
	public String status;
	public String sessionState;
	public String showType;
	public String mShowType;
	public String show;
	public String event;
	// domain
	public String domain;
	public String service;
	public String packageName;
	public String jsonData;
	// payload
	public Object data;
	public Object result;
	public Object content;
	public String code;
	public String sessionId;
	public Object intent;

	private static String first(String... values) {
		for (String v : values) {
			if (v != null && !"".equals(v)) {
				return v;
			}
		}
		return null;
	}

	private static String stateOf(String value) {
		return value != null && value.startsWith("SESSION_") ? value : null;
	}

	private static String showOf(String value) {
		return value != null && !value.startsWith("SESSION_") ? value : null;
	}

	protected JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("type", first(state, status, sessionState, stateOf(type), stateOf(action)));
			json.put("action", first(showType, mShowType, show, event, showOf(type), showOf(action)));
			json.put("domain", first(domain, service, packageName, jsonData));
			json.put("code", code);
			json.put("sessionId", sessionId);
			json.put("intent", intent);
			Object payload = data != null ? data : result != null ? result : content;
			json.put("data", payload);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	@Override
	public String toString() {
		return toJson().toString();
	}
}
