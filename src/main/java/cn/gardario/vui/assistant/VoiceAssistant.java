/*
 * Wires the host's apps, contacts, location, weather, place search, music library and an empty
 * stock callback into the recogniser's session center, then loads the domain config asset and
 * initialises the recogniser with it. Recogniser events reach the registered listener through
 * TalkListener, and an APP_LAUNCH session reply starts the named activity here before it is
 * forwarded. Readiness is kept as bits in mInitState, and the listener's onInitDone fires on a
 * call that leaves both the recogniser bit 1 and the user data bit 2 set.
 */
package cn.gardario.vui.assistant;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import cn.gardario.common.JsonTool;
import cn.gardario.common.util.LogUtil;
import cn.gardario.proguard.RecognizerTalk;
import cn.gardario.proguard.SessionCenter;
import cn.gardario.vui.interfaces.StockOperator;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * The voice assistant: the recogniser with its sessions (RecognizerTalk) over the host's apps,
 * contacts, location, place search, music library and weather. Results and session replies go
 * to the IVoiceAssistantListener; an app launch reply is carried out here.
 */
public class VoiceAssistant {
	private Context mContext;
	private IVoiceAssistantListener mListener;
	private RecognizerTalk mRecognizer;
	private IDataControl mDataControl;
	private AssistantHandler mHandler;
	private int mInitState;
	DataModelCenter mDataModelCenter = new DataModelCenter();
	HashMap mUserData = new HashMap();

	/** Must be created on a thread with a Looper. */
	public VoiceAssistant(Context context) {
		mContext = context;
		mHandler = new AssistantHandler(this);
		mDataControl = new VoiceAssistantDataControl(this);
	}

	public void setListener(IVoiceAssistantListener listener) {
		mListener = listener;
	}

	public void init() {
		HostApps apps = new HostApps();
		HostContacts contacts = new HostContacts();
		apps.init(mContext, null);
		contacts.init(mContext, null);
		// Each host object is registered as both the model and the operator for its name.
		mDataModelCenter.register("APP", apps, apps);
		mDataModelCenter.register("CONTACT", contacts, contacts);

		mRecognizer = new RecognizerTalk(mContext, new TalkListener());
		SessionCenter center = mRecognizer.getSessionCenter();
		center.setUiCallback(apps);
		center.setInteractionCallback(contacts);
		center.setLocationCallback(new HostLocation(mContext));
		center.setWeatherCallback(new HostWeather());
		center.setLocalSearchCallback(new HostPoiSearch(mContext));
		center.setMusicCallback(new HostMusic(mContext));
		center.setStockCallback(new StockOperator() {
			@Override
			public void onSessionFinished() {
			}
		});
		InputStream config = null;
		try {
			config = mContext.getAssets().open("voice/domain.json");
		} catch (IOException e) {
			e.printStackTrace();
		}
		// On an IOException config stays null and the recogniser is still initialised with it.
		mRecognizer.init(config);

		// the host's data is read at once, so its models are ready now
		VoiceAssistantDataListener dataListener = new VoiceAssistantDataListener(this);
		dataListener.onInitDone();
		dataListener.onDataDone();
	}

	/** "OPERATE_NEW_CHANNEL": the channel that hands received voice data to the recogniser. */
	public Object getOperate(String name) {
		// Before init the recogniser is null, so this returns null; unknown names also give null.
		if ("OPERATE_NEW_CHANNEL".equals(name)) {
			return mRecognizer;
		}
		if ("OPERATE_DATA".equals(name)) {
			return mDataControl;
		}
		return null;
	}

	public void release() {
		// Calling release before init does nothing.
		if (mRecognizer != null) {
			mRecognizer.release();
		}
	}

	/** 1: recogniser ready, 2: user data ready; the listener hears once both are. */
	void initDone(int part) {
		// OR-ing makes order irrelevant: 1 then 2 gives 3, as does 2 then 1, and the listener is
		// told on each call that finds 3.
		mInitState |= part;
		if (mInitState == 3 && mListener != null) {
			mListener.onInitDone();
		}
	}

	void setUserData() {
		mHandler.sendEmptyMessage(0);
	}

	/** Hands the user data (contacts, apps) to the recogniser's grammar. */
	class UserDataTask extends AsyncTask<Void, Void, Void> {
		private HashMap userData;

		UserDataTask(HashMap userData) {
			this.userData = userData;
		}

		@Override
		protected Void doInBackground(Void... params) {
			// setUserData runs off the main thread; onPostExecute then reports onDataDone to the
			// listener on the UI thread.
			mRecognizer.setUserData(userData);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (mListener != null) {
				mListener.onDataDone();
			}
		}
	}

	private void launchApp(JSONObject app) {
		String pkg = JsonTool.getJsonValue(app, "package_name");
		String cls = JsonTool.getJsonValue(app, "class_name");
		// A reply without the package or the class launches nothing.
		if (pkg == null || cls == null) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setComponent(new ComponentName(pkg, cls));
		// The flag lets a non-activity Context start the activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			mContext.startActivity(intent);
		} catch (RuntimeException e) {
			LogUtil.e("VoiceAssistant", "launch failed:" + e);
		}
	}

	private class TalkListener implements IVoiceAssistantListener {
		@Override
		public void onInitDone() {
			// The recogniser's readiness sets bit 1.
			initDone(1);
		}

		@Override
		public void onDataDone() {
		}

		@Override
		public void onStart() {
			if (mListener != null) mListener.onStart();
		}

		@Override
		public void onStop() {
			if (mListener != null) mListener.onStop();
		}

		@Override
		public void onCancel() {
			if (mListener != null) mListener.onCancel();
		}

		@Override
		public void onRecordingStart() {
			if (mListener != null) mListener.onRecordingStart();
		}

		@Override
		public void onVolumeUpdate(int volume) {
			if (mListener != null) mListener.onVolumeUpdate(volume);
		}

		@Override
		public void onResult(String result) {
			if (mListener != null) mListener.onResult(result);
		}

		@Override
		public void onProtocal(String data) {
			if (mListener != null) mListener.onProtocal(data);
		}

		@Override
		public void onSessionProtocal(String data) {
			JSONObject reply = JsonTool.parseToJSONObject(data);
			// The launch happens before the reply is forwarded, and the reply is forwarded
			// whatever its action.
			if ("APP_LAUNCH".equals(JsonTool.getJsonValue(reply, "action"))) {
				launchApp(JsonTool.getJSONObject(JsonTool.getJSONObject(reply, "data"), "result"));
			}
			if (mListener != null) mListener.onSessionProtocal(data);
		}
	}
}
