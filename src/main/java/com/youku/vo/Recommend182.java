/*
 * Serializable recommendation payload split into one list per module: wonderful, das, movie, tv
 * and subject. Movie, Tv and Subject extend Wonderful, so their items share its ids, text, view
 * count, durations and images; Subject adds a subject id, a layout and two images. Das stands
 * apart with its own tracking fields. The status and every list start non-null, and they stay that
 * way unless something assigns null.
 */
package com.youku.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Recommend182 implements Serializable {
	/**
	 * These are non-static inner classes, so a serialized item also carries its enclosing
	 * Recommend182. That is why the outer class must be Serializable too.
	 */
	public class Wonderful implements Serializable {//精彩推荐
		public String showid;
		public String videoid;
		public String title;
		public String desc;
		public String cats;
		public int total_vv;
		public String seconds;
		public String minutes_and_seconds;
		public String big_vertical_image;
		public String middle_vertical_image;
		public String big_horizontal_image;
		public String middle_horizontal_image;
	}
	
	public class Das implements Serializable { // 猜你喜欢：视频推荐
		public String req_id;
		public String title;
		public String id;
		public String type;
		public String big_horizontal_image;
		public String middle_horizontal_image;
		public String videoid;
		public String module;
		public String reqtype;
		public String abver;
		public String apt;
		public String pg;
		public String algInfo;
		public int pos;
		public String showid;
		public String dct;
		public String dma;
		public String cats;
	}
	
	/**
	 * Movie, Tv and Subject add no fields beyond Wonderful, except Subject's extras; the subtypes
	 * only separate the module lists.
	 */
	public class Movie extends Wonderful implements Serializable {//电影模块
	}
	
	public class Tv extends Wonderful implements Serializable {//电视剧模块
	}
	
	/**
	 * Adds a subject id, a layout and two extra images to the shared Wonderful fields.
	 */
	public class Subject extends Wonderful implements Serializable {//专题模块
		public int subject_id;
		public int layout;
		public String launcher_banner_image;
		public String background_image;
	}
	
	public String status = "";
	public List<Wonderful> wonderful = new ArrayList<Wonderful>();
	public List<Das> das = new ArrayList<Das>();
	public List<Movie> movie = new ArrayList<Movie>();
	public List<Tv> tv = new ArrayList<Tv>();
	public List<Subject> subject = new ArrayList<Subject>();
	
}
