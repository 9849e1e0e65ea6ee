/*
 * String result codes for a play attempt: 200 for success, 400 for a server connection error, and
 * negative values for the failures described in the comment below.
 */
package com.youku.launcher.player.utils;

public interface PlayCode {
	
	/*-999 获取streamtype地址失败
	-998 没有收到播放地址返回
	-997 用户在loading时退出播放器
	-996 视频loading失败
	-995 用户在播放贴片广告时退出播放器
	-100 未知错误
	-106 视频不存在*/
	
	static final String GET_VIDEO_ADDRESS_FAIL = "-999";
	static final String USER_LOADING_RETURN = "-997";
	static final String USER_PRE_AD_RETURN = "-995";
	static final String VIDEO_LOADING_FAIL = "-996";
	static final String OTHER_ERROR = "-100";
	static final String PLAY_SUCC = "200";
	static final String VIDEO_NOT_EXIST = "-106";
	static final String SERVER_CONNECT_ERROR = "400";
	static final String VIDEO_NOT_GET_PLAYURL_BACK = "-998";
}
