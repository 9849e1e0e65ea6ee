/*
 * Response with a status and a list of channels, each an int id and a name.
 */
package com.youku.vo;

import java.util.ArrayList;

public class ChannelList {
	public static class Channel {
		public int id;
		public String name;
	}
	
	public String status;
	public ArrayList<Channel> results;
	
}
