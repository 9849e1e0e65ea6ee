/*
 * Describes one scheduled video with its time window, a playback offset and a start-time label
 * that is filled in later.
 */
package com.youku.launcher.lib.data;

public class RotateVideo {

	public String thumb_hd;
	public String showid; // 所有频道
	public String title; // 所有频道
	public String vid; // 所有频道
	public long begin_time; // 所有频道
	public long end_time; // 所有频道
	public String star_info;
	public String type;
	public String genre;
	public int currentPos = 0; // 播放位置

	public String start_time = null;
}
