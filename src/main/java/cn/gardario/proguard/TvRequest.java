package cn.gardario.proguard;

import cn.gardario.common.JsonTool;

import org.json.JSONObject;

/**
 * A TV programme question; the service may already carry the answer in result.
 */
public class TvRequest extends DomainMessage {
	public String channel;
	public String tvCode;
	public Object result;

	@Override
	public void parseResult(JSONObject jsonResult) {
		super.parseResult(jsonResult);
		channel = intentValue("channel");
		tvCode = intentValue("code");
		result = JsonTool.getJSONObject(JsonTool.getJSONObject(json, "data"), "result");
	}
}
