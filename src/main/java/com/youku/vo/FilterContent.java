/*
 * Filter response: a status and groups, each a cat key with title-value items. The inner classes
 * are non-static and nested two levels deep.
 */
package com.youku.vo;

import java.util.List;

public class FilterContent {
	
	public String status;
	public List<FilterGroup> results;
	
	public class FilterGroup {
		public String cat;
		public List<FilterItem> items;
		
		public class FilterItem {
			public String title;
			public String value;
		}
	}
}
