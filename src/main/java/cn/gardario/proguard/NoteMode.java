/*
 * Holds a note request. action is read from the intent key "operation" and content from "content",
 * after the base parsing.
 */
package cn.gardario.proguard;

import org.json.JSONObject;

/**
 * A note to keep.
 */
public class NoteMode extends DomainMessage {
	public String action;
	public String content;

	@Override
	public void parseResult(JSONObject jsonResult) {
		super.parseResult(jsonResult);
		action = intentValue("operation");
		content = intentValue("content");
	}
}
