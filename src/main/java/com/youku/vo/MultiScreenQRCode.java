/*
 * Multi-screen QR code response: status, QR code string and an int code.
 */
package com.youku.vo;

public class MultiScreenQRCode {
	public String status;
	public String qrcode;
	public int code;
}
