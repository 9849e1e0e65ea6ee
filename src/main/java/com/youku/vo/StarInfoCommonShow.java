package com.youku.vo;

public class StarInfoCommonShow {
	public long id;
	public String showid;
	public String videoid;
	public String title;
	public String show_vthumburl_hd;
	public String show_vthumburl;
	public String showname;
	public int paid;
    public int pay_type;
	public int check_state;
	/**
	 * pk_odshow is a long here but a String in MViewPagerList.result and SearchResult4Show.Show.
	 */
	public long pk_odshow;
	public String copyright_status;
	public String duration;
	public String video_thumburl_hd;
	public String showcategory;
	public String total_vv;
	public String reputation;
	public String showtype;
}
