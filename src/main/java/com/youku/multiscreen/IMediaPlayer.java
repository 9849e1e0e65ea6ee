package com.youku.multiscreen;

/**
 * Common player entry point for DLNA and AirPlay sessions.
 */
public interface IMediaPlayer {

    /**
     * NONE marks no active session; AirplayProxy.stop resets to it.
     */
    public enum ServiceType {
        NONE, AIRPLAY, DLNA
    };

    /**
     * DLNA和AIRPLAY 在开始的时候都要调用此接口
     * 
     * @param clipURL
     * @param start_position
     *            开始时间
     */
    void onStart(String clipURL, float start_position, ServiceType serviceType);

    /**
     * DLNA 开始一个新的图片
     * 
     * @param path
     * @param duration
     *            图片显示时长
     * @param count
     *            要显示图片的总数
     */
    void onNewPhoto(String path, String duration, int count);

    /**
     * 停止播放slideshow
     */
    void onStopSlideShow();

    /**
     * 停止图片activity
     */
    void onStopPhotoActivity();

    /**
     * airplay的图片activity是否开启
     * 
     * @return
     */
    boolean isAirplayPhotoActivityStarted();

    /**
     * 处理aireplay的image数据buffer
     * 
     * @param buf
     */
    void onStart(byte[] buf);
}
