/*
 * Holds a channel's rotation schedule. It finds which video is playing at cur_time plus an offset,
 * and fills in an HH:mm start label for each video.
 */
package com.youku.launcher.lib.data;

import com.youku.logger.utils.Logger;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class RotateVideos {

	private final static String TAG = RotateVideos.class.getSimpleName();
	public ArrayList<RotateVideo> results;
	public int cur_time; // 当前时间戳
	public String channel_name;
	public String channel_id;
	public String status;

	public int currentIndex;

	private DateFormat dateFormat;

	public RotateVideos() {
		dateFormat = new SimpleDateFormat("HH:mm");
	}

	public void computeCurrent() {
		computeCurrent(0);

	}

	/**
	 * Sets currentIndex to -1 when there are no results, to -2 when the time falls outside the
	 * whole schedule, and otherwise to the first video that has not yet ended; the list is taken
	 * to be in time order. For videos spanning 100–200 and 200–300 at time 250, the index is 1 and
	 * currentPos is 50; currentPos is clamped to 0 when the time falls in a gap before a video.
	 */
	public void computeCurrent(int dtime) {
		if (results != null && !results.isEmpty()) {
			final int currentTime = cur_time + dtime;
			Logger.d(TAG, "currentTime:" + currentTime + " cur_time:" + cur_time + " dtime:" + dtime);
			final int size = results.size();

			if (results.get(0).begin_time <= currentTime && results.get(size - 1).end_time > currentTime) {
				RotateVideo video;
				for (int i = 0; i < size; ++i) {
					video = results.get(i);
					if (currentTime < video.end_time) {
						currentIndex = i;
						video.currentPos = (int) (currentTime - video.begin_time);
						if (video.currentPos < 0) {
							video.currentPos = 0;
						}
						break;
					}
				}
			} else {
				Logger.i(TAG, "computeCurrent cur_time:" + currentTime + " begin_time:"
						+ results.get(0).begin_time + " end_time:" + results.get(size - 1).end_time);
				currentIndex = -2;
			}
		} else {
			currentIndex = -1;
		}
	}

	public void computeStartTime() {
		if (results != null && !results.isEmpty()) {
			Date date;
			for (RotateVideo item : results) {
				if (item.start_time == null) {
					// begin_time is treated as seconds and scaled to milliseconds, and the label
					// uses the default time zone. It is only written while start_time is null.
					date = new Date(item.begin_time * 1000);
					Logger.d(TAG, "computeStartTime:" + item.begin_time + " date:" + date.toString());
					item.start_time = dateFormat.format(date);
				}
			}
		}
	}

}
