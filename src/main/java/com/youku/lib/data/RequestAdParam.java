/*
 * Collects the parameters for an ad request. Setters return this so calls can be chained.
 * playerType, deviceType, aw and version have getters only, so they always keep their initial
 * values. convertVideoLevel2Dq turns a numeric video level into one of the DQ_ strings that setDq
 * accepts.
 */
package com.youku.lib.data;

/**
 * 请求广告参数
 *
 */
public class RequestAdParam {

    public static final String DQ_FLV = "flv";
    public static final String DQ_MP4 = "mp4";
    public static final String DQ_HD2 = "hd2";
    public static final String DQ_1080P = "1080p";
    public static final String DQ_4K = "4k";


    private int site;
    private int position;
    private boolean fullscreen;
    /**
     * Starts as mp4, which is what convertVideoLevel2Dq returns for level 1.
     */
    private String dq = DQ_MP4;
    private String playerType = "tvdevice";
    private String deviceType = "tv"; // 投放设备来源
    private String aw = "a"; // 广告播放时，视频的播放网络
    /**
     * Unlike the fixed fields above, rst has a setter and can be replaced.
     */
    private String rst = "m3u8"; // 广告播放协议
    private String version = "1.0";//版本号
    /**
     * This field and the ones after it stay null until their setters are called.
     */
    private String os; //系统型号
    private String osv; //系统版本号
    private String dvh; //设备显示屏的高度
    private String dvw; //设备显示屏的宽度
    private String aid;//设备标识
    private String uuid;//用户唯一标识ID
    private String mdl;//设备型号
    private boolean changingLan;//切换语言时请求广告

    /**
     * Levels 0 to 4 map in order to flv, mp4, hd2, 1080p and 4k, so 2 gives hd2. Any other level
     * returns an empty string, not null.
     */
    public static String convertVideoLevel2Dq(int videoLevel) {
        String result = "";
        switch (videoLevel) {
            case 0:
                result = DQ_FLV;
                break;
            case 1:
                result = DQ_MP4;
                break;
            case 2:
                result = DQ_HD2;
                break;
            case 3:
                result = DQ_1080P;
                break;
            case 4:
                result = DQ_4K;
                break;
        }
        return result;
    }

    public boolean isChangingLan() {
        return changingLan;
    }

    /**
     * Returns this so calls chain, e.g. new
     * RequestAdParam().setSite(1).setPosition(2).setFullscreen(true).
     */
    public RequestAdParam setChangingLan(boolean changingLan) {
        this.changingLan = changingLan;
        return this;
    }

    public int getSite() {
        return site;
    }

    public RequestAdParam setSite(int site) {
        this.site = site;
        return this;
    }

    public int getPosition() {
        return position;
    }

    public RequestAdParam setPosition(int position) {
        this.position = position;
        return this;
    }

    public boolean isFullscreen() {
        return fullscreen;
    }

    public RequestAdParam setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
        return this;
    }

    public String getDq() {
        return dq;
    }

    public RequestAdParam setDq(String dq) {
        this.dq = dq;
        return this;
    }

    public String getPlayerType() {
        return playerType;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getAw() {
        return aw;
    }

    public String getRst() {
        return rst;
    }

    public RequestAdParam setRst(String rst) {
        this.rst = rst;
        return this;
    }

    public String getVersion() {
        return version;
    }

    public String getOs() {
        return os;
    }

    public RequestAdParam setOs(String os) {
        this.os = os;
        return this;
    }

    public String getOsv() {
        return osv;
    }

    public RequestAdParam setOsv(String osv) {
        this.osv = osv;
        return this;
    }

    public String getDvh() {
        return dvh;
    }

    public RequestAdParam setDvh(String dvh) {
        this.dvh = dvh;
        return this;
    }

    public String getDvw() {
        return dvw;
    }

    public RequestAdParam setDvw(String dvw) {
        this.dvw = dvw;
        return this;
    }

    public String getAid() {
        return aid;
    }

    public RequestAdParam setAid(String aid) {
        this.aid = aid;
        return this;
    }

    public String getUuid() {
        return uuid;
    }

    public RequestAdParam setUuid(String uuid) {
        this.uuid = uuid;
        return this;
    }

    public String getMdl() {
        return mdl;
    }

    public RequestAdParam setMdl(String mdl) {
        this.mdl = mdl;
        return this;
    }
}
