/*
 * Extends the base bottom bar so that progress, duration, buffered progress and D-pad seeks shown
 * on the left layout are copied onto a second seek bar and pair of time labels in the right
 * layout. Each override lets the base class update its own views first and then updates the copy,
 * so both halves show the same values.
 */
package com.youku.newplayer.ui.tridimen;

import android.os.Handler;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.youku.lib.util.YoukuUtil;
import com.youku.newplayer.R;
import com.youku.newplayer.ui.BottomBar;

public class BottomBar3D extends BottomBar {

	private SeekBar half_seekBar_progress;
	private TextView half_textview_currentTime;
	private TextView half_textview_totalTime;

	public BottomBar3D(Handler h, View leftLayout, View rightLayout) {
		super(h, leftLayout);
		initHalfView(rightLayout);
	}

	/**
	 * The three views are looked up once here and mirror the base bar's seek bar, current-time
	 * label and total-time label.
	 */
	private void initHalfView(View view) {
		half_seekBar_progress = (SeekBar) view
				.findViewById(R.id.seekBar_progress);
		half_textview_currentTime = (TextView) view
				.findViewById(R.id.current_time);
		half_textview_totalTime = (TextView) view.findViewById(R.id.totle_time);
	}

	@Override
	protected void setCurrentTime(int progress) {
		super.setCurrentTime(progress);
		if (half_textview_currentTime != null) {
			half_textview_currentTime.setText(YoukuUtil
					.formatDurationMillisecond(progress));
		}
	}

	@Override
	public void setPlayProgress(int Progress) {
		super.setPlayProgress(Progress);
		if (half_seekBar_progress != null && half_textview_currentTime != null) {
			// Negative progress leaves the mirror untouched.
			if (Progress >= 0) {
				half_seekBar_progress.setProgress(Progress);
				half_textview_currentTime.setText(YoukuUtil
						.formatDurationMillisecond(Progress));
			}
		}
	}

	public void setPlayDuration(int duration) {
		super.setPlayDuration(duration);
		half_seekBar_progress.setMax(duration);
		half_textview_totalTime.setText(YoukuUtil
				.formatDurationMillisecond(duration));
	}

	public void setPlayProgress(int Position, int Duration) {
		// A Duration of 0 or less keeps the mirror's previous max.
		if (Duration > 0) {
			half_seekBar_progress.setMax(Duration);
		}
		super.setPlayProgress(Position, Duration);
		half_seekBar_progress.setEnabled(true);
	}
	
	@Override
	public void setSecondProgress(int progress) {
		super.setSecondProgress(progress);
		if(half_seekBar_progress != null){
			half_seekBar_progress.setSecondaryProgress(progress);
		}
	}

	@Override
	public void onPressDPadRight() {
		super.onPressDPadRight();
		// The base handler moves seekBar_progress first, so reading it afterwards copies the new
		// position and its formatted time into the mirror.
		half_seekBar_progress.setProgress(seekBar_progress.getProgress());
		half_textview_currentTime.setText(YoukuUtil
				.formatDurationMillisecond(seekBar_progress.getProgress()));
	}

	@Override
	public void onPressDPadLeft() {
		super.onPressDPadLeft();
		// Same copy as for the right key, taken after the base has moved the main bar.
		half_seekBar_progress.setProgress(seekBar_progress.getProgress());
		half_textview_currentTime.setText(YoukuUtil
				.formatDurationMillisecond(seekBar_progress.getProgress()));
	}
}
