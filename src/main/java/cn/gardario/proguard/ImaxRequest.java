package cn.gardario.proguard;

import cn.gardario.common.JsonTool;

import org.json.JSONObject;

/**
 * An IMAX cinema question; result is passed through.
 */
public class ImaxRequest extends DomainMessage {
	public Object result;

	@Override
	public void parseResult(JSONObject jsonResult) {
		super.parseResult(jsonResult);
		result = JsonTool.getJSONObject(JsonTool.getJSONObject(json, "data"), "result");
	}
}
