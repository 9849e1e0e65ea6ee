/*
 * The four kinds of advert slot the player distinguishes: pre, mid, back and pause.
 */
package com.youku.player.manager;

public enum AdvertType {
	ADVERT_PRE,
	ADVERT_MID,
	ADVERT_BACK,
	ADVERT_PAUSE
}
