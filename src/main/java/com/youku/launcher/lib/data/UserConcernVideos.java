/*
 * Holds a paged list of video entries along with the status and message.
 */
package com.youku.launcher.lib.data;

import java.util.ArrayList;

public class UserConcernVideos {
	public String status;
	public String msg;
	public Result result;
	
	/**
	 * Result and ConcernVideo are inner, non-static classes, so each of their instances is bound
	 * to an instance of the class that encloses it.
	 */
	public class Result {
		public int totalNumberOfElements;
		public int pageNumber;
		public int pageSize;
		public ArrayList<ConcernVideo> data;
		
		public class ConcernVideo {
			public int itemID;//视频ID
			public String title;//片名
			public int episode;//集数
			public long pubDate;//发布时间
			public String picurl;//片图
			public int playNum;//播放数
			public long totalTime;//播放时长
			public int aid;//节目ID
			public String code;//节目CODE
			public String total_pv;
			public String formatTotalTime;
			public String formatPubDate;
			public String playLink;
		}
	}
}
