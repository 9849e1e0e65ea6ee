/*
 * Process-wide player preferences kept in static fields behind plain static getters and setters,
 * so every caller sees and overwrites the same values. Nothing is persisted or validated. Ints
 * start at 0 and strings at null until a setter runs. Access is unsynchronized, so writes from
 * different threads have no ordering guarantee.
 */
package com.youku.launcher.player;

public class Profile_TVPlayer {
	public static final int ALWAYS_HOOKUP = 1;

	private static int preferVideoLevel;

	private static int playMode;
	private static String language;
	private static int aspectRatio;

	private static String dlnaName;
	private static String playerType;
	
	private static String dpadKeyUpDownFunction;

	public static int getPreferVideoLevel() {
		return preferVideoLevel;
	}

	/**
	 * The int is stored exactly as given, with no range check.
	 */
	public static void setPreferVideoLevel(int preferVideoLevel) {
		Profile_TVPlayer.preferVideoLevel = preferVideoLevel;
	}

	public static int getPlayMode() {
		return playMode;
	}

	public static void setPlayMode(int playMode) {
		Profile_TVPlayer.playMode = playMode;
	}

	public static String getLanguage() {
		return language;
	}

	public static void setLanguage(String language) {
		Profile_TVPlayer.language = language;
	}

	public static int getAspectRatio() {
		return aspectRatio;
	}

	public static void setAspectRatio(int aspectRatio) {
		Profile_TVPlayer.aspectRatio = aspectRatio;
	}

	public static String getDlnaName() {
		return dlnaName;
	}

	public static void setDlnaName(String dlnaName) {
		Profile_TVPlayer.dlnaName = dlnaName;
	}

	public static String getPlayerType() {
		return playerType;
	}

	public static void setPlayerType(String playerType) {
		Profile_TVPlayer.playerType = playerType;
	}

	public static String getDpadKeyUpDownFunction() {
		return dpadKeyUpDownFunction;
	}

	public static void setDpadKeyUpDownFunction(String dpadKeyUpDownFunction) {
		Profile_TVPlayer.dpadKeyUpDownFunction = dpadKeyUpDownFunction;
	}
	
}
