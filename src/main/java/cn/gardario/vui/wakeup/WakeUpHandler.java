package cn.gardario.vui.wakeup;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Delivers the recogniser's messages on the main thread to its callback; none once it is cleared.
 */
public class WakeUpHandler extends Handler {
	private MessageCallback callback;

	public WakeUpHandler(MessageCallback callback) {
		super(Looper.getMainLooper());
		this.callback = callback;
	}

	public void setCallback(MessageCallback callback) {
		this.callback = callback;
	}

	@Override
	public void handleMessage(Message msg) {
		if (callback != null) {
			callback.onMessage(msg);
		}
	}

	public interface MessageCallback {
		void onMessage(Message msg);
	}
}
