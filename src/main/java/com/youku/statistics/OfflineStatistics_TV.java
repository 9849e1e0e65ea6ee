/*
 * Resends view-count URLs saved after failed sends: it reads and clears the stored list, then
 * starts one background request per URL.
 */
package com.youku.statistics;

import com.youku.logger.utils.Logger;

import java.util.ArrayList;

public class OfflineStatistics_TV {
	/**
	 * 发送vv
	 */
	public void sendVV() {
		ArrayList<String> urls = StatisticsDataManager_TV.read();
		if (urls != null && !urls.isEmpty()) {
			for (String url : urls) {
				Logger.d("OfflineStatistics", "sendVV==urls:" + url);
				StatisticsTask_TV task = new StatisticsTask_TV(url);
				task.execute();
			}
		}
	}
}
