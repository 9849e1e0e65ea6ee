/*
 * Sets up the click-play icon: update hides the pause, forward, backward and click-pause layouts
 * of the given PluginTVPlay and shows the click-play layout inside the visible shared overlay,
 * while getIconCode reports ICON_CLICK_PLAY.
 */
package com.youku.newplayer.ui;

import android.view.View;

import com.youku.newplayer.utils.CommUtil;

public  class ClickPlayIconState extends IconState{
	@Override
	void update(PluginTVPlay plugin) {
		CommUtil.setVisibilityOfView(plugin.layoutPause, View.GONE);
		CommUtil.setVisibilityOfView(plugin.layoutForward, View.GONE);
        CommUtil.setVisibilityOfView(plugin.layoutBackward, View.GONE);
        CommUtil.setVisibilityOfView(plugin.layoutOnClickPlay, View.VISIBLE);
        CommUtil.setVisibilityOfView(plugin.layoutOnClickPause, View.GONE);
        CommUtil.setVisibilityOfView(plugin.layoutPauseForwardBackward, View.VISIBLE);
		
	}

	@Override
	int getIconCode() {
		return PlayerIconCode.ICON_CLICK_PLAY;
	}
}
