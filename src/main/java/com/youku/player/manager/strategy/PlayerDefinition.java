/*
 * Maps a chosen playback quality to a decode type and picks a player class for a decode type.
 * getDecodeByDefinition reads the per-quality value from PlayerTypes, convertToYoukuDecodeType
 * keeps only the values 1 to 7, and a decode type of 0 always leads to SystemPlayer.
 */
package com.youku.player.manager.strategy;

import com.youku.player.base.logger.LG;
import com.youku.player.base.utils.SdkVersion;
import com.youku.player.entity.PlayerTypes;
import com.youku.player.player.BasePlayer;
import com.youku.player.player.SystemPlayer;
import com.youku.player.player.YoukuPlayer;

public class PlayerDefinition {

	public static final String LOG_TAG = "PlayerDefinition";

	public static int getDecodeByDefinition(int quality, PlayerTypes playerTypes) {

		int decode = 0;

		// Without player types the decode type is 0, which selects the system player.
		if (playerTypes == null) {
			return decode;
		}

		LG.d(LOG_TAG, "getPlayerDecodeByDefinition quality : " + quality);

		switch (quality) {
		case 1:
			decode = convertToYoukuDecodeType(playerTypes.flvhd);
			break;
		case 2:
			decode = convertToYoukuDecodeType(playerTypes.hd);
			break;
		case 3:
			decode = convertToYoukuDecodeType(playerTypes.hd2);
			break;
		case 4:
			decode = convertToYoukuDecodeType(playerTypes.hd3);
			break;
		case 5:
			decode = convertToYoukuDecodeType(playerTypes.h265);
			break;
		// Quality values outside 1 to 5 fall back to the flvhd entry.
		default:
			decode = convertToYoukuDecodeType(playerTypes.flvhd);
			break;
		}

		return decode;
	}

	public static int convertToYoukuDecodeType(int type) {

		LG.d(LOG_TAG, "convertPlayerTypesToYouKuDecodertype type: " + type);

		// Values 1 to 7 pass through unchanged; anything else, negative or larger, becomes 0.
		int decodeType = 0;
		switch (type) {
		case 1:
			decodeType = 1;
			break;
		case 2:
			decodeType = 2;
			break;
		case 3:
			decodeType = 3;
			break;
		case 4:
			decodeType = 4;
			break;
		case 5:
			decodeType = 5;
			break;
		case 6:
			decodeType = 6;
			break;
		case 7:
			decodeType = 7;
			break;
		}
		return decodeType;
	}

	public static BasePlayer createPlayer(int decodeType) {
		return (isYoukuDecodeEnabled(decodeType) ? new YoukuPlayer(): new SystemPlayer());
	}

	/** Preloading the next video is done by the built-in player only. */
	public static boolean supportsPreload(int decodeType) {
		return isYoukuDecodeEnabled(decodeType);
	}

	public static boolean isYoukuDecodeEnabled(int decodeType) {
		// Needs Gingerbread or later as well as a nonzero type, so on older devices createPlayer
		// returns SystemPlayer for every type.
		return SdkVersion.hasGingerbread() && decodeType != 0;
	}
	
	/**
	 * Unlike createPlayer, this skips the SDK version check: types 1 to 7 give the built-in
	 * player, and 0 or any other value, such as 8, gives SystemPlayer.
	 */
	public static BasePlayer createPlayerByType(int decodeType) {
		BasePlayer player = null;
		switch (decodeType) {
		case 0:
			player = new SystemPlayer();
			break;
		case 1:
			player = new YoukuPlayer();
			break;
		case 2:
			player = new YoukuPlayer();
			break;
		case 3:
			player = new YoukuPlayer();
			break;
		case 4:
			player = new YoukuPlayer();
			break;
		case 5:
			player = new YoukuPlayer();
			break;
		case 6:
			player = new YoukuPlayer();
			break;
		case 7:
			player = new YoukuPlayer();
			break;
		}

		return player != null ? player : new SystemPlayer();
	}

}
