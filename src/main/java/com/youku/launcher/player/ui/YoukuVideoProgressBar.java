/*
 * Loading indicator that shows a frame animation as its background and runs it only while visible.
 * Each constructor picks the animation from the animRes layout attribute, falling back to
 * R.anim.frame_loading, sets it as background and starts it, then calls the empty init hook that
 * subclasses can override. Visibility changes then start or stop the frames.
 */
package com.youku.launcher.player.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.youku.launcher.player.R;

public class YoukuVideoProgressBar extends View {
	
	public YoukuVideoProgressBar(Context context) {
		super(context);
		getAttrs(context, null);

		init();
	}
	
	public YoukuVideoProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		getAttrs(context, attrs);
		
		init();
	}

	public YoukuVideoProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		getAttrs(context, attrs);
		
		init();
	}
	
	private void getAttrs(Context context, AttributeSet attrs) {
		int res = R.anim.frame_loading;
		if (null == attrs) {
			setAnimationResource(res);
		} else {
			// Reads animRes from the loadingViewAnimRes styleable; recycle returns the TypedArray
			// to the system once the id is read.
			TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.loadingViewAnimRes);
			res = ta.getResourceId(R.styleable.loadingViewAnimRes_animRes, R.anim.frame_loading);
			ta.recycle();
			setAnimationResource(res);
		}
	}
	
	protected void init() {
	}
	
	protected void startAnimation() {
		// Precondition: the background must be an AnimationDrawable, as set through
		// setAnimationResource; a null background is skipped.
		AnimationDrawable d = (AnimationDrawable) getBackground();
		if (null != d) {
			d.start();
		}
	}
	
	protected void stopAnimation() {
		AnimationDrawable d = (AnimationDrawable) getBackground();
		if (null != d) {
			d.stop();
		}
	}
	
	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		
		// Also called when an ancestor's visibility changes, so hiding a parent stops the frames
		// too; any other value restarts them.
		if (visibility == View.GONE || visibility == View.INVISIBLE) {
			stopAnimation();
		} else {
			startAnimation();
		}
	}
	
	/**
	 * Setting a resource starts the new animation at once, even while the view is hidden.
	 */
	public void setAnimationResource(int res) {
		setBackgroundResource(res);
		startAnimation();
	}
	
	
}
