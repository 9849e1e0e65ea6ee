/*
 * Plain holder for a subject's cover, layout type, ranking-list flag, titles, description and
 * images.
 */
package com.youku.newplayer.data;

public class SubjectInfo {
	public String cover_image;
	public String layout_type;
	public int has_ranking_list;
	public String default_title;
	public String default_desc;
	public String second_title;
	public String default_image ;
}
