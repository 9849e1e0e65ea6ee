/*
 * Builds session-ending error replies: every public builder funnels into make, which fills the
 * response fields and a data object of answer, code and keyword, plus errorCode and reason when an
 * ErrorUtil is attached. The show type is ERROR_SHOW except in createError and buildError, which
 * take it from the caller.
 */
package cn.gardario.proguard;

import cn.gardario.common.util.ErrorUtil;
import cn.gardario.common.util.LogUtil;
import cn.gardario.preference.ReplyStrings;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An ERROR_SHOW reply that ends the session. The answers array holds the answer text, then
 * optionally the code and the keyword. The builders differ only in name.
 */
public class ErrorResponse extends SessionResponse {

	/**
	 * JSONObject.put with a null value removes the key, so a null code or keyword is left out of
	 * data rather than stored as JSON null.
	 */
	private static ErrorResponse make(String domain, String id, String errorType, String answer, String code,
			String keyword, ErrorUtil error) {
		ErrorResponse response = new ErrorResponse();
		response.state = "SESSION_END";
		response.showType = errorType;
		response.domain = domain;
		response.sessionId = id;
		JSONObject data = new JSONObject();
		try {
			data.put("answer", answer);
			data.put("code", code);
			data.put("keyword", keyword);
			if (error != null) {
				// The code goes in as text, e.g. -1004 is stored as "-1004" rather than as a
				// number.
				data.put(ReplyStrings.errorCodeKey, String.valueOf(error.code));
				data.put(ReplyStrings.reasonKey, error.msg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		response.data = data;
		return response;
	}

	/**
	 * A null array or a missing slot gives null, e.g. a one-element array yields an answer with no
	 * code or keyword.
	 */
	private static String at(String[] answers, int i) {
		return answers != null && answers.length > i ? answers[i] : null;
	}

	public static ErrorResponse create(String domain, String id, String[] answers) {
		return make(domain, id, "ERROR_SHOW", at(answers, 0), at(answers, 1), at(answers, 2), null);
	}

	public static ErrorResponse createAnswer(String domain, String id, String[] answers) {
		return create(domain, id, answers);
	}

	public static ErrorResponse buildErrorResponse(String domain, String id, String[] answers) {
		return create(domain, id, answers);
	}

	public static ErrorResponse buildDefaultError(String domain, String id, String[] answers) {
		return create(domain, id, answers);
	}

	public static ErrorResponse createError(String domain, String id, String errorType, String[] answers) {
		return make(domain, id, errorType, at(answers, 0), at(answers, 1), at(answers, 2), null);
	}

	public static ErrorResponse buildError(String domain, String id, String errorType, String[] answers) {
		return createError(domain, id, errorType, answers);
	}

	public static ErrorResponse build(String domain, String id, String answer, ErrorUtil error) {
		return make(domain, id, "ERROR_SHOW", answer, null, null, error);
	}

	public static ErrorResponse buildErrorResponse(String domain, String id, String answer, ErrorUtil error) {
		return build(domain, id, answer, error);
	}

	/**
	 * The number is turned into an ErrorUtil first, so an unlisted code still produces errorCode
	 * and reason, with the generic message.
	 */
	public static ErrorResponse build(String domain, String id, String answer, int errorCode) {
		return build(domain, id, answer, ErrorCodes.getError(errorCode));
	}

	public static ErrorResponse buildErrorResponse(String domain, String id, String answer, int errorCode) {
		return build(domain, id, answer, ErrorCodes.getError(errorCode));
	}

	/** Logs that a session was given no host operator for the named interface. */
	public static void reportMissingOperator(String tag, String interfaceName) {
		// For example, interface name "IFoo" logs "IFoo is not set" under the given tag;
		// logNotSet, warn and reportNullInterface only call this method.
		LogUtil.e(tag, interfaceName + " is not set");
	}

	public static void logNotSet(String tag, String interfaceName) {
		reportMissingOperator(tag, interfaceName);
	}

	public static void warn(String tag, String interfaceName) {
		reportMissingOperator(tag, interfaceName);
	}

	public static void reportNullInterface(String tag, String interfaceName) {
		reportMissingOperator(tag, interfaceName);
	}
}
