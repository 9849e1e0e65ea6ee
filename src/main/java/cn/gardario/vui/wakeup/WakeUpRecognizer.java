/*
 * Public entry point for keyword wake-up. initEngine prepares the engine in the background, and
 * start then runs a recorder and a recognition thread that share one audio queue and the engine.
 * Their callbacks are posted through a handler, so MessageDispatcher calls the listener on the
 * handler's thread. stop only asks both threads to finish, while release waits for recognition to
 * end, frees the native engine and detaches the handler. Threshold, keywords and record path live
 * in WakeUpPreference static fields, not on this object.
 */
package cn.gardario.vui.wakeup;

import android.content.Context;
import android.text.TextUtils;

import cn.gardario.common.util.LogUtil;
import cn.gardario.preference.PrivatePreference;
import cn.gardario.preference.WakeUpPreference;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class WakeUpRecognizer {
	private BlockingQueue audioQueue = new LinkedBlockingQueue();
	private RecognitionThread recognitionThread = null;
	private AudioRecorder recordingThread = null;
	WakeUpListener listener = null;
	RecognitionEngine engine = null;
	Context context = null;
	private boolean running = false;

	private WakeUpHandler.MessageCallback messageCallback = new MessageDispatcher(this);

	/**
	 * Both post helpers drop the message once release has cleared the handler.
	 */
	void postEmptyMessage(int what) {
		if (handler != null) {
			handler.sendEmptyMessage(what);
		}
	}

	final void postMessage(int what, Object obj) {
		if (handler != null) {
			handler.obtainMessage(what, obj).sendToTarget();
		}
	}

	private RecordingListener recordingCallback = new RecordingCallbackAdapter(this);

	private RecognitionListener recognitionCallback = new RecognitionCallbackAdapter(this);

	private WakeUpHandler handler;

	private FileOutputStream logStream = null;

	public WakeUpRecognizer(Context context) {
		this.context = context;
		PrivatePreference.init(this.context);
		WakeUpPreference.init(this.context);
		handler = new WakeUpHandler(messageCallback);
	}

	final void stopRecording() {
		LogUtil.d("WakeUpRecognizer", "stopRecording");
		if (recordingThread != null) {
			recordingThread.requestStop();
		}
	}

	final void stopRecognition() {
		LogUtil.d("WakeUpRecognizer", "stopRecognition");
		if (recognitionThread != null) {
			recognitionThread.requestStop();
		}
	}

	private void releaseEngine() {
		LogUtil.d("WakeUpRecognizer", "releaseJni");
		stop();
		if (recognitionThread != null) {
			try {
				// Joining makes the recognition thread finish and release its engine before
				// releaseJni runs. If the wait is interrupted, the flag is restored and releaseJni
				// runs without waiting further.
				recognitionThread.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		if (engine != null) {
			// releaseJni is skipped while engineReady is false, as after a failed init.
			if(WakeUpPreference.engineReady){
				engine.releaseJni();
			}
		}
	}

	public List getKeywords() {
		List ret = new ArrayList();
		ret = WakeUpPreference.getKeywords();

		return ret;
	}

	public void setThreshold(double threshold) {
		WakeUpPreference.threshold = threshold;
	}

	public void setListener(WakeUpListener list) {
		listener = list;
	}

	public void setRecordPath(String recordPath) {
		// A null or empty path is ignored, so this cannot turn file logging off.
		if (!TextUtils.isEmpty(recordPath))
			WakeUpPreference.recordPath = recordPath;
	}

	public void setKeywords(List keywords) {
		if (keywords != null && keywords.size() > 0) {
			WakeUpPreference.setKeywords(keywords);
		}
	}

	/**
	 * Initialize WakeUpRecognizer engine, must be called before use
	 * WakeUpRecognizer
	 */
	public void initEngine() {
		new Thread(new EngineInitTask(this)).start();
	}

	public void start() {
		LogUtil.d("WakeUpRecognizer", "start");
		// Previous threads lose their listeners before being released, so a late event from them
		// cannot reach this recognizer. The queue is cleared so the new thread does not consume
		// stale chunks.
		if (!running) {
			running = true;

			if (recognitionThread != null) {
				recognitionThread.setListener(null);
				recognitionThread.release();
			}
			if (recordingThread != null) {
				recordingThread.setListener(null);
				recordingThread.release();
			}
			audioQueue.clear();

			// The new thread takes the engine field as it stands now, so start relies on
			// initEngine having completed.
			recognitionThread = new RecognitionThread(context, engine,
					audioQueue);
			recognitionThread.setListener(recognitionCallback);
			recognitionThread.start();

			recordingThread = new AudioRecorder(audioQueue);
			recordingThread.setListener(recordingCallback);
			recordingThread.start();
		} else {
			LogUtil.w("WakeUpRecognizer", "Recording has already been started.");
		}
	}

	public void stop() {
		LogUtil.d("WakeUpRecognizer", "stop");
		// Only stop flags are set; the threads exit on their own later, so stop returns before
		// they finish.
		if (running) {
			running = false;
			stopRecording();
			stopRecognition();
		} else {
			LogUtil.w("WakeUpRecognizer", "Recording has already been stopped.");
		}
	}

	public void release() {
		LogUtil.d("WakeUpRecognizer", "release");
		context = null;
		releaseEngine();
		audioQueue.clear();
		audioQueue = null;
		recordingCallback = null;
		handler.setCallback(null);
		handler = null;
	}
}
