/*
 * Base for domain sessions. Subclasses override accepts and handle, build reply JSON with the
 * putJson helpers, and pass it to init. init stamps the package name into the reply's data object
 * and forwards it to the listener through dispatch. finish clears started and pendingTag and tells
 * the listener the session has closed. captureIds or setPackageName must supply the package name
 * before init for the stamped text to hold it.
 */
package cn.gardario.proguard;

import cn.gardario.common.JsonTool;
import cn.gardario.common.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseSession {
	private String jsonData;
	private boolean started;
	protected String pendingTag;
	private String sourceId;
	private String sourceTag;
	private String domain;
	protected String requestId;
	protected boolean paused;
	protected boolean busy;
	protected boolean silent;
	protected SessionCallback listener;
	private String packageName;

	public BaseSession() {
		this.listener = null;

		this.busy = false;
	}

	public String getDomain() {
		return this.domain;
	}

	public void setListener(SessionCallback aListener) {
		this.listener = aListener;
	}

	public void handle(DomainMessage domainMessage) {
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	/**
	 * If the string parses and has a "data" object, that object gets "text" set to packageName and
	 * is put back. An unparseable string is sent unchanged. A null dataTag becomes "". The reply
	 * is dispatched only while started is false.
	 */
	public void init(String jsonData, String sourceId, String dataTag) {
		this.jsonData = jsonData;
		JSONObject data = JsonTool.parseToJSONObject(this.jsonData);

		if ((data != null) && (data.has("data"))) {
			JSONObject temp = JsonTool.getJSONObject(data, "data");
			data.remove("data");
			if (temp != null) {
				try {
					LogUtil.i("BaseSession", "------------" + this.packageName);
					temp.put("text", this.packageName);
					data.put("data", temp);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		if (data != null) {
			this.jsonData = data.toString();
		}

		this.sourceId = sourceId;
		this.sourceTag = dataTag;
		if (this.sourceTag == null) {
			this.sourceTag = "";
		}
		if (!(this.started))
			dispatch();
	}

	protected void putJson(JSONObject json, String name, Object obj) {
		try {
			json.put(name, obj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Null or "" values are skipped, so the key is absent rather than empty.
	 */
	protected void putJsonIfNotEmpty(JSONObject json, String name, String obj) {
		try {
			if ((obj != null) && (!("".equals(obj))))
				json.put(name, obj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void setSilent(boolean aSilent) {
		this.silent = aSilent;
	}

	/**
	 * Without a listener, the reply built by init is dropped.
	 */
	public void dispatch() {
		if (listener != null) {
			listener.onReply(jsonData, sourceId, sourceTag);
		}

	}

	public void setPendingTag(String pendingTag) {
		this.pendingTag = pendingTag;
	}

	/**
	 * paused always follows busy, so the two flags cannot differ after this call.
	 */
	public void setBusy(boolean busy) {
		this.busy = busy;
		this.paused = busy;
	}

	public boolean accepts(DomainMessage domainMessage) {
		return false;
	}

	public void finish() {
		this.started = false;
		this.pendingTag = null;
		if (listener != null)
			listener.onClose();
	}

	public void captureIds(DomainMessage domainMessage) {

		packageName = domainMessage.packageName;
		domain = domainMessage.domain;
	}

}
