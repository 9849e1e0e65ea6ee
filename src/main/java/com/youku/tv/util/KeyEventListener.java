/*
 * Declares a callback that takes an int action code with a key event and returns an int; the
 * constants name the action codes, such as showing or hiding a filter, tab bar or related panel.
 */
package com.youku.tv.util;

import android.view.KeyEvent;

public interface KeyEventListener {

	public static final int SHOW_FILTER = 1;
	public static final int HIDE_FILTER = 2;
	public static final int SHOW_TABBAR = 3;
	public static final int HIDE_TABBAR = 4;
	public static final int SHOW_RELATED = 5;
	public static final int HIDE_RELATED = 6;
	public static final int HIDE_CHILD_TABBAR = 7;
	public static final int TURN_ON_LIGHT = 8;
	public static final int SHOW_All_VIDEOS_FILTER = 9; // All_Videos_page show action
	public static final int HIDE_All_VIDEOS_FILTER = 10; // All_Videos_page hide action
	public static final int DISPATCH_KEYEVENT = 240;
	
	/**
	 * Callers pass one of the constants above as action, or DISPATCH_KEYEVENT to pass the event
	 * itself on.
	 */
	public int OnKeyEvent(int action, KeyEvent event);
	
}
