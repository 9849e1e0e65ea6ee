/*
 * Integer codes for messages posted to the player activity's handler, so each value must stay
 * distinct. Interface fields are implicitly public static final, so the bare and fully modified
 * declarations mean the same thing.
 */
package com.youku.newplayer.utils;

public interface MessageID {

    int REQUEST_PLAYURL = 2014;

    int SERIAL_NEXT_VIDEO = 2000;

    /**
     * Sent by InterruptProcessor when an interrupt arrives with no internet connection.
     */
    int RETRY_NO_NETWORK = 2021;

    /**
     * Sent by InterruptProcessor once the retry count reaches 3.
     */
    int RETRY_FAILED = 2022;

    int GO_PLAY = 2013;

    /**
     * 显示播放速度
     */
    public static final int SHOW_SPEED = 2015;

    /**
     * 支付成功
     */
    public static final int PAY_SUCCESS = 2016;

    /**
     * 视频播放完成后执行的相关操作
     */
    public static final int TO_END = 249;
    /**
     * 视频加载完成
     */
    public static final int ON_LOADED = 250;
    /**
     * 视频开始加载
     */
    public static final int ON_LOADING = 251;
    /**
     * 播放结束后出现页面
     */
    public static final int ON_COMPLETION = 252;
    /**
     * 发布变化大窗口消息
     */
    public static final int ON_SWITCH_LARGE = 253;
    /**
     * 发布变化小窗口消息
     */
    public static final int ON_SWITCH_SMALL = 254;
    /**
     * 播放位置更新
     */
    public static final int ON_CURRENT_POSITION_UPDATE = 256;
    /**
     * 播放超时
     */
    public static final int ON_TIME_OUT = 257;
    /**
     * 视频重置大小
     */
    public static final int ON_RESIZE_CURRENT = 259;
    /**
     * 播放发生错误
     */
    public static final int ON_ERROR = 260;
    /**
     * 发生错误退出播放
     */
    public static final int ON_ERROR_EXITPLAY = 299;
    /**
     * 播放暂停
     */
    int PLAYER_PAUSE = 201;
    /**
     * Sent by InterruptProcessor to resume playback after a pause, or after a retry or timeout.
     */
    int BACK_TO_PLAY_FROM_INTERRUPT = 700;

    int CHANGE_LANGUAGE = 600;
    int CHANGE_ASPECT_RATIO = 601;
    int CHANGE_QUALITY = 602;
    int CHANGE_QUALITY_LOGIN = 603;

    int PLAYER_SEEK = 205;
}
