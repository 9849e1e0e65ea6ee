/*
 * Sort-order options response, reusing ChannelFilterContent.FilterItem for each title-value pair.
 */
package com.youku.vo;

import java.util.ArrayList;

public class ChannelFilterOrderContent {

	public String status;
	public int total;
	public ArrayList<ChannelFilterContent.FilterItem> results;
}
