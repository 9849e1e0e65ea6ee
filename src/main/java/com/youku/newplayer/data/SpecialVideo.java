/*
 * Response model with a status, an encryption type, and a result that holds subject info and its
 * videos.
 */
package com.youku.newplayer.data;

import java.util.ArrayList;

public class SpecialVideo {
	public String status;
	public int encrypt_type;
	public Result results;
	
	public class Result {
		public SubjectInfo subject_info;
		public ArrayList<Video> videos;
	}

}
