package com.youku.player.manager;

import android.graphics.Bitmap;

import com.youku.player.entity.AdInfo;
import com.youku.player.player.BasePlayer;
import com.youku.player.widget.PauseAdvertView.PauseAdvertStateListener;
import com.youku.player.widget.VideoView;

/**
 * Listener types of the player engine.
 */
public class PlayEvent {

	/** Player state: events with their status, buffering and decoder changes. */
	public interface StateListener {
		void onEvent(int event, int status);

		void onEventWithArgs(int event, int status, int extra);

		void onBuffering(int type, boolean micMute, int percent);

		void onBufferingSize(int size);

		void onDecodeTypeChanged(boolean current, int source, int newDecodeType);
	}

	/** What the screen view does for the engine. */
	public interface PlayUiListener {
		void onBuild(VideoView view);

		void onScreenRange(BasePlayer player, VideoView view, int videoWidth, int videoHeight);

		void onPause(AdInfo ad, Bitmap bitmap, PauseAdvertStateListener listener);

		void onPlay(PauseAdvertStateListener listener);

		void waterMarkEnable(boolean active);
	}

	public interface SimpleListener {
		void onTrigger();
	}
}
