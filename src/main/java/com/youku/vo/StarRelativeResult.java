/*
 * Related people response: encryption flag, code, status and a titled list of related persons,
 * each with a name, thumbnails, an id and pk_odperson.
 */
package com.youku.vo;

import java.util.ArrayList;

public class StarRelativeResult {

	public int encrypt_type;
	public int code;
	public String status;
	public RelativePersonContent results;
	
	public static class RelativePersonContent {
		public String title;
		public ArrayList<RelativePerson> content;
	}
	
	public static class RelativePerson {
		public String personname;
		public String thumburl;
		public String thumburl_hd;
		public String personid;
		public String pk_odperson;
	}
}
