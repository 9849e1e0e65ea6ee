package com.youku.player.manager;

import android.content.Context;

import com.youku.player.entity.Attachment;
import com.youku.player.entity.VideoInfo;
import com.youku.player.manager.datasource.PlayerDataSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Contract for driving one player and reading its state. Decode types, definitions and states are
 * plain ints, not enums, so any int compiles where one is expected. DEFINITION_LOW < MEDIUM < HIGH
 * numerically, so comparing values orders them by quality. StreamResultList checks decode types
 * only against DECODE_TYPE_SOFT, so HARD and AUTO take the same branch there.
 */
public interface PlayerController {

    /** 软解 ***/
    public static final int DECODE_TYPE_SOFT = 0;
    /** 硬解 ***/
    public static final int DECODE_TYPE_HARD = 1;
    /**
     * 根据机型自动选择解码方式
     */
    public static final int DECODE_TYPE_AUTO = 2;

    /**
     * 流畅
     */
    public static final int DEFINITION_LOW = 0;
    /**
     * 高清
     */
    public static final int DEFINITION_MEDIUM = 1;
    /**
     * 超清
     */
    public static final int DEFINITION_HIGH = 2;


    /** 播放器初始化状态 **/
    public static final int STATE_IDLE = 0;
    /** 播放器播放中 **/
    public static final int STATE_PLAYING = 1;
    /** 播放器播放暂停状态 **/
    public static final int STATE_PAUSED = 2;
    /** 播放器播放完毕状态 **/
    public static final int STATE_COMPLETED = 3;
    /** 播放器播放错误状态 **/
    public static final int STATE_ERROR = 4;

    /***********************************************************
                        public methods
     **********************************************************/

    /**
     * 播放器初始化
     *
     * @param context
     */
    public abstract void init(Context context);

    /**
     * 播放上一个
     */
    public abstract void previous();

    /**
     * 暂停播放器
     */
    public abstract void pause();

    /**
     * 播放器开始播放
     */
    public abstract void play();

    /**
     * 添加播放监听
     * 
     * @param mOnPlayListener
     */
    public abstract void addPlayListener(PlayEvent.StateListener mOnPlayListener);

    /**
     * 添加播放控制效果
     * 
     * @param eventListener
     */
    public abstract void addEventListener(PlayEvent.PlayUiListener eventListener);

    /**
     * 播放或暂停。<br>
     */
    public abstract void playOrPause();

    /***********************************************************
                        play information
     **********************************************************/

    /**
     * 获取播放时长 (单位：毫秒)
     * 
     * @return duration 时长
     */
    public abstract int getDuration();

    /**
     * 获取缓冲进度 (单位：毫秒)
     * 
     * @return 时长
     */
    public abstract int getSecondProgress();

    /**
     * 获取视频时长 (单位：毫秒)
     * 
     * @return 时长
     */
    public abstract int getVideoDuration();

    /**
     * 设置播放模式
     * 
     * @param mode 播放模式
     */
    public abstract void setPlayMode(int mode);

    /**
     * 播放器是否正在播放
     * 
     * @return true 正在播放
     */
    public abstract boolean isPlaying();

    /**
     * 播放器是否正在缓冲
     */
    public abstract boolean isBuffering();

    /**
     * 快进
     * 
     * @param sec 秒数
     * @return true
     */
    public abstract boolean seekForward(int sec);

    /**
     * 设置播放位置
     * 
     * @param msec 播放位置
     */
    public abstract boolean seekTo(int msec);

    /**
     * 播放指定序号
     * 
     * @param index 序号
     */
    public abstract void playIndex(int index);

    /**
     * 获取当前画质
     */
    public abstract int getCurrentDefinition();

    /***
     * 获取播放状态
     */
    public abstract int getPlayState();

    /***
     * 获取当前播放的缓冲百分比
     */
    public abstract int getBufferedPercent();

    /** 设置音量 */
    public void setVolume(Float left, Float right);

    /**
     * 获取解码类型
     */
    public int getDecodeType();

    public boolean isAdPlaying();

    /**
     * 设置播放器数据源
     * 
     * @param dataSource
     */
    public void setDataSource(PlayerDataSource dataSource);

    /**
     * 转换语种
     * 
     * @param language 传入要切换的语种
     * @return true 操作成功
     */
    public boolean selectLanguage(VideoInfo.LanguageBean language);

    /**
     * 设置字幕语言
     * 
     * @param langCode
     */
    public void setSubtitleLang(String langCode);

    /**
     * 播放下一个
     * 
     * @param auto
     */
    public void next(boolean auto);

    /***
     * 停止播放
     * 
     * @param resumable 是否可续播
     * @param isInit
     */
    public void stop(boolean resumable, boolean isInit);

    /**
     * 是否正在播放前贴广告
     */
    public boolean isPreAdPlaying();

    /**
     * 设置解码类型
     */
    public void setDecodeType(final int type);

    /**
     * 是否为点播或者直播
     */
    public abstract boolean isLive();

    /**
     * 切换画质
     * 
     * @param definition
     */
    public abstract boolean changeDefinition(int definition);

    public int getQualityIndex(boolean upOrDown);

    /**
     * 获取当前播放位置 (单位：毫秒)
     */
    public abstract int getCurrentPosition();

    /**
     * 获取播放信息
     */
    public abstract PlayInfo getPlayInfo();

    public abstract ArrayList<Attachment> getAttachments();

    public abstract List<Integer> getSupportDefinitions();

    public abstract boolean seekBackward(int sec);

    /**
     * 追加绘制监听
     * 
     * @param mscreenCaptureListener
     */
    public abstract void addFrameListener(com.youku.player.manager.render.FrameListener mscreenCaptureListener);
}
