/*
 * A RelativeLayout that subclasses extend to react to player events: buffering, errors,
 * preparation, seeking, size, timeouts, position, loading, start/pause, video info and quality or
 * video changes. PluginManager attaches it full-size to the player's container and calls a subset
 * of these hooks, while the rest are left for other callers.
 */
package com.youku.launcher.player.ui;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * A view laid over the rotate player screen. PluginManager hands it the player's events; the
 * skip hooks do nothing unless a plugin needs them.
 */
public abstract class PluginOverlay extends RelativeLayout {

	public PluginOverlay(Context context) {
		super(context);
	}

	public abstract void onBufferingUpdateListener(int percent);

	public abstract void onNetSpeedUpdate(int size);

	public abstract void onCompletionListener();

	public abstract boolean onErrorListener(int what, int extra);

	public abstract void onPreparedListener();

	public abstract void onSeekCompleteListener();

	public abstract void onVideoSizeChangedListener(int width, int height);

	public abstract void onTimeoutListener();

	/**
	 * Receives the position passed to PluginManager.onCurrentPositionChange.
	 */
	public abstract void onCurrentPositionChangeListener(int position);

	public abstract void onLoadedListener();

	public abstract void onLoadingListener();

	public abstract void setVisible(boolean isVisible);

	public abstract void onStart();

	public abstract void onPause();

	public abstract void onVideoInfoGetting();

	public abstract void onNotifyChangeVideoQuality();

	/**
	 * Distinct from onRealVideoStart below: PluginManager.onRealVideoStart calls only
	 * onRealVideoStart, not this one.
	 */
	public abstract void onRealVideoStarted();

	public abstract void onVideoChange();

	public abstract void onRealVideoStart();

	public abstract void onVideoInfoGot();

	public abstract void onVideoInfoGetFail(boolean isLogin);

	/**
	 * PluginManager.onSkipHeader and onSkipTail reach these, so overriding is enough to react.
	 */
	public void onSkipHeader() {
	}

	public void onSkipTail() {
	}
}
