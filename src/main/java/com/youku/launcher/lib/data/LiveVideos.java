/*
 * Live program listing for one channel and date, holding LiveVideo events on top of RotateVideos.
 */
package com.youku.launcher.lib.data;

import java.util.ArrayList;

public class LiveVideos extends RotateVideos {

	public String channel; // 频道

	public String date;
	public ArrayList<LiveVideo> events;
}
