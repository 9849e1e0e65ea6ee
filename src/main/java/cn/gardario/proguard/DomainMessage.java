package cn.gardario.proguard;

import cn.gardario.common.JsonTool;

import org.json.JSONObject;

/**
 * One semantic result (one element of the protocol array), e.g.
 * {"rc":0,"service":"cn.gardario.weather","code":"FORECAST","text":"...","semantic":{"intent":{...}}}.
 * Subclasses read their intent fields in parseResult after calling super.parseResult.
 */
public class DomainMessage {
	/** the JSON "service" */
	public String domain;
	/** the JSON "rc": 0 or 1 for a served request */
	public int service;
	public String code;
	public String text;
	public String answer;
	public String sessionId;
	public String requestId;
	public String sequenceNumber;
	public String source;
	public String packageName;
	/** the protocol text of this message */
	public String protocal;
	public JSONObject json;
	/** the intent code of the request, e.g. YP_CALL */
	public String intent;

	public void setJson(JSONObject json) {
		parseResult(json);
	}

	public void parseResult(JSONObject jsonResult) {
		json = jsonResult;
		if (json == null) {
			return;
		}
		protocal = json.toString();
		domain = JsonTool.getJsonValue(json, "service");
		service = JsonTool.getJsonValue(json, "rc", 0);
		code = JsonTool.getJsonValue(json, "code");
		intent = code;
		text = JsonTool.getJsonValue(json, "text");
		sessionId = JsonTool.getJsonValue(json, "history");
		requestId = JsonTool.getJsonValue(json, "requestId");
		sequenceNumber = JsonTool.getJsonValue(json, "sequenceNumber");
		source = JsonTool.getJsonValue(json, "source");
		packageName = JsonTool.getJsonValue(json, "packageName");
		answer = JsonTool.getJsonValue(JsonTool.getJSONObject(json, "general"), "text");
		if (answer == null) {
			answer = JsonTool.getJsonValue(json, "answer");
		}
	}

	/** The semantic.intent object, or null. */
	protected JSONObject intent() {
		return JsonTool.getJSONObject(JsonTool.getJSONObject(json, "semantic"), "intent");
	}

	protected String intentValue(String key) {
		return JsonTool.getJsonValue(intent(), key);
	}

	@Override
	public String toString() {
		return protocal;
	}
}
