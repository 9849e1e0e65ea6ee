/*
 * Holds one cloud play-history response: a status string, the array of PlayHistoryProxy records
 * and the total count.
 */
package com.youku.launcher.lib.data;

public class CloudPlayHistory {

	public String status;

	public PlayHistoryProxy[] records;

	public int total;

}
