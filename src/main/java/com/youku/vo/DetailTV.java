/*
 * Response pairing a status with one Details object.
 */
package com.youku.vo;

import com.youku.lib.data.Details;

public class DetailTV {
	public String status;
	public Details detail;
}
