/*
 * These are the type strings PCDNManager accepts. The manager routes dwn to the vod wrapper.
 */
package com.youku.youkuacc;

public class PCDNType
{
	public static final String VOD = "vod";		// 点播
	public static final String LIVE = "live";	// 直播	
	public static final String DOWNLOAD = "dwn";	// 下载
}
