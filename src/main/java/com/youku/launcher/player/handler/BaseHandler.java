/*
 * Routes control messages posted to this handler's looper to a player fragment: starting play,
 * requesting the play URL, and stepping to the previous or next channel. The fragment is held only
 * weakly, so messages that arrive after it has been collected are dropped. Any exception from a
 * fragment call is printed rather than thrown out of handleMessage.
 */
package com.youku.launcher.player.handler;

import android.os.Handler;
import android.os.Message;

import com.youku.launcher.player.YoukuTVPlayerFragment;
import com.youku.launcher.player.utils.MessageID_TV;
import com.youku.logger.utils.Logger;

import java.lang.ref.WeakReference;

/**
 * 基础业务消息
 */
public class BaseHandler extends Handler implements MessageID_TV
{
	private static final String TAG = BaseHandler.class.getSimpleName();
	private WeakReference <YoukuTVPlayerFragment> fragmentWeakReference;
	
	public BaseHandler(YoukuTVPlayerFragment fragment)
	{
		fragmentWeakReference = new WeakReference<YoukuTVPlayerFragment>(fragment);
	}
	
	@Override
	public void handleMessage(Message msg)
	{	
		Logger.d(TAG, msg.toString());
		try
		{
			
			YoukuTVPlayerFragment fragment = fragmentWeakReference.get();
			if(fragment == null)
			{
				return;
			}
			switch (msg.what)
			{
			case GO_PLAY:
				fragment.goPlay();
				Logger.d(TAG,"MSG = GO_PLAY");
				break;
			case REQUEST_PLAY_URL:
				fragment.requestPlayUrl();
				Logger.d(TAG,"MSG = REQUEST_PLAY_URL");
				break;
			case TO_PREVIOUS_CHANNEL:
				// msg.obj is cast to a String channel value; the flag is false for previous and
				// true for next.
				fragment.requestForChangingChannel((String)msg.obj, false);
				break;
			case TO_NEXT_CHANNEL:
				fragment.requestForChangingChannel((String)msg.obj, true);
				break;
			default:
				break;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
};
