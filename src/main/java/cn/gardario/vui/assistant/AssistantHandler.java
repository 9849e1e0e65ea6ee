/*
 * Runs on its Looper's thread. Message what 0 starts a new UserDataTask on the assistant's current
 * mUserData, and other codes are ignored.
 */
package cn.gardario.vui.assistant;

import android.os.Handler;
import android.os.Message;

class AssistantHandler extends Handler
{
	VoiceAssistant assistant;
	
	AssistantHandler(VoiceAssistant assistant)
	{
		super();
		this.assistant = assistant;
	}

	@Override
	public void handleMessage(Message msg)
	{
		switch (msg.what)
		{
		case 0:
			assistant.new UserDataTask(assistant.mUserData).execute();
			break;
		
		default:
			break;
		}
	}
}
