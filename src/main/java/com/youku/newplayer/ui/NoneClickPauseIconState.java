/*
 * Hides only the click-pause layout of the PluginTVPlay, leaving every other layout as it was;
 * reports ICON_NONE_CLICK_PAUSE.
 */
package com.youku.newplayer.ui;

import android.view.View;

import com.youku.newplayer.utils.CommUtil;

public  class NoneClickPauseIconState extends IconState{
	@Override
	void update(PluginTVPlay plugin) {
		CommUtil.setVisibilityOfView(plugin.layoutOnClickPause, View.GONE);		
	}
	
	@Override
	int getIconCode() {
		return PlayerIconCode.ICON_NONE_CLICK_PAUSE;
	}
	
}
