/*
 * Routes player events posted as messages to the player activity, which it holds weakly:
 * completion, seek, position updates, errors, aspect ratio, quality and language changes, retries
 * and moving on to the next serial episode. Position updates and seeks also write the current
 * progress into the shared PlayData store, and completion sets progress to the duration before it
 * chooses how playback ends. Many paths finish by calling destroyData_EndState with the end state
 * for that event. Exceptions are printed rather than thrown, so the handler's thread keeps
 * running.
 */
package com.youku.newplayer.handler;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.youku.logger.utils.Logger;
import com.youku.multiscreen.airplay.AirplayProxy;
import com.youku.newplayer.data.PlayData;
import com.youku.newplayer.data.SerialData;
import com.youku.newplayer.utils.CommUtil;
import com.youku.newplayer.utils.MessageID;
import com.youku.newplayer.utils.PlayerEndState;
import com.youku.player.PlayerErrorInfo;
import com.youku.player.YoukuTVNewPlayerActivity;

import java.lang.ref.WeakReference;

public class PlayHandler extends Handler implements MessageID {

    private static final String TAG = PlayHandler.class.getSimpleName();

    private WeakReference<YoukuTVNewPlayerActivity> activityWeakReference;

    /**
     * Baseline position for hasUpdatePosition; -1 means no position has been recorded yet.
     */
    private int preProgress = -1;

    /**
     * 只对当前PlayerActivity对象作弱引用
     */
    public PlayHandler(YoukuTVNewPlayerActivity playerActivity) {
        activityWeakReference = new WeakReference<YoukuTVNewPlayerActivity>(playerActivity);
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            YoukuTVNewPlayerActivity player = activityWeakReference.get();
            if (player != null) {
                switch (msg.what) {
                case ON_COMPLETION:
                    player.logMsg("ON_COMPLETION");
                    handleCompletion(player, msg);
                    break;
                case TO_END:
                    player.destroyData_EndState(PlayerEndState.ENDSTATE_CLOSE);
                    break;
                case PLAYER_PAUSE:
                    player.logMsg("PLAYER_PAUSE");
                    player.pause();
                    break;
                case PLAYER_SEEK:
                    player.logMsg("PLAYER_SEEK");
                    handleSeek(player, msg);
                    break;
                case ON_CURRENT_POSITION_UPDATE:
                    handleCurPositionUpdate(player, msg);
                    break;
                case ON_ERROR:
                    // A wrongly typed msg.obj does not stop the error path: the failed cast is
                    // swallowed and playback still ends with the play-error state. A null obj is
                    // passed on to setCurErrorInfo as null.
                    PlayerErrorInfo errorInfo = null;
                    try {
                        errorInfo = (PlayerErrorInfo) msg.obj;
                        player.setCurErrorInfo(errorInfo);
                    } catch (Exception e) {

                    }
                    player.destroyData_EndState(PlayerEndState.ENDSTATE_PLAY_ERROR);
                    break;
                case CHANGE_ASPECT_RATIO:
                    // msg.obj must be non-null here; otherwise the NullPointerException is caught
                    // by the outer handler and no resize happens.
                    String aspectRatio = msg.obj.toString();
                    player.resizeMediaPlayer(aspectRatio);
                    break;
                case CHANGE_QUALITY:
                    Logger.d(TAG, "CHANGE_QUALITY");
                    // The changing flag is set before the call, and the message code itself tells
                    // changeQualityOrLanguage which kind of change to make.
                    player.setChangingQuality(true);
                    player.changeQualityOrLanguage(CHANGE_QUALITY);
                    break;
                case CHANGE_LANGUAGE:
                    Logger.d(TAG, "CHANGE_LANGUAGE");

                    player.setChangingLanguage(true);
                    player.changeQualityOrLanguage(CHANGE_LANGUAGE);
                    break;
                /**
                 * 弹出登陆框，提示登陆后再播放
                 */
                case CHANGE_QUALITY_LOGIN:
                    Logger.d(TAG, "CHANGE_QUALITY_LOGIN");
                    try {
                        // msg.obj is expected to be the quality string; a non-string obj is caught
                        // here and no login dialog is shown.
                        String hd = (String) msg.obj;
                        player.showLoginDialog4HighQuility(hd);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case BACK_TO_PLAY_FROM_INTERRUPT:
                    player.replay();
                    break;
                case RETRY_NO_NETWORK:
                case RETRY_FAILED:
                    // Both retry outcomes share one call, and passing msg.what lets the activity
                    // tell a missing network from a failed retry.
                    player.retryEnd(msg.what);
                    break;
                case SERIAL_NEXT_VIDEO:
                    if (player.mPluginTVPlay != null) {
                        player.mPluginTVPlay.setStateExit();
                    }
                    // 推入播放下一个时，需取消已有的暂停广告
                    player.dismissPauseAD();
                    // Logs the next-video event, then ends the current video with the play-next
                    // end state.
                    CommUtil.sendSerialDLog(SerialData.LOG_PARAM_EXT_NEXT_VIDEO);

                    player.destroyData_EndState(PlayerEndState.ENDSTATE_PLAY_NEXT);
                    break;
                default:
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false on the first call, which only records the position as the baseline. After that
     * it returns true whenever the position differs from that first recorded value, because
     * preProgress is not updated again.
     */
    private boolean hasUpdatePosition(int currentPosition) {
        boolean result = false;
        if (preProgress == -1) {
            preProgress = currentPosition;
        } else {
            if (currentPosition != preProgress) {
                result = true;
            }
        }
        return result;
    }

    private void handleCurPositionUpdate(YoukuTVNewPlayerActivity player, Message msg) {
        int currentPosition = msg.arg1;
        // onFirstFrameLoaded is called for a position update that arrives before the first frame
        // is marked shown. The flag is then read again, so progress is stored in this same message
        // only if the flag is now set.
        if (!player.isFirstFrameShowed()) {
            player.onFirstFrameLoaded();
        }
        if (player.isFirstFrameShowed()) {
            PlayData.setProgress(currentPosition);
            // Each position update after the first frame resets the retry count kept in PlayData.
            PlayData.clearRetryTimes();

            // History is uploaded only when the session is not multiscreen-interactive, is not
            // live, and was not started from a subject or special page.
            if (player.getMultiScreenHelper() == null || !player.getMultiScreenHelper().isFromMultiscreenInteractive()) {
                if (!player.isLive()) {
                    if (!(player.isFromSubject() || player.isFromSpecial())) {
                        player.uploadPlayHistory(currentPosition);
                    }
                }
            }
        }
    }

    private void handleCompletion(final YoukuTVNewPlayerActivity player, Message msg) {
        // Progress is pinned to the full duration so the saved position marks the video as
        // finished.
        PlayData.setProgress(PlayData.getDuration());

        // AirPlay senders are told of completion through the proxy's listener when one is
        // registered.
        if (player.getMultiScreenHelper() != null && player.getMultiScreenHelper().isFromAirplay()) {
            if (AirplayProxy.getInstance().getmVideoPlayEventListener() != null) {
                AirplayProxy.getInstance().getmVideoPlayEventListener().onPlayCompleted();
            }
        }
        // When a pay dialog can be shown, ending waits until the dialog is dismissed; otherwise it
        // happens at once. In both cases the end state comes from getCompletionEndState.
        if (player.canShowPayDialog()) {
			player.showPayDialog(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					player.destroyData_EndState(player.getCompletionEndState());
				}
            
			});
        } else {
			player.destroyData_EndState(player.getCompletionEndState());
        }
    }

    private void handleSeek(YoukuTVNewPlayerActivity player, Message msg) {
        int progress = msg.arg1;
        // Seeks into the first 5 seconds are moved to 2 seconds, and seeks into the last 5 seconds
        // are pulled back to 10 seconds before the end, with a floor of 0. With a 60000 ms
        // duration, 3000 becomes 2000 and 58000 becomes 50000. With a 6000 ms duration, 1000
        // becomes 2000 and then 0, because 2000 is past 6000 - 5000.
        if (progress < 5000) {
            progress = 2000;
        }
        try {
            if (progress >= (PlayData.getDuration() - 5000)) {
                progress = Math.max(0, PlayData.getDuration() - 10 * 1000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The clamped value is stored in PlayData before seeking, and the buffering display is
        // then reset to 0 seconds.
        PlayData.setProgress(progress);
        if (player != null) {
			player.seekTo(progress);
        }
        player.showBuffSeconds(0);
    }
}
