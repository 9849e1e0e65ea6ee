/*
 * Each tag gets one stopwatch, created on first use and kept in a static map. Times come from
 * elapsedRealtime in ms. startedAt is -1 while the stopwatch is paused.
 */
package com.youku.player.base.utils;

import android.os.SystemClock;

import java.util.HashMap;

/**
 * Named stopwatches: start, pause and restart add up the running time of one tag.
 */
public class TimerUtil {

	private static final HashMap<String, TimerUtil> timers = new HashMap<String, TimerUtil>();

	private long duration;
	private long startedAt = -1;

	public static synchronized TimerUtil getTimerByTag(String tag) {
		TimerUtil t = timers.get(tag);
		if (t == null) {
			t = new TimerUtil();
			timers.put(tag, t);
		}
		return t;
	}

	public static long getCurrentTime() {
		return SystemClock.elapsedRealtime();
	}

	public synchronized void start() {
		// start drops any earlier total, unlike restart.
		duration = 0;
		startedAt = getCurrentTime();
	}

	public synchronized void pause() {
		if (startedAt >= 0) {
			duration += getCurrentTime() - startedAt;
			startedAt = -1;
		}
	}

	public synchronized void restart() {
		// This does nothing while running, so the time already counted is not lost.
		if (startedAt < 0) {
			startedAt = getCurrentTime();
		}
	}

	public synchronized long getDuration() {
		// For example, 3000 ms run, then a pause, then a restart 500 ms ago gives 3500.
		return duration + (startedAt >= 0 ? getCurrentTime() - startedAt : 0);
	}
}
