/*
 * One live program entry with channel, episode, area, language, time-range and thumbnail fields.
 * trans maps two of them onto the inherited RotateVideo fields.
 */
package com.youku.launcher.lib.data;

public class LiveVideo extends RotateVideo {
	public String _id;
	public String youku_programid; // 节目的优酷id
	public String channel;
	public String channelTitle;
	public String episode_number;
	public String epi_no;
	public String release_year;
	public String area;
	public String language;
	public String description;
	/**
	 * Start and end times and the date stay strings; nothing here parses or checks their format.
	 */
	public String stime; // 开始时间

	public String etime; // 结束时间
	public String date; // 播放日期
	public int state;
	public String thumb;

	/**
	 * Copies stime into start_time and youku_programid into showid. Call it after the fields are
	 * filled, because it copies whatever values are present at that moment, nulls included.
	 */
	public void trans() {
		start_time = stime;
		showid = youku_programid;
	}
}
