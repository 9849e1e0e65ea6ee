package cn.gardario.vui.wakeup;

public interface RecordingListener {
	void onRecordingStart();

	void onRecordingStop();

	void onRecordingError();
}
