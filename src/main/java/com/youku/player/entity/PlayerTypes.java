package com.youku.player.entity;

/**
 * Decode type per definition from the decode config (0 = system player).
 */
public class PlayerTypes {
	public int flvhd;
	public int hd;
	public int hd2;
	public int hd3;
	public int h265;

	public PlayerTypes() {
	}

	public PlayerTypes(int type) {
		flvhd = hd = hd2 = hd3 = h265 = type;
	}
}
