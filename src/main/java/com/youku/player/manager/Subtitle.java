/*
 * Choices for subtitle text: three sizes and three colours.
 */
package com.youku.player.manager;

public class Subtitle {
	public enum Size {
		SMALL,
		MIDDLE,
		LARGE
	}

	public enum Color {
		WHITE,
		YELLOW,
		BLUE
	}
}
