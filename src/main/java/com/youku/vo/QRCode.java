/*
 * QR code response: status, QR code URL, an int code and the image as base64 text.
 */
package com.youku.vo;

public class QRCode {
	public String status;
	public String qrcode_url;
	public int code;
	public String img_base64;
}
