/*
 * Holds an SMS request: name, number and content, each read through intentValue under the key of
 * the same name after the base parsing.
 */
package cn.gardario.proguard;

import org.json.JSONObject;

/**
 * An SMS request: recipient and body.
 */
public class SmsRequest extends DomainMessage {
	public String name;
	public String number;
	public String content;

	@Override
	public void parseResult(JSONObject jsonResult) {
		super.parseResult(jsonResult);
		name = intentValue("name");
		number = intentValue("number");
		content = intentValue("content");
	}
}
