/*
 * Pairs each site with a fixed string code, read through getString.
 */
package com.youku.player.manager;

public enum Site {
	YOUKU("1"),
	TUDOU("2");

	private final String value;

	Site(String value) {
		this.value = value;
	}

	public String getString() {
		return value;
	}
}
