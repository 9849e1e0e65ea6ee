/*
 * Drives the playback progress bar and its time labels: the player pushes position, duration and
 * buffer into it, while touch drags and D-pad presses move the bar locally. Starting a drag sends
 * PLAYER_PAUSE to the shared handler; ending a drag or a key-up calls onKeyUp, which captures the
 * target position and posts the seekFinish runnable. That runnable waits until 600 ms pass with no
 * interaction, then hands the target to the last registered observer. clear drops the handler and
 * observers, so it belongs at teardown.
 */
package com.youku.newplayer.ui;

import android.os.Handler;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.youku.lib.util.YoukuUtil;
import com.youku.logger.utils.Logger;
import com.youku.newplayer.R;
import com.youku.newplayer.data.PlayData;
import com.youku.newplayer.utils.MessageID;

import java.util.ArrayList;
import java.util.List;

public class BottomBar {

	private static final String TAG = "BottomBar";
	
	/**
	 * Registered listeners; onKeyUp keeps only the last one, in observer, as the receiver of the
	 * seek.
	 */
	private List<Observer> observers;
	
	private Handler mHandler;
	
	protected SeekBar seekBar_progress;

	private TextView textview_currentTime;
	private TextView textview_totalTime;
	private TextView separate;
	
	/**
	 * Idle window in milliseconds that must pass after the last interaction before a seek is sent.
	 */
	private final int seekBarIdle = 600;
	/**
	 * Time of the last D-pad press or key-up; 0 means no pending interaction, which lets
	 * seekFinish seek instead of waiting again.
	 */
	long lastInteractTime = 0;
	private Observer observer;
	/**
	 * Position in milliseconds captured by onKeyUp and later sent by seek.
	 */
	private int mTargetPosition = 0;

	/**
	 * Views are looked up before the listener is attached, because setOnSeekBarChangeListener does
	 * nothing while seekBar_progress is null.
	 */
	public BottomBar(Handler mHandler, View view) {
		this.mHandler = mHandler;
		observers = new ArrayList<Observer>();
		
		findView(view);
		
		setOnSeekBarChangeListener();
	}

	public void addObserver(Observer observer) {
		if(observers != null && observer != null){
			observers.add(observer);
		}
	}

	private void setOnSeekBarChangeListener() {
		if(seekBar_progress != null){
			seekBar_progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					Logger.d(TAG, "mSeekBarChangeListener onStopTrackingTouch progress:"+seekBar.getProgress());
					onKeyUp();
					
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
					Logger.d(TAG, "mSeekBarChangeListener onStartTrackingTouch progress:"+seekBar.getProgress());
					
					if(mHandler != null){
						// pause the player while the user drags
						mHandler.sendEmptyMessage(MessageID.PLAYER_PAUSE);
						Logger.d(TAG, "mHandler.sendEmptyMessage(MessageID_TV.PLAYER_PAUSE)");
					}
				}

				// Fires for user drags and for programmatic setProgress calls alike, so the
				// current-time label always follows the bar.
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
					setCurrentTime(progress);
				}
			});
		}
	}

	protected void setCurrentTime(int progress) {
		if(textview_currentTime != null)
			textview_currentTime.setText(YoukuUtil.formatDurationMillisecond(progress));
	}
	
	public void clear() {
		mHandler = null;
		if(observers != null){
			observers.clear();
			observers = null;
		}
	}
	
	private void findView(View view){
		seekBar_progress = (SeekBar) view.findViewById(R.id.seekBar_progress);
		textview_currentTime =  (TextView) view.findViewById(R.id.current_time);
		textview_totalTime = (TextView) view.findViewById(R.id.totle_time);
		separate = (TextView) view.findViewById(R.id.separate);
	}

	public SeekBar getSeekBar() {
		return seekBar_progress;
	}
	
	public int getSeekBarProgress(){
		return seekBar_progress.getProgress();
	}
	
	/**
	 * Negative positions are ignored, leaving the bar and label unchanged.
	 */
	public void setPlayProgress(int Progress) {
		if(seekBar_progress != null && textview_currentTime != null && Progress >= 0){
			seekBar_progress.setProgress(Progress);
			textview_currentTime.setText(YoukuUtil.formatDurationMillisecond(Progress));
		}
	}

	/**
	 * A duration of zero or less means unknown: the bar is pinned full (max 1, progress 1) and all
	 * three time labels are hidden.
	 */
	public void setPlayDuration(int duration) {
		if (duration > 0) {
			seekBar_progress.setMax(duration);
			textview_totalTime.setText(YoukuUtil.formatDurationMillisecond(duration));
			textview_totalTime.setVisibility(View.VISIBLE);
			separate.setVisibility(View.VISIBLE);
			textview_currentTime.setVisibility(View.VISIBLE);
		} else {
			seekBar_progress.setMax(1);
			seekBar_progress.setProgress(1);
			textview_totalTime.setVisibility(View.INVISIBLE);
			separate.setVisibility(View.INVISIBLE);
			textview_currentTime.setVisibility(View.INVISIBLE);
		}
	}
	public void setPlayProgress(int Position , int Duration) {
		// Max is raised before the position is applied because SeekBar clamps progress to its max;
		// with an old max of 1, a position of 60000 would otherwise land at 1.
		if (Duration > 0) {
			seekBar_progress.setMax(Duration);
		}
		setPlayProgress(Position);
		setPlayDuration(Duration);
		seekBar_progress.setEnabled(true);
	}

	public void setSecondProgress(int progress) {
		if (seekBar_progress != null) {
			seekBar_progress.setSecondaryProgress(progress);
		}
	}
	
	/**
	 * Moves the bar 30000 ms ahead, capped at PlayData.getDuration(); progress 590000 with a
	 * duration of 600000 lands at 600000. Only the bar moves here; the seek goes out through
	 * onKeyUp.
	 */
	public void onPressDPadRight() {
		lastInteractTime = System.currentTimeMillis();
		int totleSeconds = PlayData.getDuration();
		final int percent = totleSeconds / 100;
		final int intervalMs = 30000;
	    int currProgress = seekBar_progress.getProgress();
		int forwardedProgress = currProgress + intervalMs;
        if(forwardedProgress > totleSeconds) {
        	forwardedProgress = totleSeconds;
        }
        seekBar_progress.setProgress(forwardedProgress);
        Logger.d(TAG, "onPressDPadRight forwardedProgress="+forwardedProgress );
        textview_currentTime.setText(YoukuUtil.formatDurationMillisecond(seekBar_progress.getProgress()));
        Logger.d(TAG, "onPressDPadRight "+YoukuUtil.formatDurationMillisecond(seekBar_progress.getProgress()));
	}
	
	/**
	 * Moves the bar 30000 ms back, floored at 0, so progress 20000 lands at 0; the new stamp in
	 * lastInteractTime stretches any pending seekFinish wait.
	 */
	public void onPressDPadLeft() {
		lastInteractTime = System.currentTimeMillis();
		int totleSeconds = PlayData.getDuration();
		final int percent = totleSeconds / 100;
		final int intervalMs = 30000;
		int currProgress = seekBar_progress.getProgress();
		int forwardedProgress = currProgress - intervalMs;
        if(forwardedProgress < 0) {
        	forwardedProgress = 0;
        }
        seekBar_progress.setProgress(forwardedProgress);
        
        textview_currentTime.setText(YoukuUtil.formatDurationMillisecond(seekBar_progress.getProgress()));
        Logger.d(TAG, "onRewindKeyDown==textview_currentTime:::" + textview_currentTime.getText());
	}
	
	private void seek(){
		Logger.d(TAG, "seek() observer="+observer);
		if(observer != null){
			observer.onChange(seekBar_progress,mTargetPosition,true);
		}
	}
	
	// Waits until the seek bar has been idle for seekBarIdle ms before seeking
	private Runnable seekFinish = new Runnable() {

		@Override
		public void run() {
			try {
				// A run that finds a recorded interaction reposts itself for the rest of the idle
				// window and clears the stamp; only a run with no new stamp seeks. Example: key-up
				// at t=0 posts for 600 ms, a press at t=400 restamps, so the run at t=600 reposts
				// for 600-200=400 ms and the seek fires at t=1000.
				if(lastInteractTime != 0){
					mHandler.postDelayed(this, seekBarIdle - (System.currentTimeMillis()-lastInteractTime));
					lastInteractTime = 0;
				}else{
					seek();
				}
			} catch (Exception e) {
				Logger.e(TAG, "seekFinish run() e="+e);
			}
		}
		
	};
	/**
	 * Captures the bar's position as the seek target and restarts the idle timer; removing any
	 * pending seekFinish first keeps at most one scheduled. With no observers nothing is posted
	 * and no seek happens. Since the stamp is set here, the first seekFinish run always reposts
	 * once before seeking.
	 */
	public void onKeyUp() {
		if(seekBar_progress != null) {
			mTargetPosition = seekBar_progress.getProgress();
			Logger.d(TAG, "onKeyUp mTargetPosition="+mTargetPosition);
		}
		seekBar_progress.setOnTouchListener(null);
		try {
			for(Observer observer:observers){
				lastInteractTime = System.currentTimeMillis();
				this.observer = observer;
				mHandler.removeCallbacks(seekFinish);
				mHandler.postDelayed(seekFinish, seekBarIdle);
			}
		} catch (Exception e) {
			Logger.e(TAG, "onKeyUp e="+e);
		}
	}

	/**
	 * seek calls onChange with the seek bar, the target position in milliseconds and true;
	 * onStopTouch is never called from this class.
	 */
	public interface Observer {
		public void onChange(SeekBar msg,int newState,boolean isOnIdle);
		public void onStopTouch(SeekBar msg);
	}
}
