/*
 * Base of the icon states: update sets layout visibility on a PluginTVPlay, getIconCode names the
 * state.
 */
package com.youku.newplayer.ui;

abstract class IconState implements PlayerIconCode{
	
	abstract void update(PluginTVPlay plugin);
	
	abstract int getIconCode();
	
}
