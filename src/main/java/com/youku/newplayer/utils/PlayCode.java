/*
 * String result codes for a play attempt: "200" means success, and the negative codes and "400"
 * mean the failures described beside them.
 */
package com.youku.newplayer.utils;

public interface PlayCode {

	String USER_PRE_AD_RETURN = "-995"; // 前贴广告时返回
	String USER_LOADING_RETURN = "-997"; // 请求中点中
	String VIDEO_NOT_GET_PLAYURL_BACK = "-998"; // 返回播放地址前点中
	String GET_VIDEO_ADDRESS_FAIL = "-999"; // 返回播放地址但数据有误
	String VIDEO_LOADING_FAIL = "-996"; // 返回播放地址并能够播放但加载失败
	String VIDEO_NOT_EXIST = "-106"; // 请求视频地址，无数据返回的情况(包括下架等）
	String PLAY_SUCC = "200";// 播放成功
	String SERVER_CONNECT_ERROR = "400";// 服务器连接错误,请求不到数据
	String OTHER_ERROR = "-100";// 其他错误
}
