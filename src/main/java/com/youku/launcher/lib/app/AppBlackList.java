/*
 * Holds one blacklist response: a status string and its list of entries.
 */
package com.youku.launcher.lib.app;

import java.util.ArrayList;

public class AppBlackList {
	public ArrayList<AppBlackListData> results;
	public String status;
}
