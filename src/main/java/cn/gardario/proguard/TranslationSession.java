/*
 * Answers translation requests with a TRANSLATION_SHOW reply holding the message's answer and
 * result, then finishes. Recognizer messages are accepted but ignored. Any other accepted domain,
 * local or unknown, ends the session with the default answer.
 */
package cn.gardario.proguard;

import cn.gardario.preference.ReplyStrings;

import org.json.JSONObject;

public class TranslationSession extends BaseSession {
	private static final String[] domains = {
		"cn.gardario.translation",
		"DOMAIN_RECOGNIZER",
	    "DOMAIN_LOCAL",
		"UNKNOWN"
	};
	
	private String domain;
	private String code;
	
	@Override
	public void handle(DomainMessage msg) {
		domain = "cn.gardario.translation";
		if ("cn.gardario.translation".equals(msg.domain)) {
			captureIds(msg);
			TranslationRequest smsg = (TranslationRequest) msg;
			code = smsg.code;
			SessionResponse response = new SessionResponse();
			response.state = "SESSION_END";
			response.type = "TRANSLATION_SHOW";
			response.domain = domain;
			response.code = code;
			JSONObject result = new JSONObject();
			putJsonIfNotEmpty(result, "answer", smsg.answer);
			putJson(result, "result", smsg.result);
			response.data = result;
			init(response.toString(), domain, code);
			finish();
		} else if ("DOMAIN_RECOGNIZER".equals(msg.domain)) {
			// No reply and no finish, so the session stays open for a later message.
			return;
		} else {
			SessionResponse response = new SessionResponse();
			response.state = "SESSION_END";
			response.type = "Translate";
			response.domain = domain;
			// code keeps the value from the last translation message, or null if none has come
			// yet.
			response.code = code;
			JSONObject result = new JSONObject();
			putJsonIfNotEmpty(result, "answer", ReplyStrings.defaultAnswer);
			response.data = result;
			init(response.toString(), domain, code);
			finish();
		}
	}

	@Override
	public boolean accepts(DomainMessage msg) {
		boolean accepted = false;
		for (int i = 0; i < domains.length; i ++) {
			// Comparing from the constant side means a null domain is rejected rather than
			// throwing.
			if (domains[i].equals(msg.domain)) {
				accepted = true;
				break;
			}
		}
		return accepted;
	}

}
