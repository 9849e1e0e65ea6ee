/*
 * Handles playback-event messages for a player fragment, which is held weakly so that every
 * message becomes a no-op once the fragment is collected. Seek, completion and position updates
 * write the shared PlayData progress alongside their fragment calls. Error and end messages tear
 * playback down through destroyData_EndState, each with its own end state. Exceptions from any
 * branch are caught and printed.
 */
package com.youku.launcher.player.handler;

import android.os.Handler;
import android.os.Message;

import com.youku.launcher.player.YoukuTVPlayerFragment;
import com.youku.launcher.player.data.PlayData;
import com.youku.launcher.player.utils.MessageID_TV;
import com.youku.launcher.player.utils.PlayerEndState;
import com.youku.logger.utils.Logger;

import java.lang.ref.WeakReference;

/**
 * 播放业务
 * 
 */
public class PlayHandler extends Handler implements MessageID_TV, PlayerEndState {
	private static final String TAG = PlayHandler.class.getSimpleName();
	private WeakReference<YoukuTVPlayerFragment> fragmentWeakReference;

	public PlayHandler(YoukuTVPlayerFragment fragment) {
		fragmentWeakReference = new WeakReference<YoukuTVPlayerFragment>(
				fragment);
	}

	@Override
	public void handleMessage(Message msg) {
		try {

			YoukuTVPlayerFragment fragment = fragmentWeakReference.get();
			if (fragment == null) {
				return;
			}
			switch (msg.what) {
			case PLAYER_SEEK: {
				handleSeek(fragment, msg);
				break;
			}
			case TO_END:
				fragment.destroyData_EndState(ENDSTATE_CLOSE);
				break;
			case ON_COMPLETION:
				fragment.logMsg("ON_COMPLETION");
				handleCompletion(fragment);
				break;
			case ON_CURRENT_POSITION_UPDATE:
				handleCurPositionUpdate(fragment, msg);
				break;
			case ON_ERROR:
				fragment.destroyData_EndState(ENDSTATE_PLAY_ERROR);
				break;
			case CHANGE_LANGUAGE: {
				Logger.d(TAG, "CHANGE_LANGUAGE");
				// The flag is raised before changeQualityOrLanguage runs, so it is already set for
				// everything that call does.
				fragment.isChangingLanguage = true;
				fragment.changeQualityOrLanguage(CHANGE_LANGUAGE);
			}
				break;
			case CHANGE_ASPECT_RATIO: {
				// A null msg.obj throws here and lands in the outer catch, leaving the aspect
				// ratio unchanged.
				String curAspectRatio = msg.obj.toString();
				fragment.resizeMediaPlayer(curAspectRatio);
			}
				break;
			case CHANGE_QUALITY: {
				Logger.d(TAG, "CHANGE_QUALITY");
				fragment.isChangingQuality = true;
				fragment.changeQualityOrLanguage(CHANGE_QUALITY);
			}
				break;
			case BACK_TO_PLAY_FROM_INTERRUPT:
				fragment.replay();
				break;
			case ON_NETWORK_ERROR:
				fragment.handleNoNetwork();
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 实时显示播放时间
	 * @param fragment
	 * @param msg
	 */
	private void handleCurPositionUpdate(YoukuTVPlayerFragment fragment,
			Message msg) {
		int currentPosition = msg.arg1;
		// onFirstFrameLoaded runs for updates that arrive before the first frame is marked shown.
		// The second check is separate so that, if that call marks the frame shown, this same
		// update already records progress and resets the retry count.
		if (!fragment.isFirstFrameShowed()) {
			fragment.onFirstFrameLoaded();
		}
		if (fragment.isFirstFrameShowed()) {
			PlayData.setProgress(currentPosition);
			PlayData.clearRetryTimes();
		}
	}

	/**
	 * 完成当前视频播放
	 * @param fragment
	 */
	private void handleCompletion(YoukuTVPlayerFragment fragment) {
		Logger.d(TAG, "handleCompletion");
		// Progress is pinned to the full duration before the end state is chosen and the data is
		// torn down.
		PlayData.setProgress(PlayData.getDuration());
		int state = fragment.getCompletionEndState();
		Logger.d(TAG, "getCompletionEndState = " + state);
		fragment.destroyData_EndState(state);
	}
	/**处理SEEK
	 * @param fragment
	 * @param msg
	 */
	private void handleSeek(YoukuTVPlayerFragment fragment, Message msg) {
		int progress = msg.arg1;
		// The requested position is kept away from both ends. Below 5000 it becomes 2000, and
		// within 5000 of the duration it becomes duration minus 10000, floored at 0. For a
		// duration of 60000, 3000 becomes 2000 and 57000 becomes 50000. The checks run in order,
		// so for a duration of 6000 a request of 1000 first becomes 2000 and then 0.
		if (progress < 5 * 1000) {
			progress = 2 * 1000;
		}
		try {
			if (progress >= PlayData.getDuration() - 5 * 1000) {
				progress = Math.max(0, PlayData.getDuration() - 10 * 1000);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		PlayData.setProgress(progress);
		if (fragment != null) {
			fragment.seekTo(progress);
		}

		if (fragment != null) {
			fragment.showBuffSeconds(0);
		}
	}
}
