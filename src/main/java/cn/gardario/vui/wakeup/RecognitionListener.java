/*
 * Two callbacks: one reports an error by its code, the other the wake-up keyword.
 */
package cn.gardario.vui.wakeup;

public interface RecognitionListener {
	void onError(int errorCode);

	void onWakeUp(String keyword);
}
