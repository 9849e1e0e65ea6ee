/*
 * Response listing channel filter groups. Each FilterItems group has a title, a cat key and its
 * FilterItem options, and each option is a display title plus a value. The KEY_CAT_* constants
 * hold cat key strings. On both nested types, toString returns the title, so they display by name
 * wherever toString is used.
 */
package com.youku.vo;

import java.util.ArrayList;

public class ChannelFilterContent {

	public static final String KEY_CAT_ANIME_GENRE = "anime_genre";

	public static final String KEY_CAT_AREA = "area";

	public static final String KEY_CAT_DISTRIBUTOR = "distributor";

	public static final String KEY_CAT_DOC_GENRE = "doc_genre";

	public static final String KEY_CAT_EDU_GENRE = "edu_genre";

	public static final String KEY_CAT_GENRE = "genre";

	public static final String KEY_CAT_MOVIE_GENRE = "movie_genre";

	public static final String KEY_CAT_OB = "ob";

	public static final String KEY_CAT_PRODUCTION = "production";

	public static final String KEY_CAT_RELEASE_YEAR = "releaseyear";

	public static final String KEY_CAT_TV_GENRE = "tv_genre";

	public static class FilterItem {
		public String title;
		public String value;

		@Override
		public String toString() {
			return title;
		}
	}
	
	public static class FilterItems {
		public String title;
		public String cat;
		public ArrayList<FilterItem> items;

		@Override
		public String toString() {
			return title;
		}
	}
	
	public String status;
	public ArrayList<FilterItems> results;
}
