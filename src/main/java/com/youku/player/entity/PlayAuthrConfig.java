package com.youku.player.entity;

/** Player authorization; valid is 0 until the config loader sets it. */
public class PlayAuthrConfig {
	public int valid;

	public PlayAuthrConfig() {
	}

	public PlayAuthrConfig(int valid) {
		this.valid = valid;
	}
}
