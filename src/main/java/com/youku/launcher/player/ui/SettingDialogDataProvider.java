/*
 * Supplies a settings dialog with the player's available picture qualities and its current quality
 * level, read from a video player kept in a static weak reference. init, or resetPlayer which
 * simply calls it, must run with a non-null fragment before the getters return anything useful.
 * Until then, or once the player has been collected, getAllQualities returns null and
 * getCurQuality returns -1. Raw quality codes are mapped through QualityConvertUtil.
 */
package com.youku.launcher.player.ui;

import com.youku.launcher.player.YoukuTVPlayerFragment;
import com.youku.launcher.player.data.Settings;
import com.youku.launcher.player.utils.QualityConvertUtil;
import com.youku.logger.utils.Logger;
import com.youku.player.YoukuVideoPlayer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SettingDialogDataProvider {
	private static final String TAG = SettingDialogDataProvider.class.getSimpleName();
	/**
	 * Weak so the static field does not keep the player alive; it is shared by every caller in the
	 * process.
	 */
	private static WeakReference<YoukuVideoPlayer> player;

	public static void init(YoukuTVPlayerFragment dialogOwnerActivity) {
		// A null fragment leaves any earlier player reference in place.
		if (null != dialogOwnerActivity) {
			player = new WeakReference<YoukuVideoPlayer>(dialogOwnerActivity.getYoukuVideoPlayer());
		}
	}
	
	public static void resetPlayer(YoukuTVPlayerFragment dialogOwnerActivity) {
		init(dialogOwnerActivity);
	}

	private static void logMsg(String msg) {
		Logger.d(TAG, msg);
	}
	
	public static ArrayList<Settings.SettingOption> getAllQualities() {
		ArrayList<Settings.SettingOption> list = null;
		YoukuVideoPlayer playerReferent = player != null ? player.get() : null;
		if (playerReferent != null && playerReferent.getSupportDefinitions() != null && playerReferent.getSupportDefinitions().size() > 0) {
			list = new ArrayList<Settings.SettingOption>();
			List<Integer> qualities = playerReferent.getSupportDefinitions();
			// Walks the supported list from last to first, so options come out in reverse order;
			// codes the converter does not know come back as null and are dropped.
			for (int i = qualities.size() - 1; i >= 0; i--) {
				int value = qualities.get(i);
				Settings.SettingOption option = QualityConvertUtil.convertPE_QUALITY2SettingOption(value);

				logMsg("getAllQualities value=" + value + " option=" + option);
				
				if (option != null)
					list.add(option);
			}

			// An empty result is reported as null, the same as having no player.
			if (list.size() <= 0) {
				list = null;
			}
		}
		
		return list;
	}

	public static int getCurQuality() {
		int currentLevel = -1;
		YoukuVideoPlayer playerReferent = player != null ? player.get() : null;
		if (playerReferent != null) {
			int PE_QUALITY = playerReferent.getCurrentDefinition();
			Logger.d(TAG, "player.getCurrentDefinition() is "+PE_QUALITY);
			// Codes 1 to 4 map to levels 0 to 3, e.g. code 3 gives level 2; any other code gives
			// -1.
			currentLevel = QualityConvertUtil.convertPE_QUALITY2VideoLevel(PE_QUALITY);
		}
		return currentLevel;
	}
}
