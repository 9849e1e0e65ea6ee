package com.youku.player.entity;

import com.youku.player.statis.advert.AdvertManager;

/** The pre-roll ad of the video that plays, as the play detail registered it. */
public class VideoAdData {

	public static boolean isHasPreAD() {
		return AdvertManager.getInstance().getAdvertLength() > 0;
	}
}
