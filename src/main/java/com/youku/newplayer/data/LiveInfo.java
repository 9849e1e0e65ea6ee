/*
 * Holds a live-program response: an error code, a status and an array of details; the STATUS
 * constants name the integer values 0 to 3.
 */
package com.youku.newplayer.data;

public class LiveInfo {
    public int error;
    public String status;
    public LiveInfoDetail[] data;

    public static class LiveInfoDetail {
        public long beginTime;// 开始时间
        public int notice;// 提前多少分钟通知开始
        public String title;// 直播标题
        public String playUrl;// 播放地址
        public int status;
        public long countdown;
    }
    
    public static final int STATUS_NOT_STARTED = 0;
	public static final int STATUS_PLAYING = 1;
	public static final int STATUS_FINISHED = 2;
	public static final int STATUS_RE_PLAYING = 3;

}
