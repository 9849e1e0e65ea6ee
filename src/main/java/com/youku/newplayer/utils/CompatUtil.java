/*
 * Holds the intent keys the player reads and hands the app's play record, favorites and video list
 * hooks to CommUtil's static fields; each setter overwrites its field, so the last call wins and
 * null clears it.
 */
package com.youku.newplayer.utils;

import com.youku.lib.util.Utils_TVPlayer;

/** Keys of the player's intent and the app's hooks into it. */
public class CompatUtil {
	public static final String KEY_PLAYHISTORY = Utils_TVPlayer.KEY_PLAYHISTORY;
	public static final String KEY_VV_FROM = "vv_from";

	public static void setImplPlayRecord(IPlayRecord implPlayRecord) {
		CommUtil.implPlayRecord = implPlayRecord;
	}

	public static void setImplCollectVideo(ICollectVideo implCollectVideo) {
		CommUtil.implCollectVideo = implCollectVideo;
	}

	public static void setImplVideoList(IVideoList implVideoList) {
		CommUtil.implVideoList = implVideoList;
	}
}
