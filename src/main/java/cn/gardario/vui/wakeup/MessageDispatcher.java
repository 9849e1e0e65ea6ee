/*
 * Turns the wake-up messages posted by the owner into WakeUpListener calls on the handler's
 * thread, and stops the other half of the pipeline where needed. Codes 1 to 3 come from the
 * recording side, 4 and 5 from engine setup, and 10 and 12 from recognition. A recording stop or
 * recording error also stops recognition, while a recognizer error stops recording. Any other code
 * is ignored.
 */
package cn.gardario.vui.wakeup;

import android.os.Message;

import cn.gardario.common.util.LogUtil;
import cn.gardario.proguard.ErrorCodes;

class MessageDispatcher implements WakeUpHandler.MessageCallback
{
	final WakeUpRecognizer owner;
	
	MessageDispatcher(WakeUpRecognizer owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onMessage(Message msg)
	{
		// Read once so every branch uses the same listener; with a null listener each event is
		// only logged.
		WakeUpListener listener = owner.listener;
		switch (msg.what)
		{
		// On recording start
		case 1:
			LogUtil.d("WakeUpRecognizer", "onWakeUpRecordingStart");
			if (listener != null)
			{
				listener.onRecordingStart();
			}
			break;
		// On recording stop
		case 2:
			LogUtil.d("WakeUpRecognizer", "onWakeUpRecordingStop");
			owner.stopRecognition();
			if (listener != null)
			{
				listener.onRecordingStop();
			}
			break;
		// When record error
		case 3:
			// stop recognition
			owner.stopRecognition();
			LogUtil.d("WakeUpRecognizer", "onWakeUpError:error: -1002");
			if (listener != null)
			{
				// Error codes pass through ErrorCodes.getError before reaching the listener.
				listener.onError(ErrorCodes.getError(-1002));
			}
			break;

		// On recognition init done
		case 4:
			LogUtil.d("WakeUpRecognizer", "onWakeUpInitDone");
			if (listener != null)
			{
				listener.onInitDone();
			}
			break;

		// When error occurs
		case 5:
			LogUtil.d("WakeUpRecognizer", "onWakeUpError:error: " + msg.obj);
			if (listener != null)
			{
				// msg.obj must be an Integer here; EngineInitTask posts -1004 with this code.
				listener.onError(ErrorCodes.getError(((Integer) msg.obj)
								.intValue()));
			}
			break;

		// When recognizer error occurs
		case 12:
			// stop recording
			owner.stopRecording();

			LogUtil.d("WakeUpRecognizer", "onWakeUpError:error: " + msg.obj);
			if (listener != null)
			{
				listener.onError(ErrorCodes.getError(((Integer) msg.obj)
								.intValue()));
			}
			break;

		// On wake-up success
		case 10:
			// obj is the keyword text RecognitionThread matched after its score passed the
			// threshold.
			String keywords = (String) msg.obj;
			LogUtil.d("WakeUpRecognizer", "onWakeUpSuccess : " + keywords);
			if (listener != null)
			{
				listener.onSuccess(keywords);
			}
			
			break;

		// stop recording and report error -1002
		case 13:
			owner.stopRecording();
			LogUtil.d("WakeUpRecognizer", "onWakeUpError:error: -1002");
			if (listener != null)
			{
				listener.onError(ErrorCodes.getError(-1002));
			}
			break;

		default:
			break;
		}
	}
}
