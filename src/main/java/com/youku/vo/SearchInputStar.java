/*
 * Person suggestion: id, name and HD thumbnail.
 */
package com.youku.vo;

public class SearchInputStar {

	public String person_id;
	public String person_name;
	public String thumb_hd;
}
