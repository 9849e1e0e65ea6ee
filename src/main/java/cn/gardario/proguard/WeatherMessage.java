package cn.gardario.proguard;

import cn.gardario.common.JsonTool;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A weather question or a weather answer. The question names a city (intent "city") and a city
 * type: "CURRENT_CITY" when the host has to look the weather up for it. An answer carries the
 * forecast array in data.result.
 */
public class WeatherMessage extends DomainMessage {
	public String city;
	public String cityCode;
	/** the forecast array as JSON text, or null */
	public String result;
	private String cityType;
	private String talk;
	private String fallback;

	@Override
	public void parseResult(JSONObject jsonResult) {
		super.parseResult(jsonResult);
		parse(json);
	}

	public void parse(JSONObject obj) {
		if (obj == null) {
			return;
		}
		JSONObject intent = JsonTool.getJSONObject(JsonTool.getJSONObject(obj, "semantic"), "intent");
		city = JsonTool.getJsonValue(intent, "city");
		cityCode = JsonTool.getJsonValue(intent, "cityCode");
		cityType = JsonTool.getJsonValue(intent, "cityType");
		JSONObject data = JsonTool.getJSONObject(obj, "data");
		JSONArray array = JsonTool.getJsonArray(data, "result");
		result = array == null ? null : array.toString();
		talk = JsonTool.getJsonValue(JsonTool.getJSONObject(obj, "general"), "text");
		fallback = JsonTool.getJsonValue(data, "error");
		answer = JsonTool.getJsonValue(obj, "answer", talk);
	}

	public String getCityType() {
		return cityType;
	}

	public String getTalk() {
		return talk;
	}

	public String getFallback() {
		return fallback;
	}
}
