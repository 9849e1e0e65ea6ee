/*
 * Turns one incoming message into a single finished reply whose shape is picked by the mode fixed
 * at construction. handle records the message's domain and code, fills a SessionResponse whose
 * state is always SESSION_END, and lets the mode choose the display type, any domain override and
 * the answer text. It then passes the serialized reply to init and closes with finish. accepts
 * admits only messages whose domain is in the fixed list.
 */
package cn.gardario.proguard;

import cn.gardario.preference.ReplyStrings;

import org.json.JSONObject;

public class MultiModeSession extends BaseSession {
	private String domain;
	private String code;
	/**
	 * Stays -1 until the constructor stores the caller's mode; only the values named in handle's
	 * switch produce a typed reply.
	 */
	private int mode = -1;
	
	private static final String[] domains = {
		"DOMAIN_ERROR",
		"UNKNOWN",
		"cn.gardario.calculator",
		"cn.gardario.chat",
		"cn.gardario.calendar",
		"cn.gardario.error",
		"DOMAIN_LOCAL",
		"DOMAIN_HAND_INPUT_CONTENT",
		"DOMAIN_KEY",
		"DOMAIN_FULLVOICE"
	};
	
	public MultiModeSession(int mode) {
		this.mode = mode;
	}
	
	/**
	 * Collects answer, newChat (stored under the key "rc") and code into a fresh object through
	 * putJsonIfNotEmpty.
	 */
	private JSONObject buildResult(String rc, String answer, String newChat, String code) {
		JSONObject result = new JSONObject();
		putJsonIfNotEmpty(result, "answer", answer);
		putJsonIfNotEmpty(result, "rc", newChat);
		putJsonIfNotEmpty(result, "code", code);
		return result;
	}
	
	@Override
	public void handle(DomainMessage msg) {
		domain = msg.domain;
		code = msg.code;
		captureIds(msg);
		SessionResponse json = new SessionResponse();
		json.state = "SESSION_END";
		json.domain = msg.domain;
		json.code = msg.code;
		AnswerSession smsg = null;
		ActionEvent amsg = null;
		CalculatorRequest cmsg = null;
		// The mode must match the message's concrete class: modes 0, 1, 8, 10, 13 and 14 cast to
		// AnswerSession, 3 and 4 to ActionEvent, 9 and 11 to CalculatorRequest, so a mismatch
		// throws ClassCastException. Modes with no case, such as 2 or -1, leave type and data
		// unset but still reach init and finish.
		switch (mode) {
		case 0:
			smsg = (AnswerSession) msg;
			json.type = "TALK_SHOW";
			json.data = buildResult(smsg.getContent(), ReplyStrings.defaultAnswer, null, null);
			break;
		case 1:
			smsg = (AnswerSession) msg;
			json.type = "ERROR_SHOW";
			json.domain = "DOMAIN_ERROR";
			String answer = smsg.getAnswer();
			if (answer == null)
				answer = ReplyStrings.errorAnswer;
			// Error replies carry the request id in the "rc" slot, so requestId 42 gives rc "42".
			json.data = buildResult(smsg.getContent(), answer, String.valueOf(msg.requestId), null);
			break;
		case 3:
			amsg = (ActionEvent) msg;
			json.type = "TALK_SHOW";
			json.data = buildResult(amsg.getText(), ReplyStrings.cancelAnswer, null, "CANCEL_TYPE");
			break;
		case 4:
			amsg = (ActionEvent) msg;
			json.type = "TALK_SHOW";
			json.data = buildResult(amsg.getText(), ReplyStrings.sendAnswer, null, "SEND_TYPE");
			break;
		case 5:
			json.type = "TALK_SHOW";
			json.data = buildResult(null, ReplyStrings.cancelAnswer, null, "BACK_KEY");
			break;
		case 6:
			json.type = "TALK_SHOW";
			json.data = buildResult(null, ReplyStrings.saySomethingAnswer, null, "SEND_TYPE");
			break;
		case 7:
			json.type = "TALK_SHOW";
			json.data = buildResult(null, ReplyStrings.defaultAnswer, null, null);
			break;
		case 8:
		case 10:
			smsg = (AnswerSession) msg;
			json.type = "TALK_SHOW";
			answer = smsg.getAnswer();
			if (answer == null)
				answer = ReplyStrings.defaultAnswer;
			json.data = buildResult(null, answer, null, null);
			break;
		case 9:
		case 11:
			cmsg = (CalculatorRequest) msg;
			json.state = "SESSION_END";
			json.type = "TALK_SHOW";
			json.data = buildResult(null,cmsg.answer, null, null);
			json.domain = "cn.gardario.calculator";
			break;
		case 13:
			smsg = (AnswerSession) msg;
			json.type = "ERROR_SHOW";
			json.domain = "cn.gardario.error";
			answer = smsg.getAnswer();
			if (answer == null)
				answer = ReplyStrings.errorAnswer;
			json.data = buildResult(smsg.getContent(), answer, String.valueOf(msg.requestId), null);
			break;
		case 14:
			smsg = (AnswerSession) msg;
			json.state = "SESSION_END";
			// Mode 14 takes the display type from the message itself rather than from a fixed
			// string.
			json.type = smsg.showType;
			json.data = buildResult(null,smsg.reply, null, null);
			json.domain = "DOMAIN_FULLVOICE";
			break;
		}
		
		init(json.toString(), domain, code);
		finish();
	}

	@Override
	public boolean accepts(DomainMessage msg) {
		boolean accepted = false;
		for (int i = 0; i < domains.length; i ++) {
			// msg.domain is dereferenced here, so a message with a null domain throws instead of
			// being rejected.
			if (msg.domain.equals(domains[i])) {
				accepted = true;
				break;
			}
		}
		return accepted;
	}
	
}
