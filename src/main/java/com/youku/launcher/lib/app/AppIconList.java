/*
 * Holds one icon-list response: a status string and its list of entries.
 */
package com.youku.launcher.lib.app;

import java.util.ArrayList;

public class AppIconList {
	public ArrayList<AppIconListData> results;
	public String status;
}
