/*
 * Loads six view animations, a show and a hide for each of the title bar, the related area and the
 * loading indicator, once at construction and hands them out through getters. Loading uses the
 * application-wide context in YoukuTVBaseApplication.mContext, so that context has to be set
 * before any instance is built. Setters let callers replace any single animation, and clear
 * releases all of them at once.
 */
package com.youku.newplayer.ui;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.youku.lib.YoukuTVBaseApplication;
import com.youku.newplayer.R;

public class PlayerAnimationManager {
	
	private Animation animShowTitleBar;
	private Animation animShowRelated;
	private Animation animShowLoading;
	private Animation animHideTitleBar;
	private Animation animHideRelated;
	private Animation animHideLoading;

	public PlayerAnimationManager(){
		initAnimation();
	}
	

	/**
	 * Each animation is loaded from its own resource, so every getter returns a separate instance.
	 */
	private void initAnimation() {
		animShowTitleBar = AnimationUtils.loadAnimation(YoukuTVBaseApplication.mContext, R.anim.anim_show_titlebar);
		animShowRelated = AnimationUtils.loadAnimation(YoukuTVBaseApplication.mContext, R.anim.anim_show_related);
		animShowLoading = AnimationUtils.loadAnimation(YoukuTVBaseApplication.mContext, R.anim.anim_show_loading);
		animHideTitleBar = AnimationUtils.loadAnimation(YoukuTVBaseApplication.mContext, R.anim.anim_hide_titlebar);
		animHideRelated = AnimationUtils.loadAnimation(YoukuTVBaseApplication.mContext, R.anim.anim_hide_related);
		animHideLoading = AnimationUtils.loadAnimation(YoukuTVBaseApplication.mContext, R.anim.anim_hide_loading);
	}


	/**
	 * After clear every getter returns null until a setter assigns a new animation, so callers
	 * used after teardown must check for null.
	 */
	public void clear() {
		animShowTitleBar = null;
		animShowRelated = null;
		animShowLoading = null;
		animHideTitleBar = null;
		animHideRelated = null;
		animHideLoading = null;
	}

	public Animation getAnimShowTitleBar() {
		return animShowTitleBar;
	}

	public void setAnimShowTitleBar(Animation animShowTitleBar) {
		this.animShowTitleBar = animShowTitleBar;
	}

	public Animation getAnimShowRelated() {
		return animShowRelated;
	}

	public void setAnimShowRelated(Animation animShowRelated) {
		this.animShowRelated = animShowRelated;
	}

	public Animation getAnimShowLoading() {
		return animShowLoading;
	}

	public void setAnimShowLoading(Animation animShowLoading) {
		this.animShowLoading = animShowLoading;
	}

	public Animation getAnimHideTitleBar() {
		return animHideTitleBar;
	}

	public void setAnimHideTitleBar(Animation animHideTitleBar) {
		this.animHideTitleBar = animHideTitleBar;
	}

	public Animation getAnimHideRelated() {
		return animHideRelated;
	}

	/**
	 * Despite the parameter's name, the value is stored as the related-area hide animation.
	 */
	public void setAnimHideRelated(Animation animHideProgressBar) {
		this.animHideRelated = animHideProgressBar;
	}

	public Animation getAnimHideLoading() {
		return animHideLoading;
	}

	public void setAnimHideLoading(Animation animHideLoading) {
		this.animHideLoading = animHideLoading;
	}
}
