/*
 * Person search response: status, encryption flag, one matching person and a total.
 */
package com.youku.vo;

public class SearchResultStar {

	public class SearchStar {
		public String personid;
		public String personname;
		public String thumb_hd;
	}
	
	public String status;
	public int encrypt_type;
	public SearchStar results;
	public int total;
}
