/*
 * Response made of a status and a result object holding one int switch flag.
 */
package com.youku.vo;

public class AppSwitchData {
	public String status;
	public result results;
	public class result {
		public int cibn_auth_switch;
	}
}
