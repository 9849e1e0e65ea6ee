/*
 * Holds a show list response: a status, a total, an isVideo flag and a list of result entries.
 * Each result describes a show by ids, names, images in normal and HD sizes, director, performer
 * and genre lists, episode counts, and view and vote counters.
 */
package com.youku.vo;

import java.util.ArrayList;

public class VideoList {

	

	/**
	 * A non-static inner class with a lowercase name; instances need an enclosing VideoList.
	 */
	public class result {

		public String showid;
		

		public String showname;

		public String tid; // 视频id

		public String img;

		public String showcategory; // 分类

		public String type;

		public String pk_odshow; 

		public String showdesc; // 描述
		
		public String deschead;

		public String showcreatetime;

		public int showlength; // 秒

		/**
		 * area, director, performer, hasvideotype and tv_genre are lists of plain strings and stay
		 * null when never assigned.
		 */
		public ArrayList<String> area;
		
		public float reputation;

		public String show_bannerurl;

		public ArrayList<String> director;

		public ArrayList<String> performer;

		public ArrayList<String> hasvideotype;

		public ArrayList<String> tv_genre;

		public String releasedate;

		public String show_vthumburl_hd; // hd版本大图

		public String show_vthumburl;

		public String show_thumburl;

		public String show_thumburl_hd;

		public String lastepisode_videoid;

		public String lastepisode_videotitle; 

		public String firstepisode_videoid;

		public String firstepisode_videotitle;

		public int completed; // =0 or 1  完结.1

		public int episode_total; // 总集数

		public int episode_last; // 最新集数

		public int episode_collected;  //可连播集数

		/**
		 * The counters are plain ints and default to 0 when not set.
		 */
		public int showyesterday_vr;

		public int showtotal_vv;

		public int showtotal_up;

		public int showtotal_down;

		public int showtotal_fav;

		public int showtotal_commen;
		
		private String stripe_bottom;

		/**
		 * Prints only tid, showname and show_vthumburl_hd; the last label has no '=', so an unset
		 * HD URL prints "[tid=42;showname=Demo;show_vthumburl_hdnull]".
		 */
		@Override
		public String toString() {
			return "[tid=" + this.tid + ";showname=" + showname
					+ ";show_vthumburl_hd" + show_vthumburl_hd + "]";
		}

	}

	public String status;

	/**
	 * Kept apart from results, so it need not equal results.size().
	 */
	public int total;

	public boolean isVideo;

	public ArrayList<result> results;

}
