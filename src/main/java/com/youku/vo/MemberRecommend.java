/*
 * Member recommendation response: paging and tracking fields (pn, ver, ord, req_id, pg, apptype,
 * module) and a list of recommended shows. Each show has ids, names, a type, thumbnail and picture
 * URLs, and tracking fields.
 */
package com.youku.vo;

import java.util.ArrayList;

public class MemberRecommend {
	public static class Result {
		public String showid;
		public String showname;
		public String title;
		public String id;
		public String showtype;
		public String show_vthumburl;
		public String dct;
		public String ver;
		public String dma;
		public String algInfo;
		public String picUrl;
	}
	
	public String status;
	public String pn;
    public String ver;
    public String ord;
    public String req_id;
    public int pg;
    public int apptype;
    public int module;
    public ArrayList<Result> results;
}
