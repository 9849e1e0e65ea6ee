/*
 * Bridges a session's callbacks to its SessionCenter: onClose clears the center's current session,
 * and onReply marks the source id pending and then sends the reply through the session context
 * when one is set.
 */
package cn.gardario.proguard;

/**
 * 会话回调适配器，将会话的回调转发给会话中心。
 * 
 */
class SessionCallbackAdapter implements SessionCallback {
	final SessionCenter sessionCenter;

	SessionCallbackAdapter(SessionCenter sessionCenter) {
		this.sessionCenter = sessionCenter;
	}

	@Override
	public void onClose() {
		sessionCenter.currentSession = null;

	}

	@Override
	public void onReply(String data, String sourceId, String dataTag) {
		sessionCenter.addPending(sourceId);
		if (sessionCenter.sessionContext != null) {
			sessionCenter.sessionContext.send(data, sourceId,
					dataTag);
		}
	}

}
