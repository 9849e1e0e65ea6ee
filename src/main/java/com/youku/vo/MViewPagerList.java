/*
 * Paged list response for pager and recommendation modules. The outer object carries paging fields
 * (next, total, pz, pg, module, apptype) and two lists of result items. A result describes a show
 * or video with artwork, episode counts, pay flags, view statistics and tracking fields, and it
 * may hold its own nested results list.
 */
package com.youku.vo;

import java.util.ArrayList;

public class MViewPagerList {

	/**
	 * Non-static inner class, so code that builds one needs an enclosing MViewPagerList instance,
	 * written outer.new result().
	 */
	public class result {
		public String id;
		public String title;
		public String img;
		public String type;
		public String videoid;
		public String layout_type;
		public boolean is_favorite;
		public String status;
		public float reputation;
		public int completed;
		public int episode_total;
		public String vid;
		public int episode_last;
		public int showtotal_vv;
		public String middle_stripe;
		public String stripe_bottom;
		public String pk_odshow;
		public int episode_collected;
		public int paid;//是否付费 0：免费；1：付费
        public int pay_type;//是否VIP付费 0：免费；1：VIP付费

        public String tid;
		public String showid;
		public String showname;
		public String showcategory;
		public String second_title;
		public String total_vv;
		public String sub_title;
		public String releasedate;
		public String duration;
		public String show_bannerurl;
		public String show_thumburl;
		public String show_vthumburl;
		
		public String ver;
		public String deschead;
		public String showdesc;
		public String show_vthumburl_hd;
		public String show_thumburl_hd;
		public String dct;
		public String ord;
		public String dma;
		public int recomendIndex;
		public boolean forRecommend;
		public int apppg;
        public int apptype;
        public String req_id;
        public int module;
        public int pos;
        public int showlength;
        public int showyesterday_vr;
        public int showtotal_up;
        public int showtotal_down;
        public int showtotal_commen;
        public int showtotal_fav;
        public String algInfo;
        public int pz;
        public int pg;
        public int total;
        public String showcreatetime;

        public String image;

        public String firstepisode_videoid;
        public String firstepisode_videotitle;
        public String lastepisode_videoid;
        public String lastepisode_videotitle;

        /**
         * Because a result can contain further results, the structure can nest to any depth.
         */
        public ArrayList<result> results;
        public ArrayList<String> performer;
        public ArrayList<String> hasvideotype;
        public ArrayList<String> director;
        public ArrayList<String> area;
        public ArrayList<String> tv_genre;

        /**
         * Prints only tid, showname and show_vthumburl_hd, in brackets and separated by
         * semicolons.
         */
        @Override
        public String toString() {
            return "[" +
                    "tid=" + tid +
                    ";showname=" + showname + 
                    ";show_vthumburl_hd" + show_vthumburl_hd +
                    "]";
        }
        
    }
	
	public String status;
	public String req_id;
	/**
	 * next is an int rather than a boolean.
	 */
	public int next;
	public int total;
	public int pz;// 每页个数
	public int pg;// 第几页
	public int module;// 模块id
	public int apptype;// 模块类型
	/**
	 * HAS_NEXT_PAGE (1) and NO_NEXT_PAGE (0) are static but not final, so they are shared values
	 * that any code can reassign.
	 */
	public static int HAS_NEXT_PAGE = 1;
	public static int NO_NEXT_PAGE = 0;
	public boolean isVideo;
	/**
	 * Holds the page's items.
	 */
	public ArrayList<result> results;
	
	/**
	 * A second list of the same item type, kept separate from results.
	 */
	public ArrayList<result> recommend;
}
