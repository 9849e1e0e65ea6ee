/*
 * Reads the stored user settings into the static fields of ProfileTVPlayer, repairing some stored
 * values on the way, and copies those fields onto a YoukuVideoPlayer and PlayerSettings.
 * readSettings must run before setSettingsForPlayer or setDefinition4Player, since those only read
 * what it stored. readSpecialSettings can run after it to override the level for one play, and
 * convertAspectRatio is the one place where the aspect option string becomes a percent.
 */
package com.youku.newplayer.utils;

import android.content.Intent;
import android.text.TextUtils;

import com.youku.lib.YoukuTVBaseApplication;
import com.youku.lib.adapter.TVAdapter;
import com.youku.lib.data.Settings;
import com.youku.lib.util.Utils_TVPlayer;
import com.youku.player.ProfileTVPlayer;
import com.youku.player.YoukuVideoPlayer;
import com.youku.player.manager.AppContext;
import com.youku.player.setting.PlayerSettings;

/**
 * Loads the stored player settings into ProfileTVPlayer and pushes them onto a player, like the
 * rotate player's SettingsUtil, plus skip head and tail and the level a caller asks for one play
 * (intent extra "level", -1 for none).
 */
public class SettingsUtil {

	private static final String KEY_LEVEL = "level";

	public static void readSettings() {
		// A stored quality that qualityToLevel does not know gives -1; the adapter's default
		// format replaces it when there is one, otherwise -1 is stored as the preferred level.
		int videoLevel = Utils_TVPlayer.qualityToLevel(YoukuTVBaseApplication.getPreferenceString(Settings.QUALITY,
				Settings.SettingOption.FORMAT_HD.getValue()));
		if (videoLevel == -1 && TVAdapter.defaultVideoFormat != null) {
			videoLevel = TVAdapter.defaultVideoFormat.videoLevel;
		}
		ProfileTVPlayer.setPreferVideoLevel(videoLevel);

		String playerType = YoukuTVBaseApplication.getPreferenceString(Settings.PLAYER_TYPE,
				Settings.SettingOption.PLAYER_TYPE_COMPATIBLE.getValue());
		// A stored software player type is rewritten to compatible and saved back, so later reads
		// find compatible.
		if (playerType.equals(Settings.SettingOption.PLAYER_TYPE_SOFTWARE.getValue())) {
			playerType = Settings.SettingOption.PLAYER_TYPE_COMPATIBLE.getValue();
			YoukuTVBaseApplication.putPreferenceString(Settings.PLAYER_TYPE, playerType);
		}
		ProfileTVPlayer.setPlayerType(playerType);

		convertAspectRatio(YoukuTVBaseApplication.getPreferenceString(Settings.ASPECT_RATIO,
				Settings.SettingOption.ASPECT_RATIO_ORIGINAL.getValue()));
		ProfileTVPlayer.setDlnaName(YoukuTVBaseApplication.getPreferenceString(Settings.DLNA_NAME,
				Settings.SettingOption.DLNA_NAME_LIVINGROOM.getValue()));
		ProfileTVPlayer.setLanguage(YoukuTVBaseApplication.getPreferenceString(Settings.LANGUAGE));

		String dpad = YoukuTVBaseApplication.getPreferenceString(Settings.DPAD_KEY_UP_DOWN);
		// A missing or empty up/down key setting gets the show-info-bar option, which is also
		// saved.
		if (TextUtils.isEmpty(dpad)) {
			dpad = Settings.SettingOption.DPAD_KEY_UP_DOWN_SHOW_INFO_BAR.getValue();
			YoukuTVBaseApplication.putPreferenceString(Settings.DPAD_KEY_UP_DOWN, dpad);
		}
		ProfileTVPlayer.setDpadKeyUpDownFunction(dpad);

		// Skip is on only when the stored value equals the ON option; a missing value gives false.
		ProfileTVPlayer.setSkipHeadAndTail(Settings.SettingOption.SKIP_HEAD_AND_TAIL_ON.getValue().equals(
				YoukuTVBaseApplication.getPreferenceString(Settings.SKIP_HEAD_AND_TAIL)));
	}

	/** A level given with the intent overrides the preferred one for this play. */
	public static void readSpecialSettings(Intent intent) {
		// A null intent or a missing extra gives -1, which leaves the preferred level unchanged.
		int level = intent != null ? intent.getIntExtra(KEY_LEVEL, -1) : -1;
		if (level >= 0) {
			ProfileTVPlayer.setPreferVideoLevel(level);
		}
	}

	public static void setSettingsForPlayer(YoukuVideoPlayer player) {
		if (player != null) {
			// A preferred level outside 0 to 4, such as -1, reaches the player as definition -1.
			player.setPreferDefinition(QualityConvertUtil.convertVideoLevel2PE_QUALITY(ProfileTVPlayer.getPreferVideoLevel()));
			player.setPlayerScreenPercent(ProfileTVPlayer.getAspectRatio());
			setNeedSkipHeadAndTail(player, ProfileTVPlayer.isSkipHeadAndTail());
		}
	}

	/** The level of the intent, else the preferred one, becomes the definition the player asks for. */
	public static void setDefinition4Player(Intent intent, YoukuVideoPlayer player) {
		if (player != null) {
			int level = intent != null ? intent.getIntExtra(KEY_LEVEL, -1) : -1;
			if (level < 0) {
				level = ProfileTVPlayer.getPreferVideoLevel();
			}
			player.setPreferDefinition(QualityConvertUtil.convertVideoLevel2PE_QUALITY(level));
		}
	}

	public static void setPlayerScreenPercent(YoukuVideoPlayer player, String curAspectRatio) {
		convertAspectRatio(curAspectRatio);
		if (player != null) {
			player.setPlayerScreenPercent(ProfileTVPlayer.getAspectRatio());
		}
	}

	public static boolean isThisPreferVideoLevel(int level) {
		return ProfileTVPlayer.getPreferVideoLevel() == level;
	}

	public static void setNeedSkipHeadAndTail(YoukuVideoPlayer player, boolean skip) {
		if (player != null) {
			// The player is only checked for null; both flags go to PlayerSettings with the same
			// value.
			PlayerSettings.setNeedSkipHeader(AppContext.getContext(), skip);
			PlayerSettings.setNeedSkipTail(AppContext.getContext(), skip);
		}
	}

	/** Only the full-screen option gives -1 (fill); anything else gives 100 (original). */
	private static void convertAspectRatio(String curAspectRatio) {
		// For example, the original option or null gives 100, the full-screen option gives -1.
		ProfileTVPlayer.setAspectRatio(Settings.SettingOption.ASPECT_RATIO_FULLSCREEN.getValue().equals(curAspectRatio)
				? -1 : 100);
	}
}
