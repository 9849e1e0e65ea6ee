/*
 * Decides how playback resumes after an interruption. A pause style posts TO_PLAY at once; any
 * other style first checks connectivity and, with no network, shows a toast and sends TO_END to
 * the fragment's play handler. Retry and timeout then raise the shared retry count and either hand
 * off to the fragment's error handling or schedule a delayed resume. IpHandler turns TO_PLAY and
 * TO_RESTART_PLAY into BACK_TO_PLAY_FROM_INTERRUPT on the fragment's play handler. The fragment
 * and handler are static, so the last constructed processor sets them for all.
 */
package com.youku.launcher.player.utils;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.baseproject.utils.Util;
import com.youku.launcher.lib.YoukuTVBaseApplication;
import com.youku.launcher.lib.util.YoukuUtil;
import com.youku.launcher.player.R;
import com.youku.launcher.player.YoukuTVPlayerFragment;
import com.youku.launcher.player.data.PlayData;
import com.youku.logger.utils.Logger;

import java.lang.ref.WeakReference;

/**
 * 播放过期后的处理，如retry等
 */
public class InterruptProcessor {
	private final static String TAG = "InterruptProcessor";
	public final static String PAUSE = "pause";
	public final static String RETRY = "retry";
	public final static String TIMEOUT = "timeout";
	/** 在处理其他问题后接着播放 */
	public final static int TO_PLAY = 9;
	/** 在处理其他问题，如点击重试后，接着重新播放 */
	public static final int TO_RESTART_PLAY = 99;

	/**
	 * Passed to sendEmptyMessageDelayed, which takes milliseconds, so the wait is 200 ms.
	 */
	private final static int RETRY_DELAY_SECONDS = 200;

	private static WeakReference<YoukuTVPlayerFragment> mFragment;
	private static IpHandler handler;

	/**
	 * 构造时指定目标Fragment，调用Processor时，被操作的Fragment不传递
	 * 
	 * @param fragment
	 */
	public InterruptProcessor(YoukuTVPlayerFragment fragment) {
		mFragment = new WeakReference<YoukuTVPlayerFragment>(fragment);
		handler = new IpHandler();
	}

	public void processInterrupt(String style) {
		YoukuTVPlayerFragment fragmentReferent = mFragment.get();
		Logger.d(TAG, "processInterrupt::style===" + style);
		if (PAUSE.equals(style)) {
			YoukuUtil.sendMessage(handler, TO_PLAY);
		} else {
			// 先检查网络
			if (!Util.hasInternet()) {
				Toast.makeText(fragmentReferent.getActivity(), YoukuTVBaseApplication.getStr(R.string.rotate_dialog_msg_no_network), Toast.LENGTH_LONG).show();
				fragmentReferent.getPlayHandler().sendEmptyMessage(MessageID_TV.TO_END);
				return;
			}

			// Styles other than pause, retry and timeout do nothing after the network check.
			if (RETRY.equals(style) || TIMEOUT.equals(style)) {
				PlayData.addRetryTimes();
				Logger.d(TAG, "processInterrupt::style===" + RETRY + " retryTimes: " + PlayData.getRetryTimes());

				// 视频已经尝试播放3次及以上，显示视频资源不可用
				if (PlayData.getRetryTimes() >= 3) {
					fragmentReferent.handleErrorAfterRetry();
					
				}
				// 其它情况按照正常重试机会播放视频
				else {
					// Retry count 1 resumes from the stored position, count 2 restarts from second
					// 0, and count 3 or more goes to handleErrorAfterRetry instead.
					if (PlayData.getRetryTimes() == 2) {
						if (handler != null)
							handler.sendEmptyMessageDelayed(TO_RESTART_PLAY, RETRY_DELAY_SECONDS);
					} else {
						if (handler != null)
							handler.sendEmptyMessageDelayed(TO_PLAY, RETRY_DELAY_SECONDS);
					}
				}
			}
		}
	}

	private static void toPlay(boolean isRestart) {
		try {
			// A restart zeroes the saved start second before the fragment is asked to play again.
			if (isRestart)
				PlayData.setStartSecond(0);
			mFragment.get().getPlayHandler().sendEmptyMessage(MessageID_TV.BACK_TO_PLAY_FROM_INTERRUPT);
		} catch (Exception e) {
			Logger.e(TAG, "Interrupt.toPlay()");
			e.printStackTrace();
		}
	}

	private static void toPlay() {
		toPlay(false);
	}

	public void clear() {
		if (handler != null) {
			// Removes pending delayed resumes so none fire after clear.
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}

		mFragment = null;
	}

	private static class IpHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Logger.d(TAG, "msg.what===" + msg.what);
			switch (msg.what) {
			case TO_PLAY:
				toPlay();
				break;
			case TO_RESTART_PLAY:
				toPlay(true);
				break;
			default:
				break;
			}
		}
	}
}
