/*
 * Turns playback interrupts into messages on the player activity's handler. A pause resumes
 * playback at once. With no network, any other interrupt reports RETRY_NO_NETWORK. With a network,
 * retry or timeout interrupts bump a retry count kept in PlayData and schedule a resume 200 ms
 * later. The resume runs on a Handler made in the constructor, so it runs on that thread's looper.
 * clear() detaches both the handler and the activity.
 */
package com.youku.newplayer.utils;

import android.os.Handler;

import com.baseproject.utils.Util;
import com.youku.logger.utils.Logger;
import com.youku.newplayer.data.PlayData;
import com.youku.player.YoukuTVNewPlayerActivity;

public class InterruptProcessor {

    private static final String TAG = InterruptProcessor.class.getSimpleName();
    public static final String PAUSE = "pause";
    public static final String STYLE = "style";
    public static final String RETRY = "retry";
    public static final String TIMEOUT = "timeout";

    private YoukuTVNewPlayerActivity mActivity; // 播放的Activity
    private Handler mHandler;
    /**
     * Delay before a scheduled retry resumes playback.
     */
    private final int RETRY_DELAY_MILLIS = 200;

    public InterruptProcessor(YoukuTVNewPlayerActivity activity) {
        mActivity = activity;
        mHandler = new Handler();
    }

    /**
     * 处理出碰到的不同情况
     *
     * @param style
     */
    public void processInterrupt(final String style) {
        Logger.d(TAG, "processInterrupt::style===" + style);
        // style must be non-null, since equals is called on it. Any style other than pause, retry
        // or timeout does nothing once the network check passes.
        if (style.equals(PAUSE)) {
            toPlay();
        } else {
            // After clear() there is no activity, so a late interrupt is ignored.
            if (mActivity == null) {
                return;
            }
            // 无网络
            if (!Util.hasInternet()) {
                mActivity.getPlayHandler().sendEmptyMessage(MessageID.RETRY_NO_NETWORK);

            } else if (style.equals(RETRY) || style.equals(TIMEOUT)) {
                // The counter lives in PlayData, so it carries over across interrupts and is not
                // reset here.
                PlayData.addRetryTimes();
                Logger.d(TAG, "processInterrupt::style===" + style + " retryTimes: " + PlayData.getRetryTimes());
                // Example: the first retry (count 1) resumes after 200 ms, the second (count 2)
                // resumes from second 0, and the third and later report RETRY_FAILED.
                if (PlayData.getRetryTimes() >= 3) {
                    mActivity.getPlayHandler().sendEmptyMessage(MessageID.RETRY_FAILED);
                } else if (PlayData.getRetryTimes() == 2) {
                    if (mHandler != null) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                toPlay(true);
                            }
                        }, RETRY_DELAY_MILLIS);
                    }
                } else {
                    if (mHandler != null) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                toPlay();
                            }
                        }, RETRY_DELAY_MILLIS);
                    }
                }

            }
        }
    }

    /**
     * With isRestart the start position is set to 0 before the resume message is sent. Any
     * exception here is logged and the activity is finished if it is still attached.
     */
    private void toPlay(boolean isRestart) {
        try {
            if (isRestart)
                PlayData.setStartSecond(0);
            mActivity.getPlayHandler().sendEmptyMessage(MessageID.BACK_TO_PLAY_FROM_INTERRUPT);
        } catch (Exception e) {
            Logger.e(TAG, "Interrupt.toPlay()");
            e.printStackTrace();
            if (mActivity != null) {
                mActivity.finish();
            }
        }
    }

    private void toPlay() {
        toPlay(false);
    }

    public void clear() {
        if (mHandler != null) {
            // Passing null drops every pending delayed retry, so none can fire after clear().
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        mActivity = null;
    }

}
