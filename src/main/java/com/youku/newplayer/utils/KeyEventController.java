/*
 * Maps D-pad up and down key presses to a volume change of volumeStep on an AudioManager_TV that
 * is created on first use.
 */
package com.youku.newplayer.utils;

import android.app.Application;
import android.view.KeyEvent;

import com.youku.player.YoukuTVNewPlayerActivity;

public class KeyEventController {
	private YoukuTVNewPlayerActivity mActivity;
	private AudioManager_TV mAudioManager_TV;
	private int volumeStep = 1;

	public KeyEventController(YoukuTVNewPlayerActivity activity) {
		this.mActivity = activity;
	}

	/**
	 * Returns true only for up or down on ACTION_DOWN. Key-up events and all other keys return
	 * false, so other handlers still see them.
	 */
	public boolean dispatchKeyEvent_ControlVolume(KeyEvent event) {
		// 调音量
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_DPAD_UP:
				volumeUp();
				return true;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				volumeDown();
				return true;
			}
		}
		return false;
	}

	private void volumeUp() {
		getAudioManager_TV().upVolume(volumeStep);
	}

	private void volumeDown() {
		getAudioManager_TV().downVolume(volumeStep);
	}

	private AudioManager_TV getAudioManager_TV() {
		if (mAudioManager_TV == null) {
			// The application is null when no activity is attached, and it is passed on as is.
			mAudioManager_TV = new AudioManager_TV(getApplication(), null);
		}
		return mAudioManager_TV;
	}

	private Application getApplication() {
		return this.mActivity != null ? this.mActivity.getApplication() : null;
	}

}
