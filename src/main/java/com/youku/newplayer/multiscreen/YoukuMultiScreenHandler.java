/*
 * A Handler fixed to the main looper that maps each message code to exactly one MultiScreenHelper
 * call. Seek messages carry their arguments in arg1 and arg2, and codes not listed are ignored.
 */
package com.youku.newplayer.multiscreen;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs the remote commands that MultiScreenHelper receives on binder threads on the main thread,
 * by their MutliScreenPlayerID code.
 */
public class YoukuMultiScreenHandler extends Handler {

	private MultiScreenHelper mHelper;

	public YoukuMultiScreenHandler(MultiScreenHelper helper) {
		// Because the main looper is passed explicitly, messages run on the main thread no matter
		// which thread built the handler.
		super(Looper.getMainLooper());
		mHelper = helper;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case MutliScreenPlayerID.MULTISCREEN_REMOTE_RESUME:
			mHelper.realRemotePlay();
			break;
		case MutliScreenPlayerID.MULTISCREEN_REMOTE_PAUSE:
			mHelper.realRemotePause();
			break;
		case MutliScreenPlayerID.MULTISCREEN_REMOTE_SEEK:
			// arg1 carries the seek target, and arg2 == 1 sets the flag. For example, arg1=30000
			// with arg2=1 calls realRemoteSeek(30000, true), while any other arg2 gives false.
			mHelper.realRemoteSeek(msg.arg1, msg.arg2 == 1);
			break;
		case MutliScreenPlayerID.MULTISCREEN_REMOTE_PLAY_NEXT:
			mHelper.remotePlayNext();
			break;
		case MutliScreenPlayerID.MULTISCREEN_REMOTE_PLAY_BEFORE:
			mHelper.remotePlayBefore();
			break;
		case MutliScreenPlayerID.DLNA_REMOTE_RESUME:
			mHelper.dlnaRemoteRealPlay();
			break;
		case MutliScreenPlayerID.DLNA_REMOTE_PAUSE:
			mHelper.dlnaRemoteRealPause();
			break;
		case MutliScreenPlayerID.MULTISCREEN_REMOTE_REALEASE:
			mHelper.realRemoteStop();
			// Any other what value falls through without an action.
			break;
		}
	}
}
