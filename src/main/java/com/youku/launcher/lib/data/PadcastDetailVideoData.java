/*
 * One podcast video entry: item id, small and large pictures, play count, total time, publish
 * date, title, code and comment count, all strings.
 */
package com.youku.launcher.lib.data;

public class PadcastDetailVideoData {
	public String itemId;
	public String picUrl;
	public String playTimes;
	public String totalTime;
	public String pubDate;
	public String title;
	public String icode;
	public String bigPicUrl;
	public String commentNum;
}
