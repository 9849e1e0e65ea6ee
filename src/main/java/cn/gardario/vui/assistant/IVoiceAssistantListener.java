package cn.gardario.vui.assistant;

public interface IVoiceAssistantListener {
	public void onInitDone();

	public void onDataDone();

	public void onStart();

	public void onStop();

	public void onCancel();

	public void onRecordingStart();

	public void onVolumeUpdate(int volume);

	public void onResult(String result);

	/** one semantic result, or an in-progress DOMAIN_RECOGNIZER message */
	public void onProtocal(String data);

	/** a session reply */
	public void onSessionProtocal(String data);
}
