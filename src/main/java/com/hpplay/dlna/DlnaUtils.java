/*
 * Converts between milliseconds and the colon-separated time strings of AVTransport, and sorts
 * media items by the prefix of their DIDL-Lite class.
 */
package com.hpplay.dlna;

import java.util.Locale;

/** Time formats of the AVTransport service and media item classes. */
public class DlnaUtils {
	/** 3723000 ms gives "01:02:03". */
	public static String formatTimeFromMSInt(int ms) {
		// Only whole seconds are kept, and hours never wrap, so 90000000 ms gives "25:00:00".
		int seconds = ms / 1000;
		return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
	}

	/** "01:02:03" (or "01:02:03.500") gives 3723000 ms. */
	public static int parseSeekTime(String time) {
		// Each colon-separated part shifts the total by 60, so "02:03" gives 123000 and "5" gives
		// 5000.
		String[] parts = time.trim().split(":");
		double seconds = 0;
		for (String part : parts)
			seconds = seconds * 60 + Double.parseDouble(part);
		return (int) (seconds * 1000);
	}

	/**
	 * This is a prefix match, so subclasses also count; an empty class matches none of the three
	 * checks.
	 */
	public static boolean isAudioItem(DlnaMediaModel model) {
		return model.objectClass.startsWith("object.item.audioItem");
	}

	public static boolean isVideoItem(DlnaMediaModel model) {
		return model.objectClass.startsWith("object.item.videoItem");
	}

	public static boolean isImageItem(DlnaMediaModel model) {
		return model.objectClass.startsWith("object.item.imageItem");
	}
}
