package com.hpplay.happyplay;

/** Category names of the AirPlay event protocol. */
public final class MediaCategory {
	public static final String DEFAULT = "video";
	public static final String PHOTO = "photo";
}
