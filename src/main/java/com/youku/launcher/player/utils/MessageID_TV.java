/*
 * Integer codes carried in the player's Handler messages, covering player callbacks, playback
 * control, channel switching and setting changes. InterruptProcessor sends TO_END and
 * BACK_TO_PLAY_FROM_INTERRUPT to the fragment's play handler. All values are currently distinct,
 * which matters when a handler switches on them.
 */
package com.youku.launcher.player.utils;

public interface MessageID_TV {


    /**
	 * request for player
	 */

	static final int ON_LOADED = 250;
	static final int ON_LOADING = 251;
	static final int ON_COMPLETION = 252;
	static final int ON_SWITCH_LARGE = 253;
	static final int ON_SWITCH_SMALL = 254;
	static final int ON_CURRENT_POSITION_UPDATE = 256;
	static final int ON_TIME_OUT = 257;
	static final int ON_RESIZE_CURRENT = 259;
	static final int ON_ERROR =260;
	static final int PLAYER_PAUSE = 201;
	static final int PLAYER_SEEK = 205;
	static final int SERIAL_NEXT_VIDEO = 2000;
	static final int TO_NEXT_CHANNEL = 2018;
	static final int TO_PREVIOUS_CHANNEL = 2017;
	static final int TO_END = 249;
	static final int BACK_TO_PLAY_FROM_INTERRUPT = 700;
	static final int PAY_SUCCESS = 2016;
	static final int SHOW_SPEED = 2015;
	static final int REQUEST_PLAY_URL = 2014;
	static final int UPDATE_PRE_AD_COUNT_DOWN = 1000;
	static final int GO_PLAY = 2013;
	static final int ON_NETWORK_ERROR = 2019;
	static final int UPDATE_CUR_POSITION_BY_HAND = 1001;

	static final int CHANGE_LANGUAGE = 600;
	static final int CHANGE_ASPECT_RATIO = 601;
	static final int CHANGE_QUALITY = 602;
	
	/**
	 * Declared without modifiers, yet as an interface field it is public static final like the
	 * rest.
	 */
	int ON_ERROR_EXITPLAY = 299;
	
}
