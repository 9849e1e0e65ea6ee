package cn.gardario.proguard;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A short status reply (e.g. SESSION_BEGIN or a "locating" text) that carries a text instead of a
 * payload.
 */
public class ShowMessage extends SessionResponse {
	public String text;
	public String source;

	@Override
	protected JSONObject toJson() {
		JSONObject json = super.toJson();
		try {
			json.put("text", text);
			json.put("source", source);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
}
