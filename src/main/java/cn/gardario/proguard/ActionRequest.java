/*
 * Reads the optional key field after the base parse; getKey and getCommand both return it, and it
 * is null when absent or when the JSON is null.
 */
package cn.gardario.proguard;

import cn.gardario.common.JsonTool;

import org.json.JSONObject;

/**
 * A key press: {"service":"DOMAIN_KEY","key":"back"}.
 */
public class ActionRequest extends DomainMessage {
	private String key;

	@Override
	public void parseResult(JSONObject jsonResult) {
		super.parseResult(jsonResult);
		key = JsonTool.getJsonValue(json, "key");
	}

	public String getKey() {
		return key;
	}

	public String getCommand() {
		return key;
	}
}
