/*
 * The two moments an advert reports: when it starts and when it completes.
 */
package com.youku.player.manager;

public enum AdvertShow {
	AD_SHOW_START,
	AD_SHOW_COMPLETE
}
