/*
 * Recommendation response: a total plus a list of movie items and a list of subject items. Movies
 * carry ids, category, description and three thumbnail URLs. Subjects add a layout int, background
 * and launcher banner images, and a sid.
 */
package com.youku.vo;

import java.util.ArrayList;

public class Recommend {
	
	public class ResultMovie {
		public String title;
		public String showid;
		public String category;
		public String desc;
		public String videoid;
		public String show_thumburl;
		public String show_vthumburl;
		public String show_bannerurl;
	}
	
	public class ResultSubject {
		public String title;
		public int layout;
		public String show_bannerurl;
		public String show_thumburl;
		public String show_vthumburl;
		public String background_image;
		public String launcher_banner_image;
		public String sid;
	}
	
	public String status;
	public int total;
	public ArrayList<ResultMovie> result_movie;
	public ArrayList<ResultSubject> result_subject;
	
}
