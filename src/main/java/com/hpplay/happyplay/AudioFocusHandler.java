package com.hpplay.happyplay;

import android.media.AudioManager;

/** Stops the receiver's own audio player when another app takes the audio focus for good. */
final class AudioFocusHandler implements AudioManager.OnAudioFocusChangeListener {
	private mainServer server;

	AudioFocusHandler(mainServer server) {
		this.server = server;
	}

	@Override
	public final void onAudioFocusChange(int focusChange) {
		if (focusChange == AudioManager.AUDIOFOCUS_LOSS && server.mediaPlayer != null && server.mediaPlayerActive) {
			server.mediaPlayer.pause();
		}
	}
}
