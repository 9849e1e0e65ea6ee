/*
 * Wraps an upload-list response, with accessors that read through the nested data holder.
 */
package com.youku.launcher.lib.data;

import java.util.ArrayList;

public class UserUploads {
	private static class DataHolder {
		public ArrayList<UserUploadProxy> list;
		public int totalItemCount;
	}
	public DataHolder data;
	public String status;
	
	/**
	 * A missing data holder gives null results here and a count of 0 from getCount.
	 */
	public ArrayList<UserUploadProxy> getResults() {
		return data == null ? null : data.list;
	}
	
	public int getCount() {
		return data == null ? 0 : data.totalItemCount;
	}	
}
