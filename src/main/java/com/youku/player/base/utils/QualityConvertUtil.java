package com.youku.player.base.utils;

/**
 * Definition (Constants.DEVICE_SUPPORT_DEFINITION_TYPE_*, 0 flvhd .. 4 4K) against stream quality
 * (1 flvhd, 2 mp4, 3 hd2, 4 hd3, 5 hd4), as PlayInfo numbers the streams.
 */
public class QualityConvertUtil {

	public static int definition2Quality(int definition) {
		return definition + 1;
	}

	public static int quality2Definition(int quality) {
		return quality - 1;
	}
}
