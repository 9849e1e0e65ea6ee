package com.youku.player.entity;

/** A subtitle or other file attached to a video. */
public class Attachment {
	public String type;
	public String attrachmenturl;
	public String lang;
}
