/*
 * Wraps one update description with the response status and code.
 */
package com.youku.launcher.lib.data;

public class UpdateInfos {

	public UpdateInfo update; // 更新信息
	public String status;
	public int code;
}
