/*
 * Forwards recorder events to the owner's handler as empty messages: 1 for start, 2 for stop and 3
 * for a recording error.
 */
package cn.gardario.vui.wakeup;

class RecordingCallbackAdapter implements RecordingListener
{
	final WakeUpRecognizer owner;
	
	RecordingCallbackAdapter(WakeUpRecognizer owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onRecordingStart()
	{
		owner.postEmptyMessage(1);
	}

	@Override
	public void onRecordingStop()
	{
		owner.postEmptyMessage(2);
	}

	@Override
	public void onRecordingError()
	{
		owner.postEmptyMessage(3);
	}
}
