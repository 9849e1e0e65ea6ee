/*
 * Holds a results list of Subject items, each describing a show by ids, title, category, release
 * date, reputation, thumbnail URL and areas.
 */
package com.youku.vo;

import java.util.ArrayList;

public class SubjectItem {

	/**
	 * Subject is a non-static inner class, so building one by hand needs an enclosing SubjectItem
	 * instance.
	 */
	public class Subject {
		public String showid;
		public String videoid;
		public String title;
		public String category;
		public String releasedate;
		public String reputation;
		public String show_vthumburl;
		public ArrayList<String> area;
	}
	
	public ArrayList<Subject> results;
	
}
