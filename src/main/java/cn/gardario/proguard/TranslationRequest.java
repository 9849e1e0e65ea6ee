/*
 * Holds a translation answer. result is the object found under data.result of the parsed json,
 * kept as it is for the caller.
 */
package cn.gardario.proguard;

import cn.gardario.common.JsonTool;

import org.json.JSONObject;

/**
 * A translation; result is passed through.
 */
public class TranslationRequest extends DomainMessage {
	public Object result;

	@Override
	public void parseResult(JSONObject jsonResult) {
		super.parseResult(jsonResult);
		result = JsonTool.getJSONObject(JsonTool.getJSONObject(json, "data"), "result");
	}
}
