/*
 * Holds a list response whose entries may arrive in data.subs, results or detail, along with
 * totals.
 */
package com.youku.launcher.lib.data;

import java.util.ArrayList;
import java.util.List;

public class UserConcernList {

	public String status;
	public Data data;
	public List<Details> results;
	public String total;
	public List<Details> detail;
	
	public class Data {
		public ArrayList<Details> subs;
		public int total;
		public int page;
	}
	
}
