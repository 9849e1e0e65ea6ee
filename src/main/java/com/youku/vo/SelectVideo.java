/*
 * Selected video entry: index, layout, background image, sid, ids, title, thumbnail, cats and
 * group.
 */
package com.youku.vo;

public class SelectVideo {
	public int index;
	public int layout;
	public String background_image;
	public String sid;
	public String videoid;
	public String title;
	public String show_thumburl;
	public String cats;
	public String group;
	public String showid;
}
