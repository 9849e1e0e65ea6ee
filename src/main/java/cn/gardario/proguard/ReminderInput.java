package cn.gardario.proguard;

import org.json.JSONObject;

/**
 * A reminder with its time, repeat rule and content.
 */
public class ReminderInput extends DomainMessage {
	public String time;
	public String repeat;
	public String content;

	@Override
	public void parseResult(JSONObject jsonResult) {
		super.parseResult(jsonResult);
		time = intentValue("time");
		repeat = intentValue("repeat");
		content = intentValue("content");
	}
}
