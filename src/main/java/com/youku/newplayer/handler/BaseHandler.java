/*
 * Dispatches messages on behalf of the player activity: a play-URL request triggers
 * requestPlayUrl, and a payment-success message ends playback with the pay-success end state. All
 * other message codes are ignored.
 */
package com.youku.newplayer.handler;

import android.os.Handler;
import android.os.Message;

import com.youku.newplayer.utils.MessageID;
import com.youku.newplayer.utils.PlayerEndState;
import com.youku.player.YoukuTVNewPlayerActivity;

import java.lang.ref.WeakReference;

public class BaseHandler extends Handler implements MessageID {

	private WeakReference<YoukuTVNewPlayerActivity> activityWeakReference;

	/**
	 * 只对当前PlayerActivity对象作弱引用
	 */
	public BaseHandler(YoukuTVNewPlayerActivity playerActivity) {
		activityWeakReference = new WeakReference<YoukuTVNewPlayerActivity>(playerActivity);
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			YoukuTVNewPlayerActivity player = activityWeakReference.get();
			// A message that arrives after the activity has been collected is dropped, and any
			// exception from the activity call is only printed.
			if (player != null) {
				switch (msg.what) {
				case REQUEST_PLAYURL:
					player.requestPlayUrl();
					break;
				case PAY_SUCCESS:
					player.destroyData_EndState(PlayerEndState.ENDSTATE_PAY_SUCCESS);
					break;
				default:
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
