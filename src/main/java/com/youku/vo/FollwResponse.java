/*
 * Response to a follow request: a status string and an int code.
 */
package com.youku.vo;

public class FollwResponse {
	public String status;
	public int code;
}
