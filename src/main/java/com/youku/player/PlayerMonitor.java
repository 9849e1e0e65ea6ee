/*
 * Callbacks a YoukuVideoPlayer sends to the app for loading, playback state, progress, ads and
 * definition changes. Engine events reach them on the main thread; onStartLoading, onLoadSuccess,
 * onLoadFail, onPlayItemChanged and onPreviousNextStateChange come straight from the data source.
 */
package com.youku.player;

import com.youku.player.entity.PlayItemBuilder;
import com.youku.player.manager.AdvertShow;
import com.youku.player.manager.AdvertType;
import com.youku.player.manager.VideoPlayType;

import java.util.HashMap;

/**
 * Everything the player tells the app while it loads and plays.
 */
public interface PlayerMonitor {
	void onStartLoading();

	void onLoadSuccess();

	void onLoadFail(LoadFailure info, HashMap<String, Object> formatList);

	void onError(PlayerError error, PlayerErrorInfo peInfo, Object object);

	void onPreparing();

	void onPrepared();

	void onPlay();

	void onPause();

	void onStop();

	void onComplete();

	void onSeekComplete();

	/**
	 * isSystemPlayer is true when the device does not support the Youku player.
	 */
	void onBuffering(int type, boolean isSystemPlayer, int bufferProgress);

	void onBufferingSize(int size);

	void onProgressUpdated(int currentPosition, int secondBufferProgress, int duration);

	/**
	 * Given as the engine's status times 1000.
	 */
	void onSkipHeader(int timeMillis);

	void onSkipTail(int timeMillis);

	void onShowPauseAdvert();

	void onDismissPauseAdvert();

	/**
	 * YoukuVideoPlayer passes 0 when the engine accepts a change and 1 when event 8388871 then
	 * arrives with status 0.
	 */
	void onDefinitionChanged(int state);

	void onLanguageChanged(int lang);

	void onDecodeChanged(boolean isSoftWare, int decodeType, int decodeState);

	void onPlayOver(PlayItemBuilder builder);

	void onPlayItemChanged(PlayItemBuilder builder, int index);

	void onPreviousNextStateChange(boolean hasPrevious, boolean hasNext);

	void onAdvertPlay(AdvertType type, AdvertShow show);

	void onVideoType(VideoPlayType videoType);

	void onVideoClick();

	void onMidAdvertWillPlay();
}
