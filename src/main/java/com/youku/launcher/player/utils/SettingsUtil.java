package com.youku.launcher.player.utils;

import android.text.TextUtils;

import com.youku.launcher.lib.YoukuTVBaseApplication;
import com.youku.launcher.lib.adapter.TVAdapter;
import com.youku.launcher.player.Profile_TVPlayer;
import com.youku.launcher.player.data.Settings;
import com.youku.logger.utils.Logger;
import com.youku.player.YoukuVideoPlayer;

/**
 * Loads stored player settings into Profile_TVPlayer and pushes them onto a player; the player
 * side reads only from Profile_TVPlayer.
 */
public class SettingsUtil {
	
	private static final String TAG = SettingsUtil.class.getSimpleName();
	
	/**
	 * Run this before setSettingsForPlayer, which uses the values these readers put into
	 * Profile_TVPlayer.
	 */
	public static void readSettings() {
		// read all the choice
		readQualitySettings();
		readPlayerTypeSettings();
		readAspectRatioSettings();
		readDlnaSettings();
		readLanguageSettings();
		readDpadKeySettings();
	}
	
	// read the quality setting from SP, default is HD
	private static void readQualitySettings() {
		String quality = YoukuTVBaseApplication.getPreferenceString("setting_quality", Settings.SettingOption.FORMAT_HD.getValue());
		int videoLevel = Utils_TVPlayer.qualityToLevel(quality);
		// qualityToLevel gives -1 for an empty or unrecognised stored value, so the adapter's
		// default level is used rather than the HD default above.
		if (videoLevel == -1){
			videoLevel = TVAdapter.defaultVideoFormat.videoLevel;
		}
		
		Profile_TVPlayer.setPreferVideoLevel(videoLevel);
	}
	
	// read the player type setting from SP, default is Compatible
	private static void readPlayerTypeSettings() {
		String playerType = YoukuTVBaseApplication.getPreferenceString("setting_player_type", Settings.SettingOption.PLAYER_TYPE_COMPATIBLE.getValue());
		if (!TextUtils.isEmpty(playerType)) {
			// a stored software player type is replaced by the compatible one
			if (playerType.equals(Settings.SettingOption.PLAYER_TYPE_SOFTWARE.getValue())) {
				playerType = Settings.SettingOption.PLAYER_TYPE_COMPATIBLE.getValue();
				// The replacement is written back, so later reads find the compatible type
				// directly.
				YoukuTVBaseApplication.putPreferenceString("setting_player_type", playerType);
			}
		}
		
		// An empty stored value reaches the profile unchanged; only the software type is
		// rewritten.
		Profile_TVPlayer.setPlayerType(playerType);
	}
	
	// read the aspect ratio setting from SP, default is ORIGINAL
	private static void readAspectRatioSettings() {
		String aspectRatio = YoukuTVBaseApplication.getPreferenceString("setting_aspect_ratio", Settings.SettingOption.ASPECT_RATIO_ORIGINAL.getValue());
		convertAspectRatio(aspectRatio);
	}
	
	// read the DlnaName setting from SP, default is the living room name
	private static void readDlnaSettings() {
		String dlnaName = YoukuTVBaseApplication.getPreferenceString("setting_dlna_name", Settings.SettingOption.DLNA_NAME_LIVINGROOM.getValue());
		Profile_TVPlayer.setDlnaName(dlnaName);
	}
	
	// read the language setting from SP and store it in Profile_TVPlayer
	private static void readLanguageSettings() {
		// No default is passed here, so whatever the preference lookup returns for a missing key
		// is stored as is.
		String language = YoukuTVBaseApplication.getPreferenceString("setting_language");
		Profile_TVPlayer.setLanguage(language);
	}
	
	// read the dpad up/down key setting from SP, default is INFO_BAR
	private static void readDpadKeySettings() {
		String dpadFunction = YoukuTVBaseApplication.getPreferenceString("setting_dpad_key_up_down");
		// A missing or empty value gets the INFO_BAR option, and it is persisted so later reads
		// find it.
		if (TextUtils.isEmpty(dpadFunction)) {
			dpadFunction = Settings.SettingOption.DPAD_KEY_UP_DOWN_SHOW_INFO_BAR.getValue();
			YoukuTVBaseApplication.putPreferenceString("setting_dpad_key_up_down", dpadFunction);
		}
		Profile_TVPlayer.setDpadKeyUpDownFunction(dpadFunction);
	}
	
	
	// apply the stored quality and aspect ratio to the player
	public static void setSettingsForPlayer(YoukuVideoPlayer player) {
		setPreferDefinition(player);
		setPlayerScreenPercent(player);
	}
	
	private static void setPreferDefinition(YoukuVideoPlayer player) {
		// A null player is ignored; the profile is left untouched.
		if (player != null) {
			int preferDefinition = QualityConvertUtil.convertVideoLevel2PE_QUALITY(Profile_TVPlayer.getPreferVideoLevel());
			player.setPreferDefinition(preferDefinition);
		}
	}
	
	private static void setPlayerScreenPercent(YoukuVideoPlayer player) {
		if (player != null) {
			player.setPlayerScreenPercent(Profile_TVPlayer.getAspectRatio());
		}
	}
	
	/**
	 * Updates the profile's ratio before applying it, so later setSettingsForPlayer calls also use
	 * this ratio.
	 */
	public static void setPlayerScreenPercent(YoukuVideoPlayer player, String curAspectRatio) {
		// first convert the aspect ratio
		convertAspectRatio(curAspectRatio);
		setPlayerScreenPercent(player);
	}
	
	/**
	 * Only the FULLSCREEN value maps to -1. Every other value, including null or empty, maps to
	 * 100, e.g. the ORIGINAL value gives 100.
	 */
	private static void convertAspectRatio(String curAspectRatio){
		if (!TextUtils.isEmpty(curAspectRatio)) {
			if (curAspectRatio.equals(Settings.SettingOption.ASPECT_RATIO_FULLSCREEN.getValue())) {
				Profile_TVPlayer.setAspectRatio(-1);
			} else {
				Profile_TVPlayer.setAspectRatio(100);
			}
		} else {
			Profile_TVPlayer.setAspectRatio(100);
		}
		Logger.d(TAG, "convertAspectRatio "+Profile_TVPlayer.getAspectRatio());
	}

}
