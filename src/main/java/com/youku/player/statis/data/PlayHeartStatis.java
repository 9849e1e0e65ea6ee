/*
 * Runs a once-a-minute playback heartbeat on the main thread, reading the position from the
 * attached PlayerController and forwarding it to PlayStatis.playHeart. startPlayHeart fires the
 * first beat at once and the handler then reschedules itself. stopPlayHeart cancels pending beats
 * and detaches the controller, so setPlayerController is needed again after a stop.
 */
package com.youku.player.statis.data;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.youku.player.base.logger.LG;
import com.youku.player.manager.PlayerController;

public class PlayHeartStatis {
	private static final PlayHeartStatis INSTANCE = new PlayHeartStatis();
	private static final String TAG = "PlayHeartStatis";
	private static final int HEART_MESSAGE_WHAT = 1001;

	/**
	 * Guards against a second start queuing a parallel chain of beats.
	 */
	private boolean heartStarted = false;
	private PlayerController playerController = null;

	private PlayHeartStatis() {

	}

	public static PlayHeartStatis getInstance() {
		return INSTANCE;
	}

	public void setPlayerController(PlayerController pc) {
		this.playerController = pc;
	}

	public void startPlayHeart() {
		LG.d(TAG, "startPlayHeart hasStarted : " + heartStarted);
		if (!heartStarted) {
			heartStarted = true;
			heartHandler.obtainMessage(HEART_MESSAGE_WHAT).sendToTarget();
		}
	}

	public void stopPlayHeart() {
		LG.d(TAG, "stopPlayHeart");
		heartHandler.removeMessages(HEART_MESSAGE_WHAT);
		playerController = null;
		heartStarted = false;
	}

	private Handler heartHandler = new Handler(Looper.getMainLooper()) {
		
		@Override
		public void handleMessage(Message msg) {
			// The next beat is queued before this one is reported.
			sendEmptyMessageDelayed(HEART_MESSAGE_WHAT, 60000);// 60s
			sendPlayHeart();
		};
	};

	private void sendPlayHeart() {
		long playPostion = -1;
		if (this.playerController != null) {
			// Integer division, e.g. 125400 becomes 125; with no controller the beat only logs -1.
			playPostion = playerController.getSecondProgress() / 1000;
			if (PlayStatis.isHeartEnabled()) {
				PlayStatis.playHeart(playPostion);
			}
		}
		LG.d(TAG, "sendPlayHeart : playPostion " + playPostion);
	}

}
