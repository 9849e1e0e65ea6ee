package cn.gardario.proguard;

import org.json.JSONObject;

/**
 * A call request: a contact name or a number to dial.
 */
public class CallRequest extends DomainMessage {
	public String contactName;
	public String displayName;
	public String phoneNumber;

	@Override
	public void parseResult(JSONObject jsonResult) {
		super.parseResult(jsonResult);
		contactName = intentValue("name");
		displayName = intentValue("displayName");
		phoneNumber = intentValue("number");
	}
}
