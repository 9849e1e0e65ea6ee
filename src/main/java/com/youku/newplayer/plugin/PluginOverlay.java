/*
 * An abstract RelativeLayout base for player overlays. Subclasses must implement every listed
 * callback and setVisible, while the two skip hooks default to doing nothing. PluginManager does
 * not call the buffering, error, size-change, prepared or timeout hooks, yet each must still be
 * implemented.
 */
package com.youku.newplayer.plugin;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A view laid over the player screen. PluginManager hands it the player's events; the skip hooks
 * do nothing unless a plugin needs them.
 */
public abstract class PluginOverlay extends RelativeLayout {

	/**
	 * The three constructors mirror RelativeLayout's, so a subclass can be built in code or
	 * inflated from XML.
	 */
	public PluginOverlay(Context context) {
		super(context);
	}

	public PluginOverlay(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PluginOverlay(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public abstract void onBufferingUpdateListener(int percent);

	public abstract void onNetSpeedUpdate(int size);

	public abstract void onMidAdStartListener();

	public abstract void onMidAdEndListener();

	public abstract void onCompletionListener();

	public abstract boolean onErrorListener(int what, int extra);

	public abstract void OnVideoSizeChangedListener(int width, int height);

	public abstract void OnPreparedListener();

	public abstract void OnTimeoutListener();

	public abstract void OnCurrentPositionChangeListener(int currentPosition);

	public abstract void onLoadedListener();

	public abstract void onLoadingListener();

	public abstract void onRealVideoStart();

	public abstract void onPreAdStart();

	/**
	 * PluginManager calls this together with setVisibility, passing true on show and false on
	 * hide.
	 */
	public abstract void setVisible(boolean visible);

	/**
	 * These empty defaults make the two skip hooks the only optional callbacks.
	 */
	public void onSkipHeader() {
	}

	public void onSkipTail() {
	}
}
