/*
 * Person details: profile text fields, per-category show counts kept as strings, and a list of
 * show lists. The constants hold five category keys (movie, teleplay, variety, anime, excellent),
 * matching the five *_count fields.
 */
package com.youku.vo;

import java.util.ArrayList;

public class StarInfoResult {
	public static final String MOVIE = "movie";
	public static final String TELEPLAY = "teleplay";
	public static final String VARIETY = "variety";
	public static final String ANIME = "anime";
	public static final String EXCELLENT = "excellent";

	public String gender;
	public String category;
	public String movie_count;
	public String teleplay_count;
	public String variety_count;
	public String anime_count;
	public String excellent_count;
	public String personid;
	public String personname;
	public String persondesc;
	public String height;
	/** 存在thumburl即为有图片，否则为无图片 */
	public String thumburl;
	public String thumburl_hd;
	//血型
	public String bloodtype;
	//出生年月
	public String birthday;
	//血型出生年月后面的
	public String hasThumb;
	//国籍
	public String nationality;
	//职业
	public String occupation;
	public String homeplace;
	//背景图
	public String background_img;
	/**
	 * Each list carries its own type, category, title and an int hasNext paging flag.
	 */
	public ArrayList<StarInfoShowList> show_results;
}
