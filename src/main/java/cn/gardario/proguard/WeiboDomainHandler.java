/*
 * Runs a microblog-posting dialog. A microblog-domain message starts it and shows a prompt that
 * either asks for content or shows text to confirm. Later DOMAIN_LOCAL and hand-input messages
 * append to, replace, confirm or cancel that pending text. Each prompt is a SESSION_SHOW
 * SessionResponse in state INPUT_FREETEXT_WEIBO, passed to init. Its JSON result holds an answer
 * string and a result object with content, vendor and onOK/onCancel specs. The fields carry the
 * dialog between handle calls, and a type 0 DOMAIN_LOCAL event ends it with SESSION_END.
 */
package cn.gardario.proguard;

import cn.gardario.preference.ReplyStrings;

import org.json.JSONObject;

public class WeiboDomainHandler extends BaseSession {
	/**
	 * Null when the last microblog message had a null or empty vendor; copied into prompts built
	 * by buildAnswerResult and sendWeiboVendorNoText.
	 */
	private String vendor;
	/**
	 * Set to INPUT_FREETEXT_WEIBO whenever a prompt is shown and reset to null when a type 0 event
	 * ends the session; type 1 text events are applied only while it holds INPUT_FREETEXT_WEIBO.
	 */
	private String currentState;
	private String sessionId;

	private String packageName;

	private String pendingText;
	/**
	 * UNKNOWN is accepted here, but handle only sets packageName for it.
	 */
	private final static String[] SUPPORTED_DOMAINS = { "cn.gardario.microblog", "DOMAIN_HAND_INPUT_CONTENT",
			"DOMAIN_LOCAL", "UNKNOWN" };

	/**
	 * The prompt is sent first and text is stored afterwards, so a null text also clears any
	 * earlier pending text.
	 */
	private void notifyVendorText(String text) {
		System.out.println("..sendWeiboWithVendorWithText.." + this.vendor);
		if (text != null) {
			sendWeiboVendorText(text);
		} else {
			sendWeiboVendorNoText();
		}
		pendingText = text;
	}

	/**
	 * Sent on confirm; the content is whatever pendingText holds at that moment.
	 */
	private JSONObject buildConfirmResult() {
		String confirmAnswer = ReplyStrings.WEIBO_CONFIRM_ANSWER;
		JSONObject answerObject = new JSONObject();
		JSONObject result = new JSONObject();

		putJsonIfNotEmpty(result, "content", this.pendingText);
		putJsonIfNotEmpty(answerObject, "answer", confirmAnswer);
		putJson(answerObject, "result", result);
		return answerObject;
	}

	private void sendWeiboNoVendor(String text) {
		System.out.println("..sendWeiboNoVendorWithText..");
		SessionResponse response = new SessionResponse();
		response.type = "SESSION_SHOW";
		this.currentState = "INPUT_FREETEXT_WEIBO";
		response.state = this.currentState;
		response.packageName = this.packageName;
		response.sessionId = this.sessionId;
		// Stored here because sendWeiboVendorText does not store it; vendor is already null, as
		// handle cleared it.
		this.pendingText = text;
		response.result = buildAnswerResult(text);
		init(response.toString(), this.packageName, this.sessionId);
	}

	private void sendWeiboVendorNoText() {
		System.out.println("..sendWeiboWithVendorNoText.." + this.vendor);
		SessionResponse response = new SessionResponse();
		response.type = "SESSION_SHOW";
		this.currentState = "INPUT_FREETEXT_WEIBO";
		response.state = this.currentState;
		response.sessionId = this.sessionId;
		response.packageName = this.packageName;

		JSONObject answerObject = new JSONObject();
		putJsonIfNotEmpty(answerObject, "answer", ReplyStrings.WEIBO_ASK_CONTENT);
		JSONObject resultJSONObject = new JSONObject();
		putJsonIfNotEmpty(resultJSONObject, "vendor", vendor);
		putJsonIfNotEmpty(resultJSONObject, "onOK",
				"{\"service\":\"DOMAIN_LOCAL\" , \"confirm\":\"ok\" ,\"message\":\"确定\"}");
		putJsonIfNotEmpty(resultJSONObject, "onCancel",
				"{\"service\":\"DOMAIN_LOCAL\" , \"confirm\":\"cancel\" , \"message\":\"取消\" }");
		putJson(answerObject, "result", resultJSONObject);
		response.result = answerObject;
		init(response.toString(), packageName, this.sessionId);
	}

	/**
	 * Leaves pendingText untouched, so each caller stores the text itself before or after calling.
	 */
	private void sendWeiboVendorText(String text) {
		SessionResponse response = new SessionResponse();
		response.type = "SESSION_SHOW";
		response.sessionId = this.sessionId;
		response.packageName = this.packageName;

		this.currentState = "INPUT_FREETEXT_WEIBO";
		response.state = this.currentState;
		response.result = buildAnswerResult(text);
		init(response.toString(), this.packageName, this.sessionId);
	}

	/**
	 * The onOK/onCancel specs name DOMAIN_LOCAL with confirm ok or cancel, matching the actions
	 * handle checks for type 0 events.
	 */
	private JSONObject buildAnswerResult(String content) {
		JSONObject answerObject = new JSONObject();
		putJsonIfNotEmpty(answerObject, "answer", ReplyStrings.WEIBO_ASK_CONFIRM);
		JSONObject resultJSONObject = new JSONObject();
		putJsonIfNotEmpty(resultJSONObject, "content", content);
		putJsonIfNotEmpty(resultJSONObject, "vendor", vendor);
		putJsonIfNotEmpty(resultJSONObject, "onOK",
				"{\"service\":\"DOMAIN_LOCAL\" , \"confirm\":\"ok\" ,\"message\":\"确定\"}");
		putJsonIfNotEmpty(resultJSONObject, "onCancel",
				"{\"service\":\"DOMAIN_LOCAL\" , \"confirm\":\"cancel\" , \"message\":\"取消\" }");
		putJson(answerObject, "result", resultJSONObject);
		return answerObject;

	}

	/**
	 * Same as sendWeiboVendorNoText but with no vendor entry.
	 */
	private void sendWeiboNoVendorNoText() {
		System.out.println("..sendWeiboNoVendorNoText..");
		SessionResponse response = new SessionResponse();
		response.type = "SESSION_SHOW";
		response.sessionId = this.sessionId;
		response.packageName = this.packageName;
		this.currentState = "INPUT_FREETEXT_WEIBO";
		response.state = this.currentState;

		JSONObject answerObject = new JSONObject();
		putJsonIfNotEmpty(answerObject, "answer", ReplyStrings.WEIBO_ASK_CONTENT);
		JSONObject resultJSONObject = new JSONObject();
		putJsonIfNotEmpty(resultJSONObject, "onCancel",
				"{\"service\":\"DOMAIN_LOCAL\" , \"confirm\":\"cancel\" , \"message\":\"取消\" }");
		putJsonIfNotEmpty(resultJSONObject, "onOK",
				"{\"service\":\"DOMAIN_LOCAL\" , \"confirm\":\"ok\" ,\"message\":\"确定\"}");
		putJson(answerObject, "result", resultJSONObject);
		response.result = answerObject;
		init(response.toString(), this.packageName, this.sessionId);
	}

	@Override
	public boolean accepts(DomainMessage message) {
		boolean accept = false;
		for (String str : SUPPORTED_DOMAINS) {
			if (message.domain.equals(str)) {
				accept = true;
				break;
			}
		}
		return accept;
	}

	@Override
	public void handle(DomainMessage message) {
		// Reset on every call, so all responses go out under the microblog package name.
		this.packageName = "cn.gardario.microblog";
		if ("cn.gardario.microblog".equals(message.domain)) {
			captureIds(message);

			// The domain check is the only guard for this cast, so a microblog-domain message must
			// be a WeiboMessage; likewise ActionEvent and HandInputMessage below.
			WeiboMessage weiboMsg = (WeiboMessage) message;
			// Only microblog messages set sessionId; later DOMAIN_LOCAL and hand-input responses
			// reuse it.
			this.sessionId = weiboMsg.sessionId;
			// Empty strings count as absent, giving four cases: vendor absent or present, each
			// with or without text.
			if ((weiboMsg.vendor == null) || (weiboMsg.vendor.equals(""))) {
				this.vendor = null;
				if ((weiboMsg.text != null) && (!weiboMsg.text.equals(""))) {
					sendWeiboNoVendor(weiboMsg.text);
				} else {
					sendWeiboNoVendorNoText();
				}
			} else if ((weiboMsg.vendor != null) && (!weiboMsg.vendor.equals(""))) {
				System.out.println("---" + weiboMsg.vendor);
				this.vendor = weiboMsg.vendor;
				if ((weiboMsg.text != null) && (!weiboMsg.text.equals(""))) {
					notifyVendorText(weiboMsg.text);
				} else {
					notifyVendorText((String) null);
				}
			}

		} else if ("DOMAIN_LOCAL".equals(message.domain)) {
			ActionEvent actionEvent = (ActionEvent) message;
			switch (actionEvent.getEventType()) {
			// Send or ok confirms and cancel cancels; any other action sends nothing but still
			// ends the session below.
			case 0:
				SessionResponse response = new SessionResponse();
				System.out.println("cofirm :" + this.currentState);
				response.type = "SESSION_END";
				response.packageName = "cn.gardario.microblog";
				response.sessionId = this.sessionId;
				if (("send".equals(actionEvent.getAction())) || ("ok".equals(actionEvent.getAction()))) {
					response.state = "CONFIRM_WEIBO";
					response.result = buildConfirmResult();
					init(response.toString(), this.packageName, this.sessionId);
				} else if ("cancel".equals(actionEvent.getAction())) {
					response.state = "WEIBO_CANCEL";
					JSONObject answerObject = new JSONObject();
					putJsonIfNotEmpty(answerObject, "answer", ReplyStrings.CANCEL_ANSWER);
					response.result = answerObject;
					init(response.toString(), this.packageName, this.sessionId);
				}
				// Clearing state after finish means later type 1 events no longer append, and the
				// next microblog message starts fresh.
				finish();
				this.currentState = null;
				this.pendingText = null;
				break;
			case 1:
				// For example, pendingText "Hello" plus text " world" gives "Hello world", with no
				// separator inserted, and the confirm prompt is shown again.
				if ("INPUT_FREETEXT_WEIBO".equals(this.currentState)) {
					this.currentState = "INPUT_FREETEXT_WEIBO";
					String text = actionEvent.getText();
					if (this.pendingText == null) {
						pendingText = text;
					} else {
						pendingText = (pendingText + text);
					}
					sendWeiboVendorText(pendingText);
				}
				break;
			}
		} else if ("DOMAIN_HAND_INPUT_CONTENT".equals(message.domain)) {
			HandInputMessage stringBuilder = (HandInputMessage) message;
			// Hand input replaces pendingText outright rather than appending, whatever
			// currentState holds.
			pendingText = stringBuilder.getText();
			sendWeiboVendorText(stringBuilder.getText());
		}
	}
}
