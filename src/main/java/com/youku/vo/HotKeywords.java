/*
 * Hot search words response. Each HotWord prints as its title.
 */
package com.youku.vo;

import java.util.ArrayList;

public class HotKeywords {
	public class HotWord {
		public String title;
		
		@Override
		public String toString() {
			return title;
		}
	}
	
	public String status;
	public ArrayList<HotWord> results;
	
	/**
	 * Delegates to the list's toString, so results must be non-null.
	 */
	@Override
	public String toString() {
		return results.toString();
	}
}
