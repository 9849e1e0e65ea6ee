/*
 * A mutable holder for the video fields of an ad request. Each setter stores one value and returns
 * this so calls chain. Each getter returns the stored value unchanged, with no checks or defaults
 * applied.
 */
package com.youku.lib.data;

/**
 * 请求视频参数 (the video part of the ad request URL), set fluently like RequestAdParam; URLContainer.getVideoAdUrl reads it.
 */
public class RequestVideoParam {

    private String vid;
    private String format;
    private String languageCode;
    private String password;
    /**
     * Stays 0 until setSerial is called; the String fields stay null until set.
     */
    private int serial;
    private String streamcoding;

    /**
     * Example: new RequestVideoParam().setVid("v1").setSerial(2) leaves format, languageCode,
     * password and streamcoding null.
     */
    public RequestVideoParam setVid(String vid) {
        this.vid = vid;
        return this;
    }

    public RequestVideoParam setFormat(String format) {
        this.format = format;
        return this;
    }

    public RequestVideoParam setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
        return this;
    }

    public RequestVideoParam setPassword(String password) {
        this.password = password;
        return this;
    }

    public RequestVideoParam setSerial(int serial) {
        this.serial = serial;
        return this;
    }

    public RequestVideoParam setStreamcoding(String streamcoding) {
        this.streamcoding = streamcoding;
        return this;
    }

    public String getVid() {
        return vid;
    }

    public String getFormat() {
        return format;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public String getPassword() {
        return password;
    }

    public int getSerial() {
        return serial;
    }

    public String getStreamcoding() {
        return streamcoding;
    }
}
