/*
 * Member purchases response: a status and bought shows, each with id, name, thumbnails and an end
 * time string.
 */
package com.youku.vo;

import java.util.ArrayList;

public class MemberBought {
	public static class Result {
		public String showid;
		public String showname;
		public String show_vthumburl;
		public String show_vthumburl_hd;
		public String end_time;
	}
	
	public String status;
	public ArrayList<Result> results;
}
