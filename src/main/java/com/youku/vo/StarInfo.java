/*
 * Person info response: status, encryption flag and the person's details.
 */
package com.youku.vo;

public class StarInfo {
	//是否加密＝1，不加密＝0
	public int encrypt_type;
	public String status;
	public StarInfoResult results;
}
