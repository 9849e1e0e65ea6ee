package com.youku.vo;

public class ShowCopyrightInfo {
	public class Results {
		public int play;
	}
	
	public String status;
	/**
	 * Check results for null before reading play.
	 */
	public Results results;
}
