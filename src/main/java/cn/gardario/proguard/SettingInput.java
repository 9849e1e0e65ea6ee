/*
 * Holds a device setting request. operator reads the intent key "operation", and the other three
 * fields read keys of their own names, after the base parsing.
 */
package cn.gardario.proguard;

import org.json.JSONObject;

/**
 * A device setting request.
 */
public class SettingInput extends DomainMessage {
	public String operator;
	public String operands;
	public String time;
	public String timeDelta;

	@Override
	public void parseResult(JSONObject jsonResult) {
		super.parseResult(jsonResult);
		operator = intentValue("operation");
		operands = intentValue("operands");
		time = intentValue("time");
		timeDelta = intentValue("timeDelta");
	}
}
