/*
 * Holds a response status string and a boolean result.
 */
package com.youku.launcher.lib.data;

public class StatusResultData {
	public String status;
	public boolean result;
}
