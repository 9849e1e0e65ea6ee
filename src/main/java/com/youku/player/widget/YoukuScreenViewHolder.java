/*
 * Wraps one YoukuScreenView, stored once at construction in a final field.
 */
package com.youku.player.widget;

public class YoukuScreenViewHolder {
	private final YoukuScreenView screenView;
	public YoukuScreenViewHolder(YoukuScreenView view) {
		screenView = view;
	}
    
}
