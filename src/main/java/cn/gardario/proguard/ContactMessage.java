package cn.gardario.proguard;

import org.json.JSONObject;

/**
 * "Send this contact's details to someone": the contact, the recipient and what to send.
 */
public class ContactMessage extends DomainMessage {
	private String name;
	private String recipient;
	private String detail;

	@Override
	public void parseResult(JSONObject jsonResult) {
		super.parseResult(jsonResult);
		name = intentValue("name");
		recipient = intentValue("recipient");
		detail = intentValue("detail");
	}

	public String getName() {
		return name;
	}

	public String getRecipient() {
		return recipient;
	}

	public String getDetail() {
		return detail;
	}
}
