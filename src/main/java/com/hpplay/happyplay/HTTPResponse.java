/*
 * Builds the text of AirPlay HTTP messages. reply() makes responses with Date and Content-Length,
 * and request() makes the POST /event messages sent over the reverse socket. Plist bodies are
 * assembled from PLIST_HEAD, key() entries and PLIST_TAIL. Nothing is sent here; callers write the
 * returned strings to their sockets.
 */
package com.hpplay.happyplay;

import java.util.Locale;

/**
 * Builds the AirPlay protocol messages: replies to the sender's requests and the events and
 * requests the receiver sends over the reverse (PTTH) socket.
 */
final class HTTPResponse {
	/**
	 * Opening of every plist body up to the open dict; PLIST_TAIL closes it.
	 */
	private static final String PLIST_HEAD = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n"
			+ "<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">\r\n"
			+ "<plist version=\"1.0\">\r\n<dict>\r\n";
	private static final String PLIST_TAIL = "</dict>\r\n</plist>\r\n";

	private static String reply(String status, String contentType, String body) {
		StringBuilder sb = new StringBuilder();
		sb.append("HTTP/1.1 ").append(status).append("\r\n");
		sb.append("Date: ").append(mainServer.getGmtDate()).append("\r\n");
		if (contentType != null)
			sb.append("Content-Type: ").append(contentType).append("\r\n");
		// Content-Length counts the body's bytes in the platform charset, which for non-ASCII text
		// is more than its char count; a null body gives 0 and nothing after the headers.
		sb.append("Content-Length: ").append(body == null ? 0 : body.getBytes().length).append("\r\n\r\n");
		if (body != null)
			sb.append(body);
		return sb.toString();
	}

	/**
	 * Requests to the sender carry no Date header, and carry X-Apple-Session-ID only when a
	 * non-empty session id is given.
	 */
	private static String request(String line, String sessionId, String contentType, String body) {
		StringBuilder sb = new StringBuilder();
		sb.append(line).append("\r\n");
		if (contentType != null)
			sb.append("Content-Type: ").append(contentType).append("\r\n");
		sb.append("Content-Length: ").append(body == null ? 0 : body.getBytes().length).append("\r\n");
		if (sessionId != null && !sessionId.equals(""))
			sb.append("X-Apple-Session-ID: ").append(sessionId).append("\r\n");
		sb.append("\r\n");
		if (body != null)
			sb.append(body);
		return sb.toString();
	}

	/**
	 * One plist entry with the value inserted as is, e.g. key("sessionID", "integer", 3) gives
	 * <key>sessionID</key> then <integer>3</integer>; string values are not XML-escaped.
	 */
	private static String key(String name, String type, Object value) {
		return "\t<key>" + name + "</key>\r\n\t<" + type + ">" + value + "</" + type + ">\r\n";
	}

	/**
	 * Locale.US keeps the decimal point a dot; 12 gives "12.000000".
	 */
	private static String real(float value) {
		return String.format(Locale.US, "%f", value);
	}

	/**
	 * Every event carries category and state, then reason only when non-empty, then any extra
	 * entries.
	 */
	private static String event(String category, String state, String reason, String sessionId, String extra) {
		String body = PLIST_HEAD + key("category", "string", category) + key("state", "string", state);
		if (reason != null && !reason.equals(""))
			body += key("reason", "string", reason);
		if (extra != null)
			body += extra;
		body += PLIST_TAIL;
		return request("POST /event HTTP/1.1", sessionId, "text/x-apple-plist+xml", body);
	}

	// Event to the sender: state of the session's media.
	String getStatusMessage(String status, String category, String reason, int sequence, String sessionId, String sessionKey) {
		// A null category falls back to MediaCategory.DEFAULT, which the play, paused and loading
		// variants do not do.
		return event(category == null ? MediaCategory.DEFAULT : category, status, reason, sessionId, null);
	}

	String getStatusMessageNew(String status, String category, String reason, int sequence, String sessionId, String sessionKey) {
		// The sequence number is sent under the sessionID key.
		return event(category == null ? MediaCategory.DEFAULT : category, status, reason, sessionId,
				key("sessionID", "integer", sequence));
	}

	String getPlayStatusMessage(String status, String category, String reason, int sequence, String sessionId, String sessionKey, int position, int duration, float rate) {
		return event(category, status, reason, sessionId,
				key("position", "real", real(position)) + key("duration", "real", real(duration)) + key("rate", "real", real(rate)));
	}

	String getPausedStatusMessage(String status, String category, String reason, int sequence, String sessionId, String sessionKey, int position, int duration, float rate) {
		// rate is always written as 0, whatever value is passed.
		return event(category, status, reason, sessionId,
				key("position", "real", real(position)) + key("duration", "real", real(duration)) + key("rate", "real", real(0)));
	}

	String getLoadingStatusMessage(String status, String category, String reason, int sequence, String sessionId, String sessionKey) {
		return event(category, status, reason, sessionId, null);
	}

	String getExtendedStatusMessage(String status, String category, String sessionId, int value, int state, int code, int extra) {
		return event(category, status, null, sessionId,
				key("value", "integer", value) + key("code", "integer", code) + key("extra", "integer", extra));
	}

	String getTypeMessage(String type, String value, int sequence, String sessionId) {
		return event(type, value, null, sessionId, null);
	}

	String getTypeitemRemovedMessage(String type, String value, int sequence, String sessionId) {
		return event(type, value, "itemRemoved", sessionId, null);
	}

	String getSlideshowOKMessage(int index, int sequence, String state, String sessionId) {
		// The slide index is sent as lastAssetID.
		return event("slideshow", state, null, sessionId, key("lastAssetID", "integer", index));
	}

	// Replies to the sender's requests.
	String getQueryInfoMessage(float duration, float position) {
		// text/parameters body, e.g. duration 90 and position 12.5 give "duration: 90.000000" and
		// "position: 12.500000" on two lines.
		return reply("200 OK", "text/parameters", String.format(Locale.US, "duration: %f\nposition: %f\n", duration, position));
	}

	String getPlaybackinfoMessage(float duration, float position, float rate, boolean playing, boolean ready, String requestId) {
		// The same range, from 0 to duration, is sent as both the loaded and the seekable time
		// range.
		String range = "\t\t<dict>\r\n" + key("duration", "real", real(duration)) + key("start", "real", real(0)) + "\t\t</dict>\r\n";
		// A paused player reports rate 0; ready fills readyToPlay and playbackLikelyToKeepUp and
		// its negation fills playbackBufferEmpty, so ready false gives readyToPlay <false/> and
		// playbackBufferEmpty <true/>.
		String body = PLIST_HEAD + key("duration", "real", real(duration)) + key("position", "real", real(position))
				+ key("rate", "real", real(playing ? rate : 0)) + "\t<key>readyToPlay</key>\r\n\t<" + ready + "/>\r\n"
				+ "\t<key>playbackBufferEmpty</key>\r\n\t<" + !ready + "/>\r\n"
				+ "\t<key>playbackBufferFull</key>\r\n\t<false/>\r\n"
				+ "\t<key>playbackLikelyToKeepUp</key>\r\n\t<" + ready + "/>\r\n"
				+ "\t<key>loadedTimeRanges</key>\r\n\t<array>\r\n" + range + "\t</array>\r\n"
				+ "\t<key>seekableTimeRanges</key>\r\n\t<array>\r\n" + range + "\t</array>\r\n" + PLIST_TAIL;
		return reply("200 OK", "text/x-apple-plist+xml", body);
	}

	String getPlaybackinfoEndMessage(String requestId) {
		// Tells the sender that nothing is ready to play.
		String body = PLIST_HEAD + "\t<key>readyToPlay</key>\r\n\t<false/>\r\n" + PLIST_TAIL;
		return reply("200 OK", "text/x-apple-plist+xml", body);
	}

	String getHTTPErrorMessage() {
		// Status-only replies have no Content-Type and Content-Length 0.
		return reply("500 Internal Server Error", null, null);
	}

	String getHTTPOKMessage() {
		return reply("200 OK", null, null);
	}

	String getHTTP403Message() {
		return reply("403 Forbidden", null, null);
	}

	String getHTTP453Message() {
		return reply("453 Not Enough Bandwidth", null, null);
	}

	String getVolumeOKMessage(int volume) {
		return reply("200 OK", null, null);
	}

	String getStreamMessage(int width, int height, String version, String model, boolean overscanned, int refreshRate, boolean rotation) {
		// refreshRate becomes a period, e.g. 60 gives 1/60 written as 0.016667; 0 gives 0 instead
		// of the infinite value 1f/0.
		String body = PLIST_HEAD + key("height", "integer", height) + key("width", "integer", width)
				+ "\t<key>overscanned</key>\r\n\t<" + overscanned + "/>\r\n"
				+ key("refreshRate", "real", real(refreshRate == 0 ? 0 : 1f / refreshRate))
				+ key("version", "string", version) + key("model", "string", model) + PLIST_TAIL;
		return reply("200 OK", "text/x-apple-plist+xml", body);
	}

	String getStreamMessage(int width, int height, boolean overscanned) {
		String body = PLIST_HEAD + key("height", "integer", height) + key("width", "integer", width)
				+ "\t<key>overscanned</key>\r\n\t<" + overscanned + "/>\r\n" + PLIST_TAIL;
		return reply("200 OK", "text/x-apple-plist+xml", body);
	}

	String getStreamMessageAW(int width, int height, String version, String model, boolean overscanned, int refreshRate, boolean rotation) {
		// The AW variants return exactly what getStreamMessage builds.
		return getStreamMessage(width, height, version, model, overscanned, refreshRate, rotation);
	}

	String getStreamMessageAW(int width, int height, boolean overscanned) {
		return getStreamMessage(width, height, overscanned);
	}

	// Asks the sender, over the reverse socket, for the slide with this index.
	String getSlideShowRequest(String sessionId, int index) {
		// A GET for one asset index that asks for a binary plist and names the session; request()
		// does not build it, so it has no Content-Type.
		return "GET /slideshows/1/assets/" + index + " HTTP/1.1\r\n"
				+ "Content-Length: 0\r\n"
				+ "Accept: application/x-apple-binary-plist\r\n"
				+ "X-Apple-Session-ID: " + sessionId + "\r\n\r\n";
	}

	String getSlideshow_featuresMessage_classic() {
		String theme = "\t\t<dict>\r\n" + key("key", "string", "Classic") + key("name", "string", "Classic") + "\t\t</dict>\r\n";
		String body = PLIST_HEAD + "\t<key>themes</key>\r\n\t<array>\r\n" + theme + "\t</array>\r\n" + PLIST_TAIL;
		return reply("200 OK", "text/x-apple-plist+xml", body);
	}

	String getServerinfoMessage(String deviceId, String serverInfo) {
		// serverInfo is sent as the whole plist body.
		return reply("200 OK", "text/x-apple-plist+xml", serverInfo);
	}

	String getSetPropertyMessage(String value) {
		// Any property is acknowledged with errorCode 0.
		String body = PLIST_HEAD + key("errorCode", "integer", 0) + PLIST_TAIL;
		return reply("200 OK", "text/x-apple-plist+xml", body);
	}

	String getGetPropertyplaybackErrorLogMessage(String value, String errorLog) {
		// A null error log is sent as an empty string.
		String body = PLIST_HEAD + key("errorCode", "integer", 0) + key("value", "string", errorLog == null ? "" : errorLog) + PLIST_TAIL;
		return reply("200 OK", "text/x-apple-plist+xml", body);
	}

	String getWWWAuthenticateMessage(String opaque, String nonce) {
		// Challenges the sender with digest realm AirPlay and this nonce; the expected answer is
		// an Authorization header of the form DigestAuth.computeResponse builds.
		return "HTTP/1.1 401 Unauthorized\r\n"
				+ "Date: " + mainServer.getGmtDate() + "\r\n"
				+ "WWW-Authenticate: Digest realm=\"AirPlay\", nonce=\"" + nonce + "\"\r\n"
				+ "Content-Length: 0\r\n\r\n";
	}
}
