/*
 * Bridges recognition-thread callbacks to the owner's handler. Errors stop recording and post code
 * 12 with the error, and wake-ups post code 10 with the keyword.
 */
package cn.gardario.vui.wakeup;

class RecognitionCallbackAdapter implements RecognitionListener
{
	final WakeUpRecognizer owner;

	RecognitionCallbackAdapter(WakeUpRecognizer owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onError(int errorCode)
	{
		owner.stopRecording();
		owner.postMessage(12, errorCode);
	}

	@Override
	public void onWakeUp(String keyword)
	{
		owner.postMessage(10, keyword);
	}
}
