package com.youku.player;

import com.youku.launcher.player.Profile_TVPlayer;

/**
 * The player settings of Profile_TVPlayer, with the skip-head-and-tail switch the TV player adds.
 */
public class ProfileTVPlayer extends Profile_TVPlayer {

	private static boolean skipHeadAndTail;

	public static boolean isSkipHeadAndTail() {
		return skipHeadAndTail;
	}

	public static void setSkipHeadAndTail(boolean skip) {
		skipHeadAndTail = skip;
	}
}
