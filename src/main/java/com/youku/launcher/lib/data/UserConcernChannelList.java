/*
 * Holds a page of Details entries, with a total count, a page number and a status.
 */
package com.youku.launcher.lib.data;

import java.util.ArrayList;

public class UserConcernChannelList {
	public Data data;

	public String status;
	
	public class Data {
		public ArrayList<Details> subs;

		public int total_count;
		
		public int page;
	}
	
}
