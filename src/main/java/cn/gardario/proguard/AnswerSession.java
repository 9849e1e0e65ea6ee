package cn.gardario.proguard;

import org.json.JSONObject;

/**
 * A message answered by text alone: chat (1), an error (0, 2) or a full-voice scene reply (4).
 */
public class AnswerSession extends DomainMessage {
	private int kind;
	/** full voice: the reply text and the show type */
	public String reply;
	public String showType;

	public AnswerSession(int kind) {
		this.kind = kind;
	}

	@Override
	public void parseResult(JSONObject jsonResult) {
		super.parseResult(jsonResult);
		if (kind == 4) {
			reply = answer;
			showType = intentValue("showType");
		}
	}

	public String getAnswer() {
		return answer;
	}

	public String getContent() {
		return code;
	}

	public String getText() {
		return text;
	}
}
