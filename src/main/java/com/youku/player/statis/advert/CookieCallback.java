package com.youku.player.statis.advert;

/** Lets the app keep the ad cookie itself. */
public interface CookieCallback {
	void updateAdCookie(String cookie);

	String getAdCookie();
}
