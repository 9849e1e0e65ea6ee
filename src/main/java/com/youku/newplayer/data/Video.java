/*
 * ItemVideo subtype that adds a media type, a VIP corner mark, images in several sizes and
 * orientations, a background, a second title, a description, a release date and reputation.
 */
package com.youku.newplayer.data;

public class Video extends ItemVideo{

	public String mtype;
	public String vip_corner_mark;
	public String big_horizontal_image;
	public String middle_vertical_image;
	public String big_vertical_image;
	public String middle_horizontal_image;
	public String background_image;
	public String second_title;
	public String desc;
	public String releasedate;
	public String reputation;
}
