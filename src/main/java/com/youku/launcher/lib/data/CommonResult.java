/*
 * Carries a status and message pair; isSuccess returns true only when status is "success" in any
 * letter case.
 */
package com.youku.launcher.lib.data;

public class CommonResult {

	public String status;
	public String msg;

	public boolean isSuccess() {
		// Calling equalsIgnoreCase on the literal means a null status gives false instead of
		// throwing.
		if ("success".equalsIgnoreCase(status)) {
			return true;
		}
		return false;
	}

}
