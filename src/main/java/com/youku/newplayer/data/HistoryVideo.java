/*
 * Holds a history response: a code, a status and a list of Result entries, each an ItemVideo with
 * its playback point.
 */
package com.youku.newplayer.data;

import java.util.ArrayList;

public class HistoryVideo {
	public int code;
	public String status;
	public ArrayList<Result> results;

	public static class Result extends ItemVideo
	{
		/**
		 * Hides ItemVideo's img and duration, so code that holds a Result as an ItemVideo reads
		 * the inherited fields instead.
		 */
		public String img;
		public float duration;
		public int seq;// 当前历史所播放的分集
		public int point;// 当前历史所播放的时间点

		public int time;
		public String category; // 分类
		public String desc; //描述
	}
}
