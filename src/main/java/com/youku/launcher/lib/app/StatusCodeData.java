/*
 * A plain holder that pairs an integer code with a status string.
 */
package com.youku.launcher.lib.app;

public class StatusCodeData {
	public int code;
	public String status;
}
