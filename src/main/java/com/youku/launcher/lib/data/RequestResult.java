/*
 * Holds a response's numeric code and status string.
 */
package com.youku.launcher.lib.data;

public class RequestResult {

	public int code;
	public String status;
	
	public RequestResult() {
		
	}
}
