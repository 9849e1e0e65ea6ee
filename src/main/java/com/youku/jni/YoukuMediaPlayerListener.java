/*
 * An implementer receives the player's lifecycle, error, buffering, position, duration, segment,
 * definition-switch and mid-roll ad events, one callback per kind, each handled on its own with no
 * required call order between them.
 */
package com.youku.jni;

/**
 * Events of the native player.
 */
public interface YoukuMediaPlayerListener {
	void onErrorReport(int type, int arg1, int arg2);

	void onPrepared();

	void onComplete();

	void onVideoSizeChanged(int width, int height);

	void onCatonAnalysis(String info);

	void onBufferingUpdate(int percent);

	void onBufferingSize(int size);

	void onDecodeTypeChange(int type);

	void onOpenSucess();

	void onBufferingStart(boolean isSeek);

	void onBufferingEnd(boolean isSeek);

	void onWillPlay();

	void onUpdatePlayPosition(int position);

	void onUpdateDuration(int duration);

	void onUpdateSegments(int index, int segments);

	void onUpdateSegmentInfo(int segid, String cdnIP, String sourceIp, String container);

	void onSwitchDefintion(boolean success, int defType);

	void onPlayMidAdvert(int command, int arg);
}
