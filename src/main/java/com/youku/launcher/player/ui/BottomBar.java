/*
 * Connects the player's progress SeekBar to a handler and a list of observers. Starting a drag
 * sends a pause message to the handler. Releasing the drag, or calling onKeyUp directly, schedules
 * a seek on that handler after an idle delay, and each further call restarts the delay, so a burst
 * of input yields one seek. When the delay passes, the observer picked by the latest onKeyUp is
 * told to seek.
 */
package com.youku.launcher.player.ui;

import android.os.Handler;
import android.view.View;
import android.widget.SeekBar;

import com.youku.launcher.player.R;
import com.youku.launcher.player.utils.MessageID_TV;
import com.youku.logger.utils.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class BottomBar {
    private static final String TAG = BottomBar.class.getSimpleName();
    private WeakReference<Handler> mHandler;
    /**
     * 拖动进度条
     */
    private SeekBar seekBar_progress;
    /**
     * 监听
     */
    private List<Observer> observers;
    /**
     * Target of the pending seek; seek() reports only to this observer.
     */
    private Observer observer;
    /**
     * 监听
     * 
     */
    public interface Observer {
        /**
         * 变化后
         * 
         * @param seekBar
         * @param progress
         * @param fromUser
         */
        void onChange(SeekBar seekBar, int progress, boolean fromUser);
    }

    /**
     * Observers are appended in order, and null is ignored.
     */
    public void addObserver(Observer observer) {
        if (observer != null)
            observers.add(observer);
    }
    /**拖动进度条监听
     */
    private void setOnSeekBarChangeListener() {
        if (seekBar_progress != null) {
            seekBar_progress
                    .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar,
                                int progress, boolean fromUser) {
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {
                            Logger.d(TAG,
                                    "mSeekBarChangeListener onStartTrackingTouch progress:"
                                            + seekBar.getProgress());

                            if (mHandler != null) {
                                // 201: pause playback while dragging
                                mHandler.get()
                                        .sendEmptyMessage(MessageID_TV.PLAYER_PAUSE);
                                Logger.d(TAG,
                                        "mHandler.sendEmptyMessage(MessageID_TV.PLAYER_PAUSE)");
                            }
                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                            Logger.d(TAG,
                                    "mSeekBarChangeListener onStopTrackingTouch progress:"
                                            + seekBar.getProgress());
                            onKeyUp();
                        }
                    });
        }
    }
    /**
     * 最后一次操作时间
     */
    long lastInteractTime = 0;
    /**
     * seek idle 时间
     */
    private final int seekBarIdle = 600;

    public BottomBar(Handler mHandler, View bottom_view) {
        this.mHandler = new WeakReference<Handler>(mHandler);
        this.observers = new ArrayList<Observer>();
        findView(bottom_view);
        setOnSeekBarChangeListener();
    }

    /**
     * Drops the references to the handler, the observer list and the SeekBar.
     */
    public void clear() {
        this.mHandler = null;
        if (this.observers != null) {
            this.observers.clear();
            this.observers = null;
        }
        this.seekBar_progress = null;
    }
    /**
     * 查找
     */
    private void findView(View v) {
        seekBar_progress = (SeekBar) v.findViewById(R.id.seekBar_progress);
    }

    public void setPlayProgress(int Progress) {
        // Negative values are ignored and leave the bar where it was.
        if (seekBar_progress != null && Progress >= 0) {
            seekBar_progress.setProgress(Progress);
        }
    }

    public void setPlayDuration(int duration) {
        seekBar_progress.setMax(duration);
    }

    public void setSecondProgress(int progress) {
        if (seekBar_progress != null) {
            seekBar_progress.setSecondaryProgress(progress);
        }
    }
    
    private void seek() {
        // The bar itself is passed with -1 in place of a progress value, so the observer has to
        // read the position from the SeekBar.
        observer.onChange(seekBar_progress, -1, true);
    }
    
    // Seeks once no further interaction happened within the idle time
    private Runnable seekFinish = new Runnable() {
        public void run() {
            try {
                // A nonzero timestamp means onKeyUp ran since the last check. The runnable then
                // reposts itself for the rest of the idle window and clears the timestamp, and
                // only a run that finds the timestamp cleared performs the seek. For example,
                // after a key up at time t, the first run at t+600 reposts with a delay of 600 -
                // 600 = 0, and the next run seeks. Another onKeyUp in between removes the pending
                // run and starts over.
                if (lastInteractTime != 0) {
    
                    mHandler.get().postDelayed(seekFinish,
                            seekBarIdle - (System.currentTimeMillis() - lastInteractTime));
                    lastInteractTime = 0;
                } else {
                    seek();
                }
            } catch (Exception e) {
                Logger.d(TAG, e.toString());
            }
        }
    };

    /**
     * 触发
     */
    public void onKeyUp() {
        // Clears any touch listener on the bar before the seek is scheduled.
        seekBar_progress.setOnTouchListener(null);
        Handler mHan = mHandler.get();
        try {
            // Each pass overwrites the timestamp and the target observer and replaces the pending
            // run. After the loop, the last observer is the target and a single run is queued 600
            // ms out. With no observers, nothing is scheduled.
            for (Observer observer : observers) {
                lastInteractTime = System.currentTimeMillis();
                this.observer = null;
                this.observer = observer;
                mHan.removeCallbacks(seekFinish);
                mHan.postDelayed(seekFinish, seekBarIdle);
            }
        } catch (Exception e) {
            Logger.d(TAG, "onKeyUp" + " e=" + e);
        }
    }
}
