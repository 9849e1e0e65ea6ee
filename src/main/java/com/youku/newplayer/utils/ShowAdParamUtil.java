package com.youku.newplayer.utils;

import android.content.res.Resources;

import com.youku.lib.YoukuTVBaseApplication;
import com.youku.newplayer.R;
import com.youku.player.entity.PauseAdvertShowParams;

/**
 * The size of the pause ad on the player screen and the tip shown under it (how to close it).
 */
public class ShowAdParamUtil {

	public static PauseAdvertShowParams createPauseAdvertShowParams() {
		Resources res = YoukuTVBaseApplication.mContext.getResources();
		return new PauseAdvertShowParams(res.getString(R.string.player_ad_pause_close),
				res.getColor(R.color.white), res.getDimensionPixelSize(R.dimen.px28),
				res.getColor(R.color.player_transparent), getPauseAdWidth());
	}

	public static int getPauseAdWidth() {
		return YoukuTVBaseApplication.mContext.getResources().getDimensionPixelSize(R.dimen.px600);
	}

	public static int getPauseAdHeight() {
		return YoukuTVBaseApplication.mContext.getResources().getDimensionPixelSize(R.dimen.px450);
	}
}
