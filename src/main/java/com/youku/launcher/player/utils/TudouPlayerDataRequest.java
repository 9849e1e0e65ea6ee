/*
 * Hands the player its play data through the PlayerDataRequest interface by returning the
 * VideoInfo already stored in PlayData. Both advert fetches return null without any lookup.
 */
package com.youku.launcher.player.utils;

import com.youku.launcher.player.data.PlayData;
import com.youku.logger.utils.Logger;
import com.youku.player.PlayerDataRequest;
import com.youku.player.entity.AdInfo;
import com.youku.player.entity.VideoInfo;

public class TudouPlayerDataRequest implements PlayerDataRequest {
	
	private static final String TAG = "TudouPlayerDataRequest";
	
	// whether only FLV streams are used
	private static final boolean IF_ONLY_FLV = false;
	
	// whether only M3U8 streams are used
	private static final boolean IF_ONLY_M3U8 = false;

	@Override
	public VideoInfo fetchPlayDetail(String language, boolean shouldChangeLanguage) {
		// The language and shouldChangeLanguage arguments are ignored, so a language switch gets
		// the same stored VideoInfo.
		VideoInfo videoInfo = PlayData.getVideoInfo();
		
		Logger.d(TAG, "@fetchPlayDetail ALL");
		
		return videoInfo;
	}

	@Override
	public AdInfo fetchPauseAdvert(String vid) {
		return null;
	}

	@Override
	public AdInfo fetchMidAdvert(String vid) {
		return null;
	}

}
