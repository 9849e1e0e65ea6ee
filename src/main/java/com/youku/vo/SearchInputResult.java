/*
 * Search suggestion response: keyword strings, matching people and matching shows, plus an
 * encryption flag kept as a string.
 */
package com.youku.vo;

import java.util.List;

public class SearchInputResult {

	public class SearchInputDetailResult {
		public List<String> map_keyword;
		public List<SearchInputStar> map_person;
		public List<SearchInputVideo> map_show;
	}
	
	public String status;
	public SearchInputDetailResult results;
	public String encrypt_type;	//是否加密＝1，不加密＝0
}
