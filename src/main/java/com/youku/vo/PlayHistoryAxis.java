/*
 * Timeline entry grouping PlayHistory records under a date string. It keeps the banner type
 * default from BaseAxisBean and starts with an empty list.
 */
package com.youku.vo;

import com.youku.lib.data.PlayHistory;

import java.util.ArrayList;
import java.util.List;

public class PlayHistoryAxis extends BaseAxisBean{
	
	public String date = "";
	public List<PlayHistory> histories = new ArrayList<PlayHistory>();
	
}
