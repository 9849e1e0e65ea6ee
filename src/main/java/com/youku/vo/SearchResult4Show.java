/*
 * Show search response: a total count and a list of shows with ids, thumbnails, name, category and
 * a showtype string. The SHOW_TYPE_* constants hold the type labels described in their comments.
 */
package com.youku.vo;

import java.util.ArrayList;

public class SearchResult4Show {
	
	/**
	 * A non-static inner class may still declare these constants because they are compile-time
	 * constant strings.
	 */
	public class Show {
        /**
         * 1080P视频
         */
        public static final String SHOW_TYPE_1080P = "1080P";
        /**
         * 普通视频
         */
        public static final String SHOW_TYPE_COMMON = "Common";
        /**
         * 付费视频
         */
        public static final String SHOW_TYPE_PAID = "Paid";
        /**
         * VIP视频
         */
        public static final String SHOW_TYPE_SVIP = "SVIP";
        
		public String showid;
		public String show_vthumburl_hd;
		public String show_vthumburl;
		public String showname;
		public String showcategory;
		public String showtype;
		public String pk_odshow;
		
		@Override
		public String toString() {
			// Lists showid, show_vthumburl, showcategory and showname. For example: [showid=1,
			// show_vthumburl=x, showcategory = y, showname=z].
			StringBuffer sb = new StringBuffer();
			
			sb.append("[showid=" + showid + ", ")
				.append("show_vthumburl=" + show_vthumburl + ", ")
				.append("showcategory = " + showcategory + ", ")
				.append("showname=" + showname + "]");
			
			return sb.toString();
		}
	}
	
	public String status;
	public int total;
	public ArrayList<Show> results;
	
	/**
	 * Delegates to the list's toString, which prints each Show in its bracketed form. results must
	 * be non-null.
	 */
	@Override
	public String toString() {
		return results.toString();
	}
}
