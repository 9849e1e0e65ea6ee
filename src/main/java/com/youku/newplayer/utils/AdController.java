package com.youku.newplayer.utils;

import android.view.KeyEvent;

import com.youku.player.YoukuTVNewPlayerActivity;

/**
 * The ads of the player screen: whether the pause ad shows, and the keys that close an ad. BACK
 * closes a showing pause ad; OK or BACK closes a pre-roll TrueView ad when the ad allows it.
 */
public class AdController {

	private YoukuTVNewPlayerActivity mActivity;
	private boolean pauseAdShowing;

	public AdController(YoukuTVNewPlayerActivity activity) {
		mActivity = activity;
	}

	public boolean isPauseAdShowing() {
		return pauseAdShowing;
	}

	public void setPauseAdShowing(boolean showing) {
		pauseAdShowing = showing;
	}

	/**
	 * Returns true when the key closed an ad and is consumed.
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() != KeyEvent.ACTION_DOWN) {
			return false;
		}
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
		case KeyEvent.KEYCODE_ESCAPE:
			if (pauseAdShowing) {
				mActivity.dismissPauseAD();
				return true;
			}
			return mActivity.isPreAdPlaying() && mActivity.dismissPreAD();
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			return mActivity.isPreAdPlaying() && mActivity.dismissPreAD();
		}
		return false;
	}
}
