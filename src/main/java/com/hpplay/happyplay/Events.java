package com.hpplay.happyplay;

/** Media types of a session; video is 0. */
public final class Events {
	public static final int PHOTO = 1;
	public static final int SLIDESHOW = 2;
}
