/*
 * Callbacks through which a media player reports its state to a listener. They cover preparation
 * through completion, position and buffering progress, errors and timeouts, network rate, loading,
 * and changes in video size or quality. Implementers decide how each event is handled.
 */
package com.youku.launcher.player.ui;

public interface MediaPlayerObserver {

	void onBufferingUpdateListener(int percent);

	void onCompletionListener();

	/**
	 * 设置当前播放位置
	 * 
	 * @param currentPosition
	 */
	void onCurrentPositionChangeListener(int currentPosition);

	boolean onErrorListener(int what, int extra);

	void onPreparedListener();

	void onSeekCompleteListener();

	void onVideoSizeChangedListener(int width, int height);

	/**
	 * 超时
	 */
	void onTimeoutListener();

	/**
	 * 上报网速
	 * 
	 * @param rate
	 */
	void onNetSpeedUpdate(int rate);

	/**
	 * loading
	 */
	void onLoadingListener();

	void onLoadedListener();

	/**
	 * 通知改变视频质量
	 */
	void onNotifyChangeVideoQuality();
	/***
	 * 真实视频开始播放
	 */
	void onRealVideoStarted();

}
