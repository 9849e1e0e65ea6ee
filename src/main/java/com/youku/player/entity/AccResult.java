/*
 * Plain holder of a reply's status string and numeric code.
 */
package com.youku.player.entity;

public class AccResult {
	public String status;
	public int code;
}
