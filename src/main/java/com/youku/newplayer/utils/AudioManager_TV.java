package com.youku.newplayer.utils;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;

/**
 * Steps the music stream volume, showing the system volume bar. A handler, when given, is sent the
 * new volume as message what.
 */
public class AudioManager_TV {

	private AudioManager mAudioManager;
	private Handler mHandler;

	public AudioManager_TV(Context context, Handler handler) {
		mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		mHandler = handler;
	}

	public void upVolume(int step) {
		setVolume(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) + step);
	}

	public void downVolume(int step) {
		setVolume(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) - step);
	}

	private void setVolume(int volume) {
		int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		volume = Math.max(0, Math.min(max, volume));
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_SHOW_UI);
		if (mHandler != null) {
			mHandler.sendEmptyMessage(volume);
		}
	}
}
