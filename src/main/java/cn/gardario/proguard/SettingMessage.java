/*
 * Holds a TV setting or channel request whose five fields are read through intentValue, each under
 * the key of its own name, after the base parsing.
 */
package cn.gardario.proguard;

import org.json.JSONObject;

/**
 * A TV setting or channel switch request.
 */
public class SettingMessage extends DomainMessage {
	public String action;
	public String operator;
	public String operands;
	public String time;
	public String value;

	@Override
	public void parseResult(JSONObject jsonResult) {
		super.parseResult(jsonResult);
		action = intentValue("action");
		operator = intentValue("operator");
		operands = intentValue("operands");
		time = intentValue("time");
		value = intentValue("value");
	}
}
