/*
 * Describes a UGC filter: one Filter with a title, a cat string and a list of FilterItem
 * title/value pairs, plus an order string.
 */
package com.youku.vo;

import java.util.ArrayList;

public class UGCFilter {

	/**
	 * Has the same three fields as Filter, but the filter field below is typed as Filter.
	 */
	public static class FilterItems{
		public String title;
		public String cat;
		public ArrayList<FilterItem> items;
	}
	
	public static class Filter{
		public String title;
		public String cat;
		public ArrayList<FilterItem> items;
	}

	public static class FilterItem{
		public String title;
		/**
		 * value is the string paired with the display title.
		 */
		public String value;
	}

	public static class Order{
		public String title;
		public String value;
	}
	
	public Filter filter;
	public String order;
}
