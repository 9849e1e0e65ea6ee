/*
 * Holder of a show's status, id, title and total episode count.
 */
package com.youku.player.entity;

public class DetailTV {
	public String status;
	public String showid;
	public String title;
	public int episode_total;
}
