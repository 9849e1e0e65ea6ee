package com.youku.player;

import com.youku.player.entity.AdInfo;
import com.youku.player.entity.VideoInfo;

/**
 * Lets the app supply play details and ads itself instead of the player API.
 */
public interface PlayerDataRequest {
	VideoInfo fetchPlayDetail(String language, boolean changeLanguage);

	AdInfo fetchMidAdvert(String vid);

	AdInfo fetchPauseAdvert(String vid);
}
