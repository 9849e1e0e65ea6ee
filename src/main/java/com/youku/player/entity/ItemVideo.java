package com.youku.player.entity;

public class ItemVideo {
	public String videoid;
	public String title;
}
