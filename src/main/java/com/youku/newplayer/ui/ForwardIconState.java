/*
 * Sets up the forward-seek icon: update hides the click-play, click-pause, pause and backward
 * layouts of the given PluginTVPlay and shows the forward layout inside the visible shared
 * overlay, while getIconCode reports ICON_FORWARD.
 */
package com.youku.newplayer.ui;

import android.view.View;

import com.youku.newplayer.utils.CommUtil;

public   class ForwardIconState extends IconState {
	@Override
	void update(PluginTVPlay plugin) {
		CommUtil.setVisibilityOfView(plugin.layoutOnClickPlay, View.GONE);
		CommUtil.setVisibilityOfView(plugin.layoutOnClickPause, View.GONE);
		CommUtil.setVisibilityOfView(plugin.layoutPause,View.GONE);
		CommUtil.setVisibilityOfView(plugin.layoutForward,View.VISIBLE);
		CommUtil.setVisibilityOfView(plugin.layoutBackward,View.GONE);
		CommUtil.setVisibilityOfView(plugin.layoutPauseForwardBackward, View.VISIBLE);
	}

	@Override
	int getIconCode() {
		return PlayerIconCode.ICON_FORWARD;
	}
}
