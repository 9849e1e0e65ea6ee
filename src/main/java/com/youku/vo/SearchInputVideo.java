/*
 * Show suggestion: title, HD thumbnail, show id, performer, category and year.
 */
package com.youku.vo;

public class SearchInputVideo {

	public String title;
	public String show_thumburl_hd;
	public String show_id;
	public String performer;
	
	public String category;
	public String year;
}
