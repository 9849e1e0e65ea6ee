/*
 * App recommendation response: a status, an optional app-store entry given by the flat store_*
 * fields, a list of App entries and a separate market App. App is Serializable, so its entries can
 * be written with Java serialization.
 */
package com.youku.lib.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RecommendApp {
	/** 状态信息 */
	public String status = "";
	/** 是否有应用市场的信息 */
	public boolean has_appstore = false;
	public String store_url = "";
	public String store_icon = "";
	public String store_size = "";
	public String store_title = "";
	public String version = "";
	public String package_name = "";

	public static class App implements Serializable {
		public int istea;
		public String url = "";
		public String package_name = "";
		public String icon = "";
		public String version = "";
		public String title = "";
		public String size = "";
		public String horizontal_image = "";
		public int version_code;
		public long origin_size;
	}

	/**
	 * app列表
	 */
	public List<App> results = new ArrayList<App>();
	/** 应用市场的app **/
	public App market;
        /**
         * Declared as int here, while App.origin_size is a long.
         */
        public int origin_size;
	public int version_code;

}
