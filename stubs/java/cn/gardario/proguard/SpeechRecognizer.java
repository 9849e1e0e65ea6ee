package cn.gardario.proguard;

import android.content.Context;

import cn.gardario.vui.modes.AppInfo;
import cn.gardario.vui.modes.ContactInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the speech recogniser and its offline grammar (a native engine that cannot be had
 * here). The data it is given is taken as the recognised text: it reports recording start/stop,
 * converts the text into a semantic protocol by the grammar rules in stubs/data/voice/grammar.json
 * (regular expressions with named groups filling the intent), and hands the protocol on through
 * onPVRResult as the offline result. The commands of the scene on screen are taken first, as
 * scene commands. Text that no rule takes is UNSUPPORTED.
 */
public class SpeechRecognizer {
	private static final String GRAMMAR = "stubs/data/voice/grammar.json";
	private RecognizerListener listener;
	private boolean listening;
	private Map userData = new HashMap();
	private List rules = new ArrayList();
	private List sceneCommands = new ArrayList();

	public SpeechRecognizer(Context context) {
	}

	public void setListener(RecognizerListener listener) {
		this.listener = listener;
	}

	public void init() {
		rules.clear();
		try {
			InputStream in = new FileInputStream(new File(System.getProperty("stub.data", "stubs/data"), "voice/grammar.json"));
			byte[] buf = new byte[in.available()];
			int n = 0;
			while (n < buf.length) {
				n += in.read(buf, n, buf.length - n);
			}
			in.close();
			JSONArray array = new JSONArray(new String(buf, "UTF-8"));
			for (int i = 0; i < array.length(); i++) {
				rules.add(array.getJSONObject(i));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		listener.onInitDone();
	}

	public void setUserData(Map userData) {
		this.userData = userData;
	}

	public void setSceneCommands(List commands) {
		sceneCommands = commands;
	}

	public boolean isListening() {
		return listening;
	}

	public void start() {
		listening = true;
		listener.onStatusChanged(1);
		listener.onRecordingStart();
	}

	public void stop() {
		if (listening) {
			listening = false;
			listener.onRecordingStop();
		}
	}

	public void cancel() {
		listening = false;
		listener.onCancel();
	}

	/** The recognised text of this round. */
	public void writeData(String text) {
		stop();
		String protocol = listener.offlineTrans2Protocol("TYPE_COMMAND", text);
		listener.onPVRResult(2, protocol);
	}

	/** Whether the user data of that type ("Contact", "Apps") names the text. */
	public boolean hasEntry(String type, String text) {
		Object list = userData.get(type);
		if (!(list instanceof List)) {
			return false;
		}
		for (Object o : (List) list) {
			String name = o instanceof ContactInfo ? ((ContactInfo) o).getDisplayName()
					: o instanceof AppInfo ? ((AppInfo) o).mAppLabel : String.valueOf(o);
			if (text.equals(name)) {
				return true;
			}
		}
		return false;
	}

	/** The online semantic service is not part of this recogniser. */
	public String getOnlineProtocol(String text) {
		return "";
	}

	public String getOfflineProtocol(String text) {
		String t = RecognizerTalk.parseResultText(text);
		if (t == null || t.length() == 0) {
			return ResultType.NONE;
		}
		try {
			List all = new ArrayList();
			for (Object c : sceneCommands) {
				all.add(new JSONObject().put("pattern", Pattern.quote((String) c)).put("service", "cn.gardario.scene").put("code", "SCENE_COMMAND"));
			}
			all.addAll(rules);
			for (Object o : all) {
				JSONObject rule = (JSONObject) o;
				Matcher m = Pattern.compile(rule.getString("pattern")).matcher(t);
				if (!m.matches()) {
					continue;
				}
				JSONObject intent = new JSONObject();
				JSONObject slots = rule.optJSONObject("intent");
				if (slots != null) {
					Iterator keys = slots.keys();
					while (keys.hasNext()) {
						String key = (String) keys.next();
						String value = slots.getString(key);
						Matcher g = Pattern.compile("\\$\\{(\\w+)\\}").matcher(value);
						StringBuffer sb = new StringBuffer();
						while (g.find()) {
							g.appendReplacement(sb, Matcher.quoteReplacement(m.group(g.group(1))));
						}
						g.appendTail(sb);
						intent.put(key, sb.toString());
					}
				}
				JSONObject proc = new JSONObject();
				proc.put("rc", 0);
				proc.put("service", rule.getString("service"));
				proc.put("code", rule.optString("code", ""));
				proc.put("text", t);
				proc.put("semantic", new JSONObject().put("intent", intent));
				return new JSONArray().put(proc).toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ResultType.UNSUPPORTED;
	}
}
