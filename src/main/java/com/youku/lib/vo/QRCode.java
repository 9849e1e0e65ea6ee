/*
 * QR code response: status, code, the image as a Base64 string and a qrcode_url string.
 */
package com.youku.lib.vo;

public class QRCode {
    public String status;
    public int code;
    public String img_base64;
    public String qrcode_url;
}
