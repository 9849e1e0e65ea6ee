/*
 * Overlay for the player in a small window, limited to a loading indicator, a logo layer and a
 * watermark. Player callbacks drive these views: loading appears only after a 500 ms delay posted
 * on the activity's play handler and is cancelled once loading ends, the logo is shown by
 * initViewState and hidden when an ad or the real video starts, and the watermark follows
 * needShowWatermark after real video start or a mid-roll ad. Loading visibility changes run on the
 * UI thread and are animated through a PlayerAnimationManager.
 */
package com.youku.specialvideo.ui;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.youku.lib.InitData;
import com.youku.logger.utils.Logger;
import com.youku.newplayer.plugin.PluginOverlay;
import com.youku.newplayer.ui.PlayerAnimationManager;
import com.youku.newplayer.utils.CommUtil;
import com.youku.player.YoukuTVNewPlayerActivity;
import com.youku.specialvideo.R;

public class SmallWindowPluginTVPlay extends PluginOverlay {

	private static final String TAG = SmallWindowPluginTVPlay.class.getSimpleName();
	private LayoutInflater mLayoutInflater;
	private RelativeLayout layoutLoading, layoutLogo;
	private YoukuTVNewPlayerActivity mActivity;
	private Handler mHandler;
	private boolean needToReshowLoading;
	private PlayerAnimationManager mAnimationManager;

	public SmallWindowPluginTVPlay(Context context) {
		super(context);
	}

	public SmallWindowPluginTVPlay(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public SmallWindowPluginTVPlay(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	
	/**
	 * Only this constructor sets the activity and handler and inflates the layout; the other three
	 * just call the superclass, leaving the views and handler unset.
	 */
	public SmallWindowPluginTVPlay(YoukuTVNewPlayerActivity pluginActivity) {
 		super(pluginActivity);
 		
 		mActivity = pluginActivity;
 		mHandler = mActivity.getPlayHandler();
 		mLayoutInflater = LayoutInflater.from(mActivity);
 		inflateContentView();
 		initView();
 		
 		mAnimationManager = new PlayerAnimationManager();
	}

	private void initView() {
		layoutLoading = (RelativeLayout) findViewById(R.id.player_small_loading);
		layoutLogo = (RelativeLayout) findViewById(R.id.layout_small_logo);
	}

	protected void inflateContentView() {
		mLayoutInflater.inflate(R.layout.player_small, this);

	}

	@Override
	public void onCompletionListener() {
		CommUtil.setVisibilityOfView(layoutLoading,View.GONE);
		CommUtil.setVisibilityOfView(layoutLogo,View.GONE);
	}

	@Override
	public boolean onErrorListener(int errorCode, int height) {
		return false;
	}

	@Override
	public void OnPreparedListener() {

	}

	@Override
	public void OnVideoSizeChangedListener(int width, int height) {

	}

	@Override
	public void OnTimeoutListener() {

	}

	@Override
	public void OnCurrentPositionChangeListener(int currentTime) {

	}

	@Override
	public void onLoadedListener() {
		// Cancels a pending loading display first, so a load that finishes within 500 ms never
		// shows the indicator.
		if (mHandler != null) {
			mHandler.removeCallbacks(showStateLoading);
		}
		setStateLoaded();
	}



	public void setStateLoaded() {
		Logger.d(TAG, "setStateLoaded");

		if (mHandler != null && showStateLoading != null) {
			mHandler.removeCallbacks(showStateLoading);
		}
		setVisibilityWithAnimation(layoutLoading, View.GONE);
		// Cleared here and set in setStateLoading, so it records whether the loading layer was
		// last requested visible.
		needToReshowLoading = false;
	}

	@Override
	public void onLoadingListener() {
		Logger.d(TAG, "onLoadingListener");
		if (mHandler != null) {
			// Posts the single showStateLoading instance so removeCallbacks in onLoadedListener
			// and setStateLoaded can cancel this exact post.
			mHandler.postDelayed(showStateLoading, 500);//加入500毫秒的延时
		}
	}

	Runnable showStateLoading  = new Runnable() {
		@Override
		public void run() {
			setStateLoading();
		}
	};


	public void setStateLoading() {
		Logger.d(TAG, "setStateLoading");
		// layoutLoading is read directly here, so the layout must already be inflated.
		Logger.d("SmallWindowPluginTVPlay", "setStateLoading-layoutLoading:" + layoutLoading.getVisibility());

		setVisibilityWithAnimation(layoutLoading, View.VISIBLE);
		needToReshowLoading = true;
	}

	protected boolean setVisibilityWithAnimation(final View view,
			final int visibility) {

		boolean change = false;
		// The check runs on the calling thread but the change is posted to the UI thread, so true
		// means a change was requested, not applied; a null view or one already at the target
		// visibility returns false and posts nothing.
		if (view != null && view.getVisibility() != visibility) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Logger.d(TAG, String.valueOf(view)
							+ " setVisibility: " + visibility);
					view.setVisibility(visibility);

					startAnimation(view, visibility);
				}
			});

			change = true;
		}

		return change;
	}

	protected void startAnimation(View view, int visibility) {

		if (view != null && mAnimationManager!=null) {

			// Only layoutLoading is animated; any other view just switches visibility.
			switch (visibility) {
			case View.VISIBLE:
				if (view == layoutLoading) {
					view.startAnimation(mAnimationManager.getAnimShowLoading());
				}
				break;
			case View.GONE:
			case View.INVISIBLE:
				if (view == layoutLoading) {
					view.startAnimation(mAnimationManager.getAnimHideLoading());
				}
				break;
			}
		}
	}



	@Override
	public void onNetSpeedUpdate(int speed) {

	}

	@Override
	public void onBufferingUpdateListener(int percent) {

	}

	@Override
	public void onMidAdStartListener() {
		Logger.d(TAG,"onMidAdStartListener");
		hideWatermark();
	}

	@Override
	public void onMidAdEndListener() {
		Logger.d(TAG,"onMidAdEndListener");
		// After a mid-roll ad the watermark returns only if the activity asks for it.
		if (mActivity != null && mActivity.needShowWatermark()) {
			showWatermark();
		} else {
			hideWatermark();
		}
	}

	@Override
	public void onRealVideoStart() {
		setStateFirstLoaded();
	}


	/**
	 * Hides the logo and sets the watermark from needShowWatermark; any exception is printed and
	 * ignored.
	 */
	public void setStateFirstLoaded() {
		try {
			CommUtil.setVisibilityOfView(layoutLogo, View.GONE);
			Logger.d(TAG,"!!==!! setStateFirstLoaded");

			if (mActivity != null && mActivity.needShowWatermark()) {
				showWatermark();
			} else {
				hideWatermark();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void showWatermark() {
		Logger.d(TAG,"showWatermark..");
		// Looks the watermark view up on each call in the inflated player_small layout.
		findViewById(R.id.small_img_watermark).setVisibility(
				View.VISIBLE);
	}

	public void hideWatermark() {
		findViewById(R.id.small_img_watermark).setVisibility(
				View.INVISIBLE);
	}


	@Override
	public void onPreAdStart() {
		Logger.d(TAG,"onPreAdStart");
		CommUtil.setVisibilityOfView(layoutLogo, View.GONE);
		// Before a pre-roll ad, logo, loading and watermark are all hidden.
		setVisibilityWithAnimation(layoutLoading, View.GONE);

		hideWatermark();
	}

	@Override
	public void setVisible(boolean isVisible) {

	}

	/**
	 * Resets to the pre-playback look: logo shown, loading hidden, and for VIP users the logo gets
	 * the VIP background. A failure while reading the user info only skips that background.
	 */
	public void initViewState() {
		try {
			CommUtil.setVisibilityOfView(layoutLogo, View.VISIBLE);
			setVisibilityWithAnimation(layoutLoading, View.GONE);

			Logger.d(TAG,"!!==!! initViewState");

			try {
				// VIP用户使用专门的logo背景
				if (InitData.getInstance(null).mUserInfor.results.is_vip && layoutLogo != null) {
					layoutLogo.setBackgroundResource(R.drawable.player_logo_bg_vip);
				}
			} catch (Exception e) {
				Logger.d(TAG,"specialUI4Vip e:" + e);
			}
			
		} catch (Exception e) {
			try {
				e.printStackTrace();
			} catch (Exception e1) {
				Logger.e(TAG,"initViewState::e==" + e1);
			}

		}
	}

	/**
	 * True only when the activity, its multiscreen helper and the helper's own check are all
	 * present and positive.
	 */
	private boolean isFromMultiscreenInteractive(){
		return mActivity!=null && mActivity.getMultiScreenHelper()!=null && mActivity.getMultiScreenHelper().isFromMultiscreenInteractive();
	}

	/**
	 * Hides both logo and loading without touching the watermark.
	 */
	public void setStateIdle() {
			CommUtil.setVisibilityOfView(layoutLogo, View.GONE);
			setVisibilityWithAnimation(layoutLoading, View.GONE);
	}

	
}
