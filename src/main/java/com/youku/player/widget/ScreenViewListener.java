/*
 * Declares the calls a player screen view accepts (reset, show, hide, enable, data, controller,
 * pause-advert view, countdown state) plus a nested callback for size changes.
 */
package com.youku.player.widget;

import android.view.View;

import com.youku.player.manager.PlayerController;

public interface ScreenViewListener {
	
	public void reset();
	public void setPauseAdvertView(View view);
	public void setPlayerScreenHolder(final PlayerController screenholder);
	public void setSizeChangeListener(SizeChangeListener listener);
	public void setData(final Object videoinfo);
	public void setEnabled(final boolean enabled);
	public void setCountDownState(final boolean countdownstate,boolean authstate);
	public boolean isCountDownShown();
	public void show();
	public void hide();
	
	/**
	 * Callback that receives a new width and height in pixels-agnostic ints through onSizeChanged.
	 */
	public interface SizeChangeListener{
		void onSizeChanged(int w,int h);
	}
}
