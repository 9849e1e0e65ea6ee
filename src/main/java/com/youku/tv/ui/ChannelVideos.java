/*
 * Grid of channel videos whose constructors each install a new ChannelVideosLoader as the
 * auto-load worker, and that loader builds request URLs and parses JSON pages.
 */
package com.youku.tv.ui;

import android.content.Context;
import android.util.AttributeSet;

public class ChannelVideos extends AbsAutoLoadGridVideosView {
	private static final String TAG = ChannelVideos.class.getSimpleName();
	private AutoLoader autoLoadWorker;
	public ChannelVideos(Context context) {
		super(context);
		createAutoLoadWorker();
	}
	public ChannelVideos(Context context, AttributeSet attrs) {
		super(context, attrs);
		createAutoLoadWorker();
	}
	public ChannelVideos(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		createAutoLoadWorker();
	}
	private void createAutoLoadWorker() {
		autoLoadWorker = new ChannelVideosLoader();
		setAutoLoadWorker(autoLoadWorker);
	}
}
