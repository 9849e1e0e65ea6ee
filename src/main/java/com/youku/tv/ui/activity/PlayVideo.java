/*
 * Plain holder for a list position plus a video's ids, title and thumbnail.
 */
package com.youku.tv.ui.activity;

class PlayVideo {
	public  int index;
	public String showid;
	public String title;
	public String videoid;
	public String show_vthumburl;
}
