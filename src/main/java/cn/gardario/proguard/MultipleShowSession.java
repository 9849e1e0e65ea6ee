/*
 * Wraps a caller-supplied JSON object in an ended MULTIPLE_SHOW response and passes it to init;
 * incoming messages are ignored.
 */
package cn.gardario.proguard;

import org.json.JSONObject;

public class MultipleShowSession extends BaseSession {
	@Override
	public void handle(DomainMessage msg) {
	}
	
	public void showMultiple(JSONObject out) {
		SessionResponse message=new SessionResponse();
		message.state="SESSION_END";
		message.mShowType="MULTIPLE_SHOW";
		message.domain="MULTIPLE";
		message.data=out;
		init(message.toString(), null, null);
	}
}
