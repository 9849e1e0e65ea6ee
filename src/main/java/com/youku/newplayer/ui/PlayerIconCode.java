/*
 * Integer codes naming each icon state; every IconState reports one through getIconCode and, as
 * implementer, can read them directly.
 */
package com.youku.newplayer.ui;

public interface PlayerIconCode {
	int ICON_NONE = 0;
	int ICON_BACKWARD = 1;
	int ICON_PAUSE = 2;
	int ICON_FORWARD = 3;
	int ICON_CLICK_PAUSE = 4;
	int ICON_CLICK_PLAY = 5;
	int ICON_NONE_CLICK_PAUSE = 6;
}
