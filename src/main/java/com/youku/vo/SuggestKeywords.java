/*
 * Holds a keyword suggestion response whose toString prints the results list, each element
 * printing as its bare keyword.
 */
package com.youku.vo;

import java.util.ArrayList;

public class SuggestKeywords {

	
	public class Suggest{
		public String keyword;

		@Override
		public String toString() {
			return keyword;
		}

	}
	
	public String status;
	
	public String keyword;
	
	public ArrayList<Suggest> results;

	@Override
	public String toString() {
		// Throws NullPointerException when results is null; an empty list prints as "[]".
		return results.toString();
	}
	
}
