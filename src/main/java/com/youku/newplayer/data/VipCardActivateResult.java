/*
 * Result of activating a VIP card: a status, a code, a description and time_end.
 */
package com.youku.newplayer.data;

public class VipCardActivateResult {

	public String status;
	public int code;
	public String desc;
	public long time_end;
	
}
