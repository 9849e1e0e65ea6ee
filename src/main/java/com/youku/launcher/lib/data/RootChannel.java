/*
 * Groups the sub-channels listed under one category name.
 */
package com.youku.launcher.lib.data;

import java.util.ArrayList;

public class RootChannel {
	
	private final static String TAG = RotateChannels.class.getSimpleName();
	public String category;
	public ArrayList<SubChannel> subchannels;
	
}
