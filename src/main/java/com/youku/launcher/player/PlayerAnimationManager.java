/*
 * Loads the player's show and hide view animations once, from the application-wide context, and
 * hands them out through getters so callers reuse the same Animation objects. The constructor
 * fills seven of the nine fields, and the two title-bar animations stay null unless a caller sets
 * them. clear cancels the loaded animations and nulls every field, after which each getter returns
 * null.
 */
package com.youku.launcher.player;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.youku.launcher.lib.YoukuTVBaseApplication;

public class PlayerAnimationManager {
    /**
     * initAnimation never loads this field, so it stays null until setAnimShowTitleBar is called.
     */
    private Animation animShowTitleBar;
    private Animation animShowRelated;
    private Animation animShowLoading;
    /**
     * This field is also never loaded and stays null until setAnimHideTitleBar is called.
     */
    private Animation animHideTitleBar;
    private Animation animHideRelated;
    private Animation animHideLoading;
    private Animation animShowDefChanging;
    private Animation animHideDefChanging;
    private Animation animShowDefChanged;

    /**
     * Loading is eager, so YoukuTVBaseApplication.mContext must already hold a usable context when
     * the first instance is built.
     */
    public PlayerAnimationManager() {
        initAnimation();
    }

    private void initAnimation() {
        animShowRelated = AnimationUtils.loadAnimation(
                YoukuTVBaseApplication.mContext, R.anim.anim_show_related);
        animShowLoading = AnimationUtils.loadAnimation(
                YoukuTVBaseApplication.mContext, R.anim.anim_show_loading);
        animHideRelated = AnimationUtils.loadAnimation(
                YoukuTVBaseApplication.mContext, R.anim.anim_hide_related);
        animHideLoading = AnimationUtils.loadAnimation(
                YoukuTVBaseApplication.mContext, R.anim.anim_hide_loading);
        animShowDefChanging = AnimationUtils.loadAnimation(
                YoukuTVBaseApplication.mContext, R.anim.anim_show_def_changing);
        animShowDefChanged = AnimationUtils.loadAnimation(
                YoukuTVBaseApplication.mContext, R.anim.anim_show_def_changed);
        animHideDefChanging = AnimationUtils.loadAnimation(
                YoukuTVBaseApplication.mContext, R.anim.anim_hide_def_changing);
    }

    /**
     * Only the seven animations from initAnimation are cancelled, and the title-bar pair is just
     * dropped because it may be null. Each cancel dereferences its field, so clear must run at
     * most once and only while those seven fields are non-null.
     */
    public void clear() {
        animShowRelated.cancel();
        animShowLoading.cancel();
        animHideRelated.cancel();
        animHideLoading.cancel();
        animShowDefChanging.cancel();
        animShowDefChanged.cancel();
        animHideDefChanging.cancel();
        // Nulling every field releases the Animation references, and from here on every getter
        // returns null.
        animShowTitleBar = null;
        animShowRelated = null;
        animShowLoading = null;
        animHideTitleBar = null;
        animHideRelated = null;
        animHideLoading = null;
        animShowDefChanging = null;
        animShowDefChanged = null;
        animHideDefChanging = null;
    }

    public Animation getAnimShowTitleBar() {
        return animShowTitleBar;
    }

    /**
     * clear never cancels what is stored here, it only drops the reference.
     */
    public void setAnimShowTitleBar(Animation animHideTitleBar) {
        animShowTitleBar = animHideTitleBar;
    }

    public Animation getAnimShowRelated() {
        return animShowRelated;
    }

    /**
     * clear later calls cancel on whatever is stored here, so it must not be null by then.
     */
    public void setAnimShowRelated(Animation animHideRelated) {
        this.animShowRelated = animHideRelated;
    }

    public Animation getAnimShowLoading() {
        return animShowLoading;
    }

    public void setAnimShowLoading(Animation animHideLoading) {
        this.animShowLoading = animHideLoading;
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

    public void setAnimHideRelated(Animation animHideProgressBar) {
        this.animHideRelated = animHideProgressBar;
    }

    public Animation getAnimHideLoading() {
        return animHideLoading;
    }

    public void setAnimHideLoading(Animation animHideLoading) {
        this.animHideLoading = animHideLoading;
    }

    /**
     * The definition-change animations have no setters, so only initAnimation and clear ever
     * assign them.
     */
    public Animation getAnimShowDefChanging() {
        return animShowDefChanging;
    }

    public Animation getAnimHideDefChanging() {
        return animHideDefChanging;
    }

    public Animation getAnimShowDefChanged() {
        return animShowDefChanged;
    }
}
