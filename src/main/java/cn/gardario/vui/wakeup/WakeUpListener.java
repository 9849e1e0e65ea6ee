package cn.gardario.vui.wakeup;

import cn.gardario.common.util.ErrorUtil;

public interface WakeUpListener {
	void onRecordingStart();

	void onRecordingStop();

	void onInitDone();

	void onSuccess(String keyword);

	void onError(ErrorUtil error);
}
