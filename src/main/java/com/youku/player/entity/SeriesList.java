/*
 * One page of a series list: status, total, page, and each video's id, title and image.
 */
package com.youku.player.entity;

import java.util.ArrayList;

public class SeriesList {
	public String status;
	public int total;
	public int pg;
	public ArrayList<result> results;

	public static class result {
		public String videoid;
		public String title;
		public String img;
	}
}
