/*
 * Drives a reminder confirmation. A note message shows a NOTE_SHOW card with OK and cancel
 * actions. A later DOMAIN_LOCAL action event of type 0 confirms or cancels and ends the session.
 * The note's mode and content are kept in fields between these calls. Recognizer text is echoed as
 * a question without ending the session.
 */
package cn.gardario.proguard;

import cn.gardario.common.util.LogUtil;
import cn.gardario.preference.ReplyStrings;

import org.json.JSONObject;

public class ReminderSession extends BaseSession {
	private static final String[] supportedDomains = { "cn.gardario.note",
			"DOMAIN_RECOGNIZER", "DOMAIN_LOCAL", "UNKNOWN" };
	private String mode;
	private String time = "";
	private String content = "";
	private String repeatRule = "";
	private String domain = "";

	/**
	 * Returns out{answer, result{time, repeat, content}}. When isShow is true, result also gets
	 * onOK and onCancel, each holding JSON text as a string value, and the answer becomes the
	 * confirmation prompt.
	 */
	private JSONObject buildReminderPayload(String time, String repeat,
			String content, boolean 
			isShow) {
		JSONObject out = new JSONObject();
		JSONObject jsonArgs = new JSONObject();
		putJsonIfNotEmpty(jsonArgs, "time", time);
		putJsonIfNotEmpty(jsonArgs, "repeat", repeat);
		putJsonIfNotEmpty(jsonArgs, "content", content);

		if (isShow) {
			putJsonIfNotEmpty(jsonArgs, "onOK",
					"{\"service\":\"DOMAIN_LOCAL\" , \"confirm\":\"ok\" ,"
							+ "\"message\":\"确定\"}");

			putJsonIfNotEmpty(
					jsonArgs,
					"onCancel",
					"{\"service\":\"DOMAIN_LOCAL\" , \"confirm\":\"cancel\" , \"message\":\"取消\" }");
			putJsonIfNotEmpty(out, "answer", ReplyStrings.REMINDER_CONFIRM_ANSWER);
		} else {
			putJsonIfNotEmpty(out, "answer", ReplyStrings.REMINDER_PLAIN_ANSWER);
		}

		putJson(out, "result", jsonArgs);
		return out;
	}

	private void showReminder(String time, String repeat, String content) {
		SessionResponse sessionMessage = new SessionResponse();
		// Sent as SESSION_SHOW and without calling finish, leaving the confirmation pending.
		sessionMessage.state = "SESSION_SHOW";
		sessionMessage.mShowType = "NOTE_SHOW";
		sessionMessage.domain = this.domain;
		sessionMessage.data = buildReminderPayload(time, repeat, content, true);
		init(sessionMessage.toString(), this.domain, this.mode);
	}

	@Override
	public void handle(DomainMessage msg) {
		LogUtil.e("ReminderSession", "putMode----------");
		// domain is set to the note domain on every call, so responses to local and recognizer
		// events also carry it.
		domain = "cn.gardario.note";
		if ("cn.gardario.note".equals(msg.domain)) {
			captureIds(msg);
			NoteMode sd = (NoteMode) msg;
			this.mode = sd.action;
			this.content = sd.content;
			// The first card passes null time and repeat; only content comes from the note.
			showReminder(null, null, content);
		} else if ("DOMAIN_LOCAL".equals(msg.domain)) {
			ActionEvent actionEvent = (ActionEvent) msg;
			switch (actionEvent.getType()) {
			case 0:
				SessionResponse sessionMessage = new SessionResponse();
				sessionMessage.state = "SESSION_END";
				sessionMessage.domain = domain;
				sessionMessage.action = mode;
				// Type 0 carries the user's choice; any value other than ok or cancel sends
				// nothing but still finishes.
				if (actionEvent.getValue().equals("ok")) {
					sessionMessage.mShowType = "REMINDER_OK";
					sessionMessage.data = buildReminderPayload(this.time,
							this.repeatRule, this.content, false);
					init(sessionMessage.toString(), this.domain, this.mode);

				} else if (actionEvent.getValue().equals("cancel")) {
					sessionMessage.mShowType = "REMINDER_CANCEL";
					JSONObject json = new JSONObject();
					putJsonIfNotEmpty(json, "answer", ReplyStrings.REMINDER_CANCEL_ANSWER);
					sessionMessage.data = json;
					init(sessionMessage.toString(), this.domain, this.mode);
				}
				finish();
				break;

			default:
				// Other event types redisplay the card from the stored fields.
				showReminder(time, repeatRule, content);
				break;
			}
		}

		else if ("DOMAIN_RECOGNIZER".equals(msg.domain)) {
			SessionResponse sessionMessage = new SessionResponse();
			sessionMessage.state = "SESSION_SHOW";
			sessionMessage.mShowType = "TALK_SHOW";
			sessionMessage.domain = domain;
			JSONObject out = new JSONObject();
			putJsonIfNotEmpty(out, "question", msg.text);
			sessionMessage.data = out;
			LogUtil.e("ReminderSession", " ReminderSession :-----" + msg.text);

			init(sessionMessage.toString(), domain, mode);
		}
	}

	@Override
	public boolean accepts(DomainMessage msg) {
		boolean accepted = false;
		for (int i = 0; i < supportedDomains.length; i++) {
			if (msg.domain.equals(supportedDomains[i])) {
				accepted = true;
				break;
			}
		}
		return accepted;
	}
}
