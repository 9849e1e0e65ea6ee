package com.youku.player.entity;

public class SidData {
	public String token;
	public String oip;
	public String sid;
}
