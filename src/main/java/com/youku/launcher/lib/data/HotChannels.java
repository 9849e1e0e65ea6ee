/*
 * Hot-channel response: status, the current time as an int, and a list of SubChannel results.
 */
package com.youku.launcher.lib.data;

import java.util.ArrayList;

public class HotChannels {

	private static final String TAG = HotChannels.class.getSimpleName();

	public String status;
	public int cur_time;
	public ArrayList<SubChannel> results;

}
