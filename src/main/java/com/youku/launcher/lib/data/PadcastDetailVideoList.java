/*
 * Podcast video page: a status plus a Data block with the total item count as a string and the
 * list of video entries.
 */
package com.youku.launcher.lib.data;

import java.util.ArrayList;

public class PadcastDetailVideoList {
	public String status ;
	public Data data;
	public class Data{
		public String totalItemCount;
		public ArrayList<PadcastDetailVideoData> list;
	}
}
