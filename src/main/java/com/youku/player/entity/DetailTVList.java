/*
 * Episode list holder: status, total and completed counts, and each episode's id, title, stage and
 * image.
 */
package com.youku.player.entity;

import java.util.ArrayList;

public class DetailTVList {
	public String status;
	public int total;
	public int completed;
	public ArrayList<result> results;

	public static class result {
		public String videoid;
		public String title;
		public String show_videostage;
		public String img;
	}
}
