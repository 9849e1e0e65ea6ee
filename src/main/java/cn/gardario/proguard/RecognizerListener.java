package cn.gardario.proguard;

import cn.gardario.common.util.ErrorUtil;

/**
 * Events of the speech recogniser. recogResource 1 is the online recogniser, 2 the offline one.
 * The trans2Protocol calls turn a recognised text into the protocol that onPVRResult later brings.
 */
public interface RecognizerListener {
	public String onlineTrans2Protocol(String type, String text);

	public String offlineTrans2Protocol(String type, String text);

	public void onInitDone();

	public void onModelLoaded();

	public void onStatusChanged(int state);

	public void onError(int recogResource, ErrorUtil error);

	public void onRecognitionResult(int recogResource, String result);

	public void onRecognitionPartialResult(String result);

	public void onPVRResult(int recogResource, String result);

	public void onRecordingStart();

	public void onRecordingStop();

	public void onSpeechTimeout();

	public void onCancel();
}
