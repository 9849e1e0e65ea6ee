/*
 * Lists the signal source kinds, each with a numeric code.
 */
package com.youku.launcher.lib.data;

public enum SignalSourceType {

	/*
	 * 0, default
	 * 1, rotate
	 * 2, live
	 * 3, others
	 */

	DEFAULT(0), ROTATE(1), LIVE(2), OTHERS(3);

	private int value = 0;

	private SignalSourceType(int value) {
		this.value = value;
	}

	/**
	 * Maps codes 0 to 3 back to constants; any other code returns null, whereas the built-in
	 * valueOf(String) throws.
	 */
	public static SignalSourceType valueOf(int value) {
		switch (value) {
		case 0:
			return DEFAULT;
		case 1:
			return ROTATE;
		case 2:
			return LIVE;
		case 3:
			return OTHERS;
		default:
			return null;
		}
	}

	public int value() {
		return value;
	}

}
