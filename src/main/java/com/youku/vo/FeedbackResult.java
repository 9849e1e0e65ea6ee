/*
 * Result of submitting feedback: a message and an int error code.
 */
package com.youku.vo;

public class FeedbackResult {
	public String msg;
	public int error_code;
}
