/*
 * Ties a SpeechRecognizer, a SessionCenter and a FullVoiceCenter to one talk listener. The
 * constructor hands the recogniser a RecognizerTalkListener that holds this object, so recogniser
 * events come back through package methods such as reportError and handleProtocol. init loads the
 * domain config into the session centre and then initialises the recogniser. start clears the
 * per-round protocols, errors and result flag before starting the recogniser. Session replies come
 * in through send and go straight to the talk listener's onSessionProtocal.
 */
package cn.gardario.proguard;

import android.content.Context;

import cn.gardario.common.JsonTool;
import cn.gardario.common.util.ErrorUtil;
import cn.gardario.common.util.LogUtil;
import cn.gardario.vui.assistant.IVoiceAssistantListener;
import cn.gardario.vui.newchannel.INewChannelOperate;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One recognition round: the recogniser's results become protocols (RecognizerTalkListener), a
 * protocol goes to the full-voice scene first and then to the SessionCenter, and the sessions'
 * replies go back to the talk listener. The commands of the scene on screen go to the recogniser.
 */
public class RecognizerTalk implements ReplyChannel, INewChannelOperate, FullVoiceCenterListener {
	long onlineResultTime;
	long offlineResultTime;
	long recordingStartTime;
	String onlineResultText;
	String offlineResultText;
	/**
	 * Empty rather than null, and start sets both back to empty each round.
	 */
	String onlineProtocol = "";
	String offlineProtocol = "";
	ErrorUtil onlineError;
	ErrorUtil offlineError;
	String mode = "MODE_OFFLINE";
	/**
	 * Cleared by start. parseReceiveData feeds data into the running round only while this is
	 * false and the recogniser is listening.
	 */
	boolean resultReceived;
	/**
	 * Picks which recognised text handleProtocol pairs with a protocol. Its negation is passed on
	 * as the online flag.
	 */
	boolean useOfflineProtocol;
	boolean notifyStatus = true;
	boolean stopOnTimeout = true;
	boolean isCancel;
	boolean initialized;
	/** the recogniser, which also converts texts into protocols */
	SpeechRecognizer protocolConverter;
	IVoiceAssistantListener talkListener;
	/**
	 * onTransProtocolDone adds the two texts to this object only when it is set.
	 */
	JSONObject talkInfo;
	private SessionCenter sessionCenter;
	private FullVoiceCenter fullVoiceCenter;

	public RecognizerTalk(Context context, IVoiceAssistantListener talkListener) {
		this.talkListener = talkListener;
		protocolConverter = new SpeechRecognizer(context);
		protocolConverter.setListener(new RecognizerTalkListener(this));
		sessionCenter = new SessionCenter(this);
		// The scene centre is built with the "BROADCAST" channel and with this object as its
		// listener.
		fullVoiceCenter = new FullVoiceCenter(context, "BROADCAST", this);
	}

	public SessionCenter getSessionCenter() {
		return sessionCenter;
	}

	public void init(InputStream domainConfig) {
		// The domain config is loaded before the recogniser is initialised. The stream is handed
		// on and is not closed here.
		sessionCenter.loadDomainConfig(domainConfig);
		protocolConverter.init();
	}

	public void setUserData(Map userData) {
		protocolConverter.setUserData(userData);
	}

	public void start() {
		// onlineResultText and offlineResultText are not reset, so they keep the last round's
		// values until they are replaced.
		resultReceived = false;
		onlineProtocol = "";
		offlineProtocol = "";
		onlineError = null;
		offlineError = null;
		protocolConverter.start();
	}

	public void stop() {
		protocolConverter.stop();
	}

	public void cancel() {
		isCancel = true;
		protocolConverter.cancel();
	}

	public void release() {
		sessionCenter.release();
		fullVoiceCenter.release();
	}

	@Override
	public void stateChanged(int state) {
		// State 1 starts a new round. Any other value stops the current one.
		if (state == 1) {
			start();
		} else {
			stop();
		}
	}

	@Override
	public void parseReceiveData(String data) {
		// When a result has already arrived or the recogniser is not listening, start first opens
		// a fresh round, which resets the results, and the data then goes to that round.
		if (!resultReceived && protocolConverter.isListening()) {
			protocolConverter.writeData(data);
		} else {
			start();
			protocolConverter.writeData(data);
		}
	}

	// ReplyChannel: a session reply
	@Override
	public void send(String message, String sessionId, String from) {
		LogUtil.d("RecognizerTalk", "session reply:" + message);
		// The reply goes to the talk listener unchanged. With no listener it is only logged.
		if (talkListener != null) {
			talkListener.onSessionProtocal(message);
		}
	}

	// FullVoiceCenterListener: the scene's replies go out by broadcast
	@Override
	public void setListener(Object listener) {
	}

	@Override
	public void onFreeTextScene() {
	}

	@Override
	public void onSceneUpdate(String sceneUdid, ArrayList sceneCommand, ArrayList sceneType, boolean topScene) {
		protocolConverter.setSceneCommands(sceneCommand);
	}

	@Override
	public void onSceneStackEmpty() {
		// With no scene left, the recogniser gets an empty list rather than null.
		protocolConverter.setSceneCommands(new ArrayList());
	}

	void onTransProtocolDone() {
		if (talkInfo != null) {
			try {
				talkInfo.put("onlineText", onlineResultText);
				talkInfo.put("offlineText", offlineResultText);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	void notifyInitDone() {
		initialized = true;
	}

	/**
	 * Only logs whether notifyInitDone has run.
	 */
	void checkInitFinished() {
		LogUtil.d("RecognizerTalk", "init finished:" + initialized);
	}

	void onRecordingStarted() {
		if (talkListener != null) {
			talkListener.onRecordingStart();
		}
	}

	void onRecordingStopped() {
		if (talkListener != null) {
			talkListener.onStop();
		}
	}

	void notifyCancel() {
		if (talkListener != null) {
			talkListener.onCancel();
		}
	}

	void notifyStatusChanged(int state) {
		if (talkListener == null) {
			return;
		}
		// State 1 is reported as onStart. Every other value is passed to onVolumeUpdate as it is;
		// for example, 0 gives onVolumeUpdate(0).
		if (state == 1) {
			talkListener.onStart();
		} else {
			talkListener.onVolumeUpdate(state);
		}
	}

	/** An error ends the round as a DOMAIN_ERROR protocol. */
	void reportError(ErrorUtil error) {
		// Builds [{"rc":0,"service":"DOMAIN_ERROR","code":"5","text":msg}] for error code 5, with
		// the code as text. It then sends this down the same path as a recognised protocol, so the
		// scene check and the sessions see it too.
		JSONObject proc = new JSONObject();
		try {
			proc.put("rc", 0);
			proc.put("service", "DOMAIN_ERROR");
			proc.put("code", String.valueOf(error.code));
			proc.put("text", error.msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		handleProtocol(new JSONArray().put(proc).toString());
	}

	/** Puts the recognised text into the protocol objects that carry none. */
	String mergeOfflineProtocol(String protocol, String text) {
		// If the protocol does not parse or the text is null, the input is returned unchanged.
		// Objects whose "text" reads as empty, with "" as the default, get the text:
		// [{"service":"X"}] with "hi" becomes [{"service":"X","text":"hi"}].
		JSONArray array = JsonTool.parseToJSONOArray(protocol);
		if (array == null || text == null) {
			return protocol;
		}
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.optJSONObject(i);
			if (obj != null && "".equals(JsonTool.getJsonValue(obj, "text", ""))) {
				try {
					obj.put("text", text);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		// The array is serialised again from its parsed form even when nothing was changed.
		return array.toString();
	}

	/**
	 * A result that the on-screen scene takes goes neither to the talk listener nor to the
	 * sessions; any other result goes to both.
	 */
	void handleProtocol(String protocol) {
		LogUtil.d("RecognizerTalk", "handleProtocol:" + protocol);
		JSONArray array = JsonTool.parseToJSONOArray(protocol);
		// Input that does not parse stops here, and neither the listener nor the sessions are
		// told.
		if (array == null) {
			return;
		}
		String text = useOfflineProtocol ? offlineResultText : onlineResultText;
		JSONObject first = array.optJSONObject(0);
		// Only the first object is checked against the scene, and the third argument is true for
		// an online result.
		if (first != null && fullVoiceCenter.checkFullVoiceScene(first.toString(), text, !useOfflineProtocol)) {
			return;
		}
		// The listener receives each element separately, while the session centre gets the whole
		// protocol string.
		for (int i = 0; i < array.length(); i++) {
			if (talkListener != null) {
				talkListener.onProtocal(array.optJSONObject(i).toString());
			}
		}
		sessionCenter.handleProtocol(protocol, !useOfflineProtocol);
	}

	/** The recogniser's text without spaces and the closing punctuation. */
	static String parseResultText(String text) {
		if (text == null) {
			return null;
		}
		// Trims the text, removes every ASCII space, then strips any run of the listed punctuation
		// at the end: " how are you?! " becomes "howareyou". Punctuation inside the text is kept.
		return text.trim().replace(" ", "").replaceAll("[。？！，,.?!]+$", "");
	}

	/** A free-text protocol: {"service":"DOMAIN_LOCAL","text":...}. */
	static String createTextProtocol(String text) {
		// Unlike reportError's protocol, this one carries no rc field. A JSONException is only
		// printed.
		JSONObject obj = new JSONObject();
		try {
			obj.put("service", "DOMAIN_LOCAL");
			obj.put("text", text);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return new JSONArray().put(obj).toString();
	}
}
