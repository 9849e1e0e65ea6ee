/*
 * Hides the whole shared pause/forward/backward overlay without touching its child layouts;
 * reports ICON_NONE.
 */
package com.youku.newplayer.ui;

import android.view.View;

import com.youku.newplayer.utils.CommUtil;

public  class NoneIconState extends IconState{
	@Override
	void update(PluginTVPlay plugin) {
		CommUtil.setVisibilityOfView(plugin.layoutPauseForwardBackward, View.GONE);		
	}
	
	@Override
	int getIconCode() {
		return PlayerIconCode.ICON_NONE;
	}
	
}
