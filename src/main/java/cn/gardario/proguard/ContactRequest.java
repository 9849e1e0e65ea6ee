/*
 * Copies name and number from semantic.intent after the base parse; either stays null when
 * missing.
 */
package cn.gardario.proguard;

import org.json.JSONObject;

/**
 * A contact search or add request.
 */
public class ContactRequest extends DomainMessage {
	public String name;
	public String number;

	@Override
	public void parseResult(JSONObject jsonResult) {
		super.parseResult(jsonResult);
		name = intentValue("name");
		number = intentValue("number");
	}
}
