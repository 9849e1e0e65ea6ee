/*
 * Result of a guid check: a status string and an int result.
 */
package com.youku.vo;

public class GuidCheckResult {

	public String status;
	public int result;
}
