/*
 * Play history response: a total count and date-grouped history entries.
 */
package com.youku.vo;

import java.util.List;

public class PlayHistoryWrap {
	public int total;
	public List<PlayHistoryAxis> results;
}
