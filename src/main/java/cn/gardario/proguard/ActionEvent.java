/*
 * parseResult first lets DomainMessage fill json, then reads four optional string fields and picks
 * kind by precedence: confirm beats select, and select beats text. With none of them, or with a
 * null JSON, kind stays -1. The accessors are groups of aliases over kind, confirm, select and
 * text.
 */
package cn.gardario.proguard;

import cn.gardario.common.JsonTool;

import org.json.JSONObject;

/**
 * A local user action from a card: {"service":"DOMAIN_LOCAL","confirm":"ok|cancel|send"} (kind 0),
 * {"service":"DOMAIN_LOCAL","select":"n"} (kind 2) or free text (kind 1). Sessions read it under
 * several accessor names.
 */
public class ActionEvent extends DomainMessage {
	private int kind = -1;
	private String confirm;
	private String select;
	private String freeText;
	private String extra;

	@Override
	public void parseResult(JSONObject jsonResult) {
		super.parseResult(jsonResult);
		confirm = JsonTool.getJsonValue(json, "confirm");
		select = JsonTool.getJsonValue(json, "select");
		freeText = JsonTool.getJsonValue(json, "text");
		extra = JsonTool.getJsonValue(json, "extra");
		// Precedence matters when several keys are present, e.g. {"confirm":"ok","select":"1"}
		// gives kind 0 while getIndex() still returns "1".
		if (confirm != null) {
			kind = 0;
		} else if (select != null) {
			kind = 2;
		} else if (freeText != null) {
			kind = 1;
		}
	}

	public int getKind() { return kind; }
	public int getType() { return kind; }
	public int getEventType() { return kind; }
	public int getAction() { return kind; }
	public int getActionType() { return kind; }

	public String getConfirm() { return confirm; }
	public String getValue() { return confirm; }
	public String getCommand() { return confirm; }

	public String getIndex() { return select; }
	public String getSelect() { return select; }
	public String getSelection() { return select; }

	public String getText() { return freeText; }
	public String getMessage() { return freeText; }
	public String getFreeText() { return freeText; }

	public String getExtra() { return extra; }
	/**
	 * Returns kind, not any "status" field of the JSON.
	 */
	public int getStatus() { return kind; }
}
