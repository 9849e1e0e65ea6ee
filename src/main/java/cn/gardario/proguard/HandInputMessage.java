/*
 * Holds text typed by hand. After the base parsing, content is read from the parsed json under
 * "content", and both getters return that one field.
 */
package cn.gardario.proguard;

import cn.gardario.common.JsonTool;

import org.json.JSONObject;

/**
 * Text typed by hand: {"service":"DOMAIN_HAND_INPUT_CONTENT","content":"..."}.
 */
public class HandInputMessage extends DomainMessage {
	private String content;

	@Override
	public void parseResult(JSONObject jsonResult) {
		super.parseResult(jsonResult);
		content = JsonTool.getJsonValue(json, "content");
	}

	public String getContent() {
		return content;
	}

	public String getText() {
		return content;
	}
}
