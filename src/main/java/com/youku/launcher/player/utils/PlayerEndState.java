/*
 * Integer codes describing how a playback session ended, mostly written in hex with decimals in
 * trailing comments. The values are not sequential: no constant takes 8 or 9, 11 is declared
 * before 10, and the M3U8 and related-video codes sit far outside the small range, so compare
 * codes by name rather than by range.
 */
package com.youku.launcher.player.utils;

public interface PlayerEndState {
	static final int ENDSTATE_CLOSE = 0x00000000;  //正常播放完毕，退出页面  0
	static final int ENDSTATE_PLAY_NEXT = 0x00000001;  //播放下一个 1
	static final int ENDSTATE_RETRY  = 0x00000002;  //播放过程出错，尝试补救。如重新播放，手机等 2
	
	static final int ENDSTATE_PLAY_PAUSE  = 0x00000003;  //暂停播放 3
	static final int ENDSTATE_PLAY_TIMEOUT = 0x00000004;  //超时 4
	static final int ENDSTATE_PLAY_ERROR  = 0x00000005;  //播放错误 5
	static final int ENDSTAT_NOT_VALIDATE_M3U8	= 0x000003e7; // 999
	static final int ENDSTATE_DLNA  = 0x00000006;  //DLNA 6
	static final int ENDSTATE_PLAY_BEFORE  = 0x00000007;  //返回上一个,正常播放完毕
	static final int ENDSTATE_PAY_SUCCESS  = 0x0000000b;  //购买成功 11
	static final int ENDSTATE_SWITCH_CHANNEL = 0x0000000a; //切换节目 10
	static final int ENDSTATE_PLAY_RELATEDVIDEO = 1122;   //播放相关视频 1122
}
