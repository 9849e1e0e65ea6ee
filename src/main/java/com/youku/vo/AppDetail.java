/*
 * Extends the basic app record with detail-page fields: ids, description texts, intro and layout
 * images, and a nested list of further AppDetail entries. Most string fields start as empty
 * strings and both lists start empty, so they stay non-null unless something assigns null. The
 * image fields, type and id have no default.
 */
package com.youku.vo;

import java.util.ArrayList;
import java.util.List;

public class AppDetail extends AppInfo {
	
	public String type;
	public String vid = "";

	public String code = "";
	public String category = "";
	public String language = "";
	public String desc = "";
	public List<String> intro_icons = new ArrayList<String>();//介绍图片

	public String update_desc = "";

	public String top_image;        //APP详情页顶部
	public String bottom_image;     //APP详情页最底部;
	public String small_horizontal_image;        //横版 右滑小图
	public String middle_horizontal_image;        //横版 中图
	public String large_horizontal_image;        //横版 大图;顶部大片
	public String vertical_image;        //竖版 图;

	public String id;
	/**
	 * Hides AppInfo.icon, so code that reads icon through an AppInfo reference sees the parent's
	 * field, not this one.
	 */
	public String icon = "";
	/**
	 * Likewise hides AppInfo.updated_on, so reads through an AppInfo reference see the parent's
	 * field.
	 */
	public String updated_on = "";
	public String downloadID = "";
	
	public List<AppDetail> items = new ArrayList<AppDetail>();
	
}
