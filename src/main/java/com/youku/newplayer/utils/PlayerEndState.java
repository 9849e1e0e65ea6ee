/*
 * Reasons a playback session ends, passed to the player's teardown, for example ENDSTATE_CLOSE
 * when child-lock verification is abandoned.
 */
package com.youku.newplayer.utils;

public enum PlayerEndState {
	ENDSTATE_CLOSE, // 关闭
	
	ENDSTATE_PLAY_NEXT, // 播放下一个
	
	ENDSTATE_RETRY,

	ENDSTATE_PLAY_RELATEDVIDEO, // 播放联想列表

	ENDSTATE_PLAY_PAUSE,
	
	ENDSTATE_PLAY_TIMEOUT,
	
	ENDSTATE_PLAY_ERROR,
	
	ENDSTATE_DLNA,
	
	ENDSTATE_PLAY_BEFORE,

	ENDSTATE_SWITCH_CHANNEL,

	ENDSTATE_PAY_SUCCESS, // 支付成功
	ENDSTATE_SPECILA_END, // 小专题结尾
	ENDSTATE_SUBJECT_PART_END, // 大专题分段播放完成
	ENDSTATE_SUBJECT_END, // 大专题播放完成
	ENDSTAT_NOT_VALIDATE_M3U8
}
