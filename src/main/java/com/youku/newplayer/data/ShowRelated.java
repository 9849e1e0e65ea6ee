/*
 * Response model for related shows: status and request fields, the parameter ids used, and a list
 * of ItemVideo subclasses carrying extra show fields. Both inner classes are non-static.
 */
package com.youku.newplayer.data;

import java.util.ArrayList;

public class ShowRelated {
	
	public String status;
	public int apptype;
	public String req_id;
	public int module;
	public int pg;
	public paramID param_id;
	public ArrayList<ShowRelatedItem> results;
	
	public class paramID{
		public String vid;
		public String id;
	}
	
	public class ShowRelatedItem extends ItemVideo{
		public String id;
		public String show_vthumburl;
		public String pk_odshow;
		public String showname;
		public String dct;
		public String dma;
		public String ver;
		public String ord;
		public String algInfo;
	}

}
