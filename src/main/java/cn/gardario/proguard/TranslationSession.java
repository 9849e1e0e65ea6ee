package cn.gardario.proguard;

import cn.gardario.preference.ReplyStrings;

import org.json.JSONObject;

/**
 * Translation replies. Recognizer messages are accepted, but only so they can be ignored.
 */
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
			SessionResponse json1 = new SessionResponse();
			json1.state = "SESSION_END";
			json1.type = "TRANSLATION_SHOW";
			json1.domain = domain;
			json1.code = code;
			JSONObject result = new JSONObject();
			putJsonIfNotEmpty(result, "answer", smsg.answer);
			putJson(result, "result", smsg.result);
			json1.data = result;
			init(json1.toString(), domain, code);
			finish();
		} else if ("DOMAIN_RECOGNIZER".equals(msg.domain)) {
			return;
		} else {
			// Local or unknown input ends with the default answer. code still holds the value from
			// the last translation message, or null if there was none.
			SessionResponse json1 = new SessionResponse();
			json1.state = "SESSION_END";
			json1.type = "Translate";
			json1.domain = domain;
			json1.code = code;
			JSONObject result = new JSONObject();
			putJsonIfNotEmpty(result, "answer", ReplyStrings.defaultAnswer);
			json1.data = result;
			init(json1.toString(), domain, code);
			finish();
		}
	}

	@Override
	public boolean accepts(DomainMessage msg) {
		boolean accepted = false;
		for (int i = 0; i < domains.length; i ++) {
			if (domains[i].equals(msg.domain)) {
				accepted = true;
				break;
			}
		}
		return accepted;
	}

}
