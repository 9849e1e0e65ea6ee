package com.youku.player.statis.advert;

/**
 * 广告统计曝光实体类
 *
 */
public class AdvertItem {

    /**
     * Values of the start field. AdvertManager reports START_SUS and START_SUE to the play
     * tracker; START_SU items are only sent as exposures.
     */
    public static final int START_SUS = 0; // 开始曝光的广告

    public static final int START_SUE = 1; // 结束曝光的广告

    public static final int START_SU = 2; // 普通曝光的广告

    /**
     * 1:第一方点击的曝光(AdSDK点击的曝光数据).
     */
    public static final int EXPOSE_TYPE_FIRST = 1; // 第一方点击的曝光(AdSDK点击的曝光数据)

    /**
     * 2:第二方点击的曝光(问道给的点击的曝光数据).
     */
    public static final int EXPOSE_TYPE_SECOND = 2; // 第二方点击的曝光(问道给的点击的曝光数据)

    /**
     * 3:第三方点击的曝光(应用添加的第三方点击曝光数据).
     */
    public static final int EXPOSE_TYPE_THIRD = 3; // 第三方点击的曝光(应用添加的第三方点击曝光数据)

    /**
     * 曝光URL
     */
    private String exposedUrl;

    /**
     * 曝光时间点
     */
    private int exposedTime; // 曝光时间单位s

    /**
     * 广告曝光类型<br>
     * 1:表示使用AdSDK发送<br>
     * 2:表示使用原来方式发送(后期需要废弃掉的!!!)<br<br>
     * 3:第三方曝光
     */
    private int exposedType;

    /**
     * 广告类型<br>
     * ADVERT_TYPE_VAL=0;//视频,<br>
     * ADVERT_TYPE_IML=1;//图片<br>
     * ADVERT_TYPE_APPINSTALL=2;//应用安装<br>
     * ADVERT_TYPE_TXT=3;//文字
     */
    private int type;

    /**
     * 广告时长(单位s)
     */
    private int adLength = 0;

    /**
     * VAL-IE-ID
     */
    private String ie;

    /**
     * 0为开始播放上报的曝光 1为结束上报的曝光 2为普通曝光
     */
    private int start;

    /**
     * @return 曝光url
     */
    public String getExposedUrl() {
        return this.exposedUrl;
    }

    /**
     * @param 设置曝光url
     */
    public void setExposedUrl(String exposedUrl) {
        this.exposedUrl = exposedUrl;
    }

    /**
     * @return 曝光时间（单位秒）
     */
    public int getExposedTime() {
        return this.exposedTime;
    }

    /**
     * @param 设置曝光时间（单位秒）
     */
    public void setExposedTime(int exposedTime) {
        // Seconds from the start of the whole ad sequence, not of this one ad. AdvertManager adds
        // the lengths of earlier ads, so an end item with T 0 for a 10 s ad after a 15 s ad is
        // stored as 25.
        this.exposedTime = exposedTime;
    }

    /**
     * @return 曝光类型 1:表示使用AdSDK发送 2:表示使用原来方式发送(后期需要废弃掉的!!!) 3:第三方曝光
     */
    public int getExposedType() {
        return exposedType;
    }

    /**
     * @param exposedType:1:表示使用AdSDK发送 2:表示使用原来方式发送(后期需要废弃掉的!!!)3:第三方曝光
     */
    public void setExposedType(int exposedType) {
        // Only 1 (EXPOSE_TYPE_FIRST) is sent through the AdSDK; every other value, including 0,
        // goes out as a plain request. AdvertManager keeps type 0 items with start 0 or 1 for
        // playback statistics.
        this.exposedType = exposedType;
    }

    /**
     * @return 获取广告类型
     */
    public int getType() {
        return type;
    }

    /**
     * @param type，设置广告类型
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * @description:获取广告时长
     * @return
     */
    public int getAdLength() {
        return adLength;
    }

    /**
     * @description：设置广告时长
     * @param adLength
     */
    public void setAdLength(int adLength) {
        this.adLength = adLength;
    }

    /**
     * @description：获取VAL-IE-ID
     * @return the iE
     */
    public String getIe() {
        return ie;
    }

    /**
     * @param iE the iE to set
     */
    public void setIe(String iE) {
        ie = iE;
    }

    /**
     * @description:获取状态 0为开始播放上报的曝光 1为结束上报的曝光 2为普通曝光
     * @return the start
     */
    public int getStart() {
        return start;
    }

    /**
     * @param start the start to set
     */
    public void setStart(int start) {
        this.start = start;
    }

    /**
     * Leaves out adLength, ie and start, so a logged start exposure looks the same as an end
     * exposure.
     */
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("type=" + type + " , exposedTime=" + exposedTime + ",exposedType=" + exposedType + ",exposedUrl=" + exposedUrl);
        return sb.toString();
    }

}
