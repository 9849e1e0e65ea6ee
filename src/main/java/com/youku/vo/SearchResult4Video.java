/*
 * Video search response: total, page pg, next and a list of videos with ids, duration, view
 * counts, images, cid and cats.
 */
package com.youku.vo;

import java.util.ArrayList;

public class SearchResult4Video {
	
	public class Video {
		public String title;
		public String videoid;
		public String duration;
		public String fmt_vv;
		public String img;
		public String img_hd;
		public String total_pv;
		public String cid;
		public String cats;
		
		/**
		 * Prints only videoid, img and title.
		 */
		@Override
		public String toString() {
			StringBuffer sb = new StringBuffer();
			sb.append("[videoid=" + videoid + ", ")
				.append("img=" + img + ", ")
				.append("title=" + title + "]");
			return sb.toString();
		}
	}
	
	public String status;
	public int total;
	public int pg;
	public int next;
	
	public ArrayList<Video> results;
	
	/**
	 * Delegates to results.toString, so results must be non-null.
	 */
	@Override
	public String toString() {
		return results.toString();
	}
}
