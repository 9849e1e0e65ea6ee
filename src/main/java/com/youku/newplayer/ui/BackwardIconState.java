/*
 * Sets up the backward-seek icon: update hides the click-play, click-pause, pause and forward
 * layouts of the given PluginTVPlay and shows the backward layout inside the visible shared
 * overlay, while getIconCode reports ICON_BACKWARD.
 */
package com.youku.newplayer.ui;

import android.view.View;

import com.youku.newplayer.utils.CommUtil;

public  class BackwardIconState extends IconState{
	@Override
	void update(PluginTVPlay plugin) {
		CommUtil.setVisibilityOfView(plugin.layoutOnClickPlay, View.GONE);
		CommUtil.setVisibilityOfView(plugin.layoutOnClickPause, View.GONE);
		CommUtil.setVisibilityOfView(plugin.layoutPause,View.GONE);
		CommUtil.setVisibilityOfView(plugin.layoutForward,View.GONE);
		CommUtil.setVisibilityOfView(plugin.layoutBackward,View.VISIBLE);
		CommUtil.setVisibilityOfView(plugin.layoutPauseForwardBackward, View.VISIBLE);
	}

	@Override
	int getIconCode() {
		return PlayerIconCode.ICON_BACKWARD;
	}
}
