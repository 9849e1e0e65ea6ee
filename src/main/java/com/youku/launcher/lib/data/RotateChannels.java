/*
 * Holds a status, the server timestamp cur_time and the list of category groups.
 */
package com.youku.launcher.lib.data;

import java.util.ArrayList;

public class RotateChannels {

	private final static String TAG = RotateChannels.class.getSimpleName();
	public String status;
	public int cur_time; // 当前时间戳
	public ArrayList<RootChannel> results;

}
