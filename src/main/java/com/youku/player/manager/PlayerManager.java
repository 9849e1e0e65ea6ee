/*
 * Runs playback through one shared manager. It takes play data from a PlayerDataSource, picks a
 * stream by definition and decode type, creates a BasePlayer, and passes the player's callbacks on
 * as numeric events to one state listener, one frame listener and one UI listener. Commands that
 * replace the current item (next, previous, index, definition, language) and ad-end signals are
 * posted to a Handler; each one stops through stopInner and then restarts through startPlay or a
 * new data request. The nested AdPlayer puts pre-roll and mid ads into the same player field, so
 * while isPlayingAd is true, navigation, seek, definition and language requests are refused.
 * Fields such as startPosition, needContinuePlay and currentDefinition outlive a stop, so a
 * resumable restart continues where playback left off.
 */
package com.youku.player.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.youku.player.PreloadCallback;
import com.youku.player.base.api.RequestParam;
import com.youku.player.base.api.ThreadTools;
import com.youku.player.base.api.YoukuPlayerClient;
import com.youku.player.base.api.exception.ParseException;
import com.youku.player.base.api.exception.PlayerException;
import com.youku.player.base.entity.HardwarePlayer;
import com.youku.player.base.logger.LG;
import com.youku.player.base.parser.SubtitleParser;
import com.youku.player.base.task.TaskStatusListener;
import com.youku.player.base.utils.CloseUtil;
import com.youku.player.base.utils.CookieHelper;
import com.youku.player.base.utils.PlayerUACheckUtils;
import com.youku.player.base.utils.QualityConvertUtil;
import com.youku.player.base.utils.StringUtil;
import com.youku.player.base.utils.TimerUtil;
import com.youku.player.entity.AdInfo;
import com.youku.player.entity.Attachment;
import com.youku.player.entity.PlayItemBuilder;
import com.youku.player.entity.VideoInfo;
import com.youku.player.manager.datasource.PlayAdImageCallback;
import com.youku.player.manager.datasource.PlayItem;
import com.youku.player.manager.datasource.PlayerDataSource;
import com.youku.player.manager.render.FrameListener;
import com.youku.player.manager.strategy.PlayerDefinition;
import com.youku.player.manager.strategy.PlayerSelector;
import com.youku.player.player.BasePlayer;
import com.youku.player.player.SystemPlayer;
import com.youku.player.player.YoukuPlayer;
import com.youku.player.setting.PlayerSettings;
import com.youku.player.statis.advert.AdvertManager;
import com.youku.player.statis.data.PlayStatis;
import com.youku.player.statis.vv.TrackStatistics;
import com.youku.player.utils.GetData;
import com.youku.player.widget.PauseAdvertView;
import com.youku.player.widget.VideoView;
import com.youku.player.widget.YoukuScreenView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class PlayerManager implements PlayerDataSource.PlayerDataListener, PlayerController {

    private static final String TAG = "PlayerManager";

    /** Milliseconds per second */
    private static final int MILLIS_PER_SECOND = 1000;

    /** Milliseconds before the end at which the next movie is preloaded */
    public static final int PRELOAD_WINDOW_MS = 150 * MILLIS_PER_SECOND;

    /** Timestamps used for load time logging. */
    public static long adEndTime = 0;
    /**
     * startPlayer stamps startPlayTime when it hands the path to the player, and handleMessage
     * stamps adEndTime when an ad ends. onPrepared only subtracts them for timing output.
     */
    public static long startPlayTime = 0;

    private PlayEvent.SimpleListener padAdvertListener;
    /**
     * Set by addEventListener. When it is a screen view instance, the pause ad image, subtitles
     * and the pre-roll attachment check also use it.
     */
    private PlayEvent.PlayUiListener videoViewListener;
    /**
     * The single receiver of every numeric event. The constructor points it at the
     * PlayEventDispatcher singleton, and addPlayListener replaces it rather than adding a second
     * receiver.
     */
    private PlayEvent.StateListener playEventListener;
    /**
     * Receives captured frames and video size changes. It starts as the dispatcher and
     * addFrameListener replaces it.
     */
    private FrameListener renderListener;
    private Context context;

    /* 一些重要的字段 */
    // 缓存播放数据的对象
    private PlayInfo playInfo;
    // 支持的清晰度信息
    private List<Integer> supportedDefinitions;
    // 当前清晰度
    private int currentDefinition;
    /**
     * Start offset in ms for the next startPlayer. A fresh start takes it from the play info, a
     * resumable stop takes it from the stopped position, and a non-resumable stop resets it to 0.
     */
    private int startPosition;
    /**
     * Derived from currentDefinition by definitionToVideoType when a stream matches. A
     * non-resumable stop resets it to 3, and the ad player reuses whatever value is left.
     */
    private int videoType;
    private String currentPath;
    /**
     * Passed to player.setMode by both the main and ad paths. Only setPlayMode and a non-resumable
     * stop, which resets it to 0, change it.
     */
    private int playMode;

    /**
     * True after a resumable stop, and also set whenever the player reports a non-stopped state
     * change. While it is true, onRegularInited keeps startPosition and currentDefinition instead
     * of reloading them, and preloadMovie starts at 0.
     */
    private boolean needContinuePlay;

    /**
     * Starts at -1. startPlayer copies it from the chosen stream, the ad player turns 2 into 1,
     * and switchDecodeType sets it to 2 or 1.
     */
    private int decodeType;

    private PlayerDataSource dataSource = null;
    private BasePlayer player = null;

    /**
     * Updated only on buffering callbacks of type 1, so it keeps the last percent reported before
     * buffering ended.
     */
    private int bufferPercent;

    /**
     * Published to TrackStatistics by updateStatsStartTime. It holds the resume point, raised to
     * the head point when the head is skipped.
     */
    private int skipHeaderTime;

    /**
     * Compared with each player state callback so that repeats are dropped. onError sets it to the
     * value getPlayStateOf uses for stopped.
     */
    private int lastPlayState;

    /**
     * True only while handleMessage runs startPlay for a quality switch. During that time
     * onRegularInited keeps firstBuffering as it is and does not send the play type event again.
     */
    private boolean switchingQuality;

    /** There is a action for playing video */
    public AtomicBoolean playActionFlag = new AtomicBoolean(true);

    /**
     * Created once in the constructor. It plays ads through the manager's own player field rather
     * than a second player.
     */
    private AdPlayer adPlayer;

    private static PlayerManager instance;

    /**
     * showPauseAdImage reads this flag after its download. A true value, meaning play was asked
     * for in the meantime, makes it drop the pause image.
     */
    public void setPlayAction(boolean flag) {
        this.playActionFlag.set(flag);
    }

    /**
     * Together with skipHeaderNotified, a latch so that each skip notice is sent once per item.
     * releasePlayInfo clears both on a non-resumable stop.
     */
    private boolean skipTailNotified = false;
    private boolean skipHeaderNotified = false;

    /**
     * Replaced on every initSubtitle. The download callback compares its captured parser against
     * this field, so a download that finishes late does not initialize a newer parser.
     */
    private SubtitleParser subtitleParser;

    /**
     * Makes the next-video preload fire once per item. It is cleared by init, by non-resumable
     * stops, after a quality switch and after a language change.
     */
    private AtomicBoolean preloadTriggered = new AtomicBoolean(false);
    // Invoke this callback when there is a logic to start preloading
    private PreloadCallback preloadCallback = null;

    /**
     * Set and cleared by mid-ad actions that the player reports. isAdPlaying treats it as an ad
     * playing even when advertState is idle.
     */
    private AtomicBoolean midAdvertPlaying = new AtomicBoolean(false);

    /**
     * The null check runs inside the lock, so several getInstance callers that all saw null still
     * create only one manager.
     */
    private static synchronized void createInstance() {
        if (instance == null)
            instance = new PlayerManager();
    }

    /**
     * Checks for null without the lock first. After release clears instance, the next call builds
     * a fresh manager with a new AdPlayer and a new handler.
     */
    public static PlayerManager getInstance() {
        if (instance == null)
            createInstance();
        return instance;
    }

    /* 私有的构造函数 */
    private PlayerManager() {
        this.dataSource = null;
        this.player = null;
        // Read here, then read again by onRegularInited on every fresh start.
        this.currentDefinition = PlayerSettings.getPreferDefinition();
        this.needContinuePlay = false;
        this.adPlayer = new AdPlayer();
        this.playMode = 0;
        this.lastPlayState = 0;
        this.decodeType = -1;
        this.switchingQuality = false;

        // The dispatcher is registered for both state and frame events. Later addPlayListener or
        // addFrameListener calls replace it.
        this.addPlayListener(PlayEventDispatcher.getInstance());
        this.addFrameListener(PlayEventDispatcher.getInstance());
    }

    /**
     * Must be called before anything that reads context, such as settings, the subtitle language
     * or the image download. It also re-arms the one-shot next-video preload.
     */
    @Override
    public void init(Context context) {
        this.context = context;
        preloadTriggered.set(false);
    }

    @Override
    public PlayInfo getPlayInfo() {
        return this.playInfo;
    }

    /**
     * When set, preloadNextVideoByPosition calls this callback instead of starting the built-in
     * background request.
     */
    public void setPreloadCallback(PreloadCallback callback) {
        preloadCallback = callback;
    }

    /**
     * Saves the language and then rebuilds the parser from the current play info. With subtitles
     * disabled or an empty code, nothing is saved.
     */
    @Override
    public void setSubtitleLang(String langCode) {
        LG.d(TAG, "setSubtitleLang");

        if (!SubtitleParser.subtitleFuncIsEnable()) {
            LG.d(TAG, "setSubtitleLang is close.");
            return;
        }

        if (StringUtil.isEmpty(langCode)) {
            LG.d(TAG, "langCode is null.");
            return;
        }

        LG.d(TAG, "setSubtitleLang langCode : " + langCode);
        // 保存字幕的lang_code到配置文件
        PlayerSettings.setSubtitleLangcode(context, langCode);

        initSubtitle();
    }

    /**
     * Returns null rather than an empty list when subtitles are off, no play info is loaded, or
     * the play info has no attachments. Otherwise it returns the play info's own list.
     */
    @Override
    public ArrayList<Attachment> getAttachments() {
        if (!SubtitleParser.subtitleFuncIsEnable()) {
            LG.d(TAG, "getSubtitleLang is close.");
            return null;
        }

        if (playInfo == null) {
            LG.e(TAG, "getSubtitleLang mPlayInfo is null.");
            return null;
        }

        if (playInfo.attachments == null || playInfo.attachments.size() <= 0) {
            LG.e(TAG, "getSubtitleLang mPlayInfo.attachment is null.");
            return null;
        }

        LG.d(TAG, "getSubtitleLang.");
        return playInfo.attachments;
    }

    /**
     * A fresh uninitialized parser is installed before any check, so every early return leaves
     * subtitles blank until a later call succeeds.
     */
    private void initSubtitle() {
        LG.d(TAG, "initSubtitle start.");

        subtitleParser = new SubtitleParser();
        subtitleParser.setInit(false);

        if (playInfo == null) {
            LG.e(TAG, "initSubtitle mPlayInfo is null.");
            return;
        }

        if (playInfo.attachments == null || playInfo.attachments.size() <= 0) {
            LG.e(TAG, "initSubtitle mPlayInfo.attachment is null.");
            return;
        }

        String langCode = PlayerSettings.getSubtitleLangcode(context);
        if (StringUtil.isEmpty(langCode)) {
            LG.e(TAG, "initSubtitle langCode is null.");
            return;
        }

        int len = playInfo.attachments.size();
        // Picks the first attachment whose lang equals the saved code. With no match, index stays
        // 0 and the first attachment is used. For example, attachments [en, fr, de] with code de
        // give 2, and code ja gives 0.
        int index = 0;
        for (int i = 0; i < len; i++) {
            if (langCode.equals(playInfo.attachments.get(i).lang)) {
                index = i;
                break;
            }
        }

        Attachment attachment = playInfo.attachments.get(index);
        if (attachment == null) {
            LG.e(TAG, "initSubtitle attachment is null.");
            return;
        }

        // Only attachments typed subtitle are downloaded. Any other type at the chosen index
        // leaves subtitles off.
        if (!"subtitle".equals(attachment.type)) {
            LG.e(TAG, "initSubtitle type : " + attachment.type);
            return;
        }

        if (StringUtil.isEmpty(attachment.attrachmenturl)) {
            LG.e(TAG, "initSubtitle attrachmenturl is null.");
            return;
        }

        // Captured so the callback can tell whether this parser is still the current one when the
        // download finishes.
        final SubtitleParser parser = subtitleParser;
        DownloadManager.getInstance().startDownload(attachment.attrachmenturl, new TaskStatusListener() {

            @Override
            public void onTaskStatus(int status) {
                LG.d(TAG, "onTaskStatus status : " + status);

                // Only status 0 leads to parsing. The identity check drops a download whose parser
                // was since replaced or released, and hasInit prevents parsing twice.
                if (status == 0) {
                    if (parser == subtitleParser && !parser.hasInit()) {
                        parser.setInit(true);
                        // The file location is read from DownloadManager when the callback runs,
                        // not when the download was started.
                        parser.initSubtitleFile(DownloadManager.getInstance().getSaveDir(),
                                DownloadManager.getInstance().getSaveName());
                    }

                }
            }
        });

        LG.d(TAG, "initSubtitle end.");
    }

    @Override
    public void playOrPause() {
        LG.d(TAG, "func: playOrPause()");
    }

    @Override
    public void play() {
        LG.d(TAG, "func: play()");
        /* 播放检测 */
        if (!isReadyToPlay()) {
            return;
        }

        // With no player yet, the full start path runs, including the pre-roll check.
        if (null == player) {
            LG.d(TAG, "mPlayer is null.");
            startPlay(true);
            return;
        }

        // A paused player resumes at once. A preparing player only has autoplay turned on, so it
        // starts itself when ready. A stopped player is rebuilt through startPlay. Any other state
        // is left alone.
        if (player.isPaused()) {
            // 暂停状态
            LG.d(TAG, "player isPaused");
            player.setAutoPlay(true);
            player.start();
        } else if (player.isPreparing()) {
            // 准备状态
            LG.d(TAG, "player isPreparing");
            player.setAutoPlay(true);
        } else if (player.isStopped()) {
            // 停止状态
            LG.d(TAG, "player isStopped");
            startPlay(true);
        } else {
            LG.d(TAG, "player state : " + player.getPlayState());
        }

    }

    @Override
    public void pause() {
        LG.d(TAG, "pause");
        if (this.player == null) {
            LG.d(TAG, "player is null");
            return;
        }

        // A preparing player, or one in any other state, only has autoplay cleared, so a later
        // prepare does not start playback.
        if (player.isPlaying()) {
            LG.d(TAG, "player isPlaying");
            player.pause();
        } else if (player.isPreparing()) {
            LG.d(TAG, "player isPreparing");
            player.setAutoPlay(false);
        } else {
            LG.w(TAG, "player do nothing with pause");
            player.setAutoPlay(false);
        }

        // Counted whenever a player exists, even if it was not playing, but not when there is no
        // player.
        TrackStatistics.pauseTimes++;
    }

    @Override
    public void next(boolean auto) {
        LG.d(TAG, "next, auto:" + auto);
        if (isOperationBlocked())
            return;
        Message msg = handler.obtainMessage();
        msg.what = 8388615;
        // auto true becomes arg1 0. handleMessage reads arg1 0 as an automatic advance, reports
        // the stop as not from the user, and requests play data of type 1.
        msg.arg1 = auto ? 0 : 1;
        msg.sendToTarget();
    }

    @Override
    public void previous() {
        LG.d(TAG, "previous:");
        if (isOperationBlocked())
            return;

        Message msg = handler.obtainMessage();
        msg.what = 8388616;
        msg.sendToTarget();
    }

    @Override
    public void stop(boolean resumable, boolean isInit) {
        LG.d(TAG, "stop, resumable:" + resumable + " ,isInit : " + isInit);
        // isInit chooses INIT instead of STOP as the cause. Both are non-resumable stops marked as
        // coming from the user.
        stopInner(resumable, true, isInit ? PlayEventCode.INIT : PlayEventCode.STOP, -1);
    }

    /**
     * 页面销毁重置所有值.
     * 目的：防止内存泄漏.
     */
    public void release() {
        // Drops the context, the mid-ad manager and the data source, then clears the singleton so
        // the next getInstance builds a new manager. The player and the handler are left as they
        // are; stop deals with those.
        try {
            context = null;
            //内层广告管理器
            MiddleAdvertManager.getInstance().release();

            if (dataSource != null) {
                dataSource.release();
                dataSource = null;
            }

            //单例置空.
            instance = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pending handler messages are removed first, so a queued command cannot run against a player
     * that is half torn down. The position is saved while the player still exists. The player is
     * then released, overlays are hidden, play info is dropped unless the stop is resumable or
     * ended an ad, and subtitles are cleared.
     */
    private void stopInner(boolean resumable, boolean fromUser, int causeStop, int causeStopExtra) {
        LG.d(TAG, "stopInner, resumable:" + resumable + ", fromUser:" + fromUser + ", causeStop:" + causeStop + " ,causeStopExtra : " + causeStopExtra);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        // Must run before releasePlayer, because it reads player.getCurrentPosition for a
        // resumable stop.
        saveVideoPlayState(resumable, causeStop, causeStopExtra);
        saveAdPlayState(causeStop, causeStopExtra);
        releasePlayer();
        disableOverlay();
        releasePlayInfo(resumable, causeStop, causeStopExtra);
        releaseSubtitle();

        LG.d(TAG, "stopInner end");
    }

    /**
     * Play info survives a resumable stop and an ad completion or failure, because the startPlay
     * that follows needs its streams. Any other stop clears the streams and the per-item latches
     * and flags.
     */
    private void releasePlayInfo(boolean resumable, int causeStop, int causeStopExtra) {
        // 广告结束或失败时保留播放信息
        if (resumable || causeStop == PlayEventCode.AD_COMPLETE || causeStop == PlayEventCode.AD_FAIL) {
            return;
        }

        if (playInfo != null) {
            playInfo.clearStreams();
        }
        playInfo = null;

        skipTailNotified = false;
        skipHeaderNotified = false;

        preloadTriggered.set(false);

        skipHeaderTime = 0;

        this.midAdvertPlaying.set(false);

        LG.d(TAG, "releasePlayInfo mPlayInfo is null.");
    }

    private void releasePlayer() {
        if (null != player) {
            // Stopped first when still active, then released. The field is set to null so getters
            // fall back to 0.
            if (!player.isStopped()) {
                player.stop();
            }
            player.release();
            player = null;
        }
    }

    private void disableOverlay() {
        if (videoViewListener != null) {
            videoViewListener.waterMarkEnable(false);
            if (videoViewListener instanceof YoukuScreenView) {
                ((YoukuScreenView) videoViewListener).setUpdateSubtitleViewGone();
            }
        }
    }

    private void releaseSubtitle() {
        if (subtitleParser != null) {
            // The downloaded subtitle file is deleted only if the parser had reached init.
            if (subtitleParser.hasInit()) {
                DownloadManager.getInstance().deleteDownloadedFile();
            }
            subtitleParser.setInit(false);
            subtitleParser = null;
        }
        LG.d(TAG, "releaseSubtitle");
    }

    public void startPreloadNextVideo() {
        // Runs the request on a background thread because preloadNextMovieRequest blocks on the
        // player client's network request.
        ThreadTools.getInstance().startNormalThread(new Runnable() {

            @Override
            public void run() {
                PlayerManager.this.preloadNextMovieRequest();

            }
        }, "preloadNextVideoRequestNotify");
    }

    /**
     * Returns a path only for switching inside the player. P2P vod must be on, and the stream for
     * the current definition and decode type must have sourceType 1 and a path that is non-empty
     * and does not start with http. Every other case returns null.
     */
    public String getSwitchDefinitionPath() {
        String ret = null;
        if (playInfo == null || playInfo.streams == null) {
            LG.e(TAG, "getSwitchDefinitionPath mPlayInfo is null.");
            return ret;
        }

        if (!PlayerUACheckUtils.isStartP2PVod()) {
            LG.d(TAG, "getSwitchDefinitionPath p2p is not start. path is null.");
            return ret;
        }

        int decodeType = getDecodeTypeByDefinition();

        LG.d(TAG, "getSwitchDefinitionPath mCurrentDefinition : " + currentDefinition + " ,currentDecodeType : " + decodeType);

        PlayerSelector result = null;
        result = playInfo.streams
                .getResultByDefinitionAndType(
                        QualityConvertUtil.definition2Quality(currentDefinition),
                        decodeType);

        // 只取支持P2P的path.
        if (result != null && result.config.sourceType == 1) {
            // For example, a path beginning with http returns null even though a stream matched.
            final String tmpPath = result.config.path;
            if (TextUtils.isEmpty(tmpPath) || tmpPath.startsWith("http")) {
                LG.d(TAG, "getSwitchDefinitionPath p2p is start. path is null.");
                return ret;
            }

            ret = tmpPath;
            LG.d(TAG, "getSwitchDefinitionPath path : " + ret);
        } else {
            LG.d(TAG, "getSwitchDefinitionPath p2p is start. path is null.");
        }

        return ret;
    }

    @Override
    public boolean changeDefinition(int definition) {
        boolean isSwitched = false;

        if (!isOperationBlocked()) {
            currentDefinition = definition;
            // With no player or a live item, the switch becomes a full restart through message
            // 8388624, which carries the current position (0 when there is no player). Otherwise
            // the player switches in place and reports back through switchDefinitionListener,
            // which posts the same message. currentDefinition is updated before either path, so
            // both use the new value.
            if (player == null || isLiveType()) {
                LG.d(TAG, "changeDefinition switchDefintionVideo ");

                Message msg = handler.obtainMessage();
                msg.what = 8388624;
                msg.arg1 = player == null ? 0 : player.getCurrentPosition();
                msg.sendToTarget();
            } else {
                LG.d(TAG, "changeDefinition switchDefintionVideo.");
                // May be null, and null is passed to the player as it is.
                String definitionPath = getSwitchDefinitionPath();
                player.switchDefintionVideo(definitionPath);
            }
            isSwitched = true;
        }
        return isSwitched;
    }

    private void sendChangeQuality(int position) {
        Message msg = handler.obtainMessage();
        msg.what = 8388624;
        msg.arg1 = position;
        msg.sendToTarget();
    }

    @Override
    public boolean selectLanguage(VideoInfo.LanguageBean lang) {
        if (isOperationBlocked())
            return false;

        Message msg = handler.obtainMessage();
        msg.what = 8388625;
        msg.obj = lang;
        msg.sendToTarget();

        return true;
    }

    @Override
    public void playIndex(int index) {
        if (isOperationBlocked())
            return;

        Message msg = handler.obtainMessage();
        msg.what = 8388617;
        msg.arg1 = index;
        msg.sendToTarget();
    }

    @Override
    public boolean seekTo(int whereto) {

        if (isOperationBlocked())
            return false;

        LG.d(TAG, "seekTo:" + whereto);
        if (null != player) {
            player.seekTo(whereto);
            TrackStatistics.increaseDraftCount();
            return true;
        }

        return false;
    }

    @Override
    public int getQualityIndex(boolean upOrDown) {

        return 0;
    }

    @Override
    public boolean seekForward(int sec) {

        if (isOperationBlocked())
            return false;

        if (null == player) {
            return false;
        }
        int cur = player.getCurrentPosition();
        int duration = player.getDuration();

        boolean ret = false;
        // The target is current + sec * 1000 ms and is used only when strictly inside (0,
        // duration). For example, at 30000 of 60000 ms, seekForward(20) seeks to 50000, while
        // seekForward(40) gives 70000 and returns false.
        sec = cur + sec * MILLIS_PER_SECOND;
        if (sec > 0 && sec < duration) {
            ret = seekTo(sec);
        }
        return ret;
    }

    @Override
    public boolean seekBackward(int sec) {
        if (isOperationBlocked())
            return false;

        if (null == player) {
            return false;
        }

        int cur = player.getCurrentPosition();

        boolean ret = false;
        // The target is current - sec * 1000 ms. A result of 0 or less is refused rather than
        // clamped, so at 5000 ms, seekBackward(5) gives 0 and returns false.
        sec = cur - sec * MILLIS_PER_SECOND;
        if (sec > 0) {
            ret = seekTo(sec);

        }

        return ret;
    }

    @Override
    public boolean isPlaying() {

        return true;
    }

    @Override
    public boolean isBuffering() {

        return true;
    }

    @Override
    public boolean isLive() {

        return true;
    }

    @Override
    public int getCurrentPosition() {

        // While an ad plays, this is the ad player's position, since both share the field. It is 0
        // when there is no player.
        return player == null ? 0 : player.getCurrentPosition();
    }

    @Override
    public int getSecondProgress() {

        return player == null ? 0 : player.getSecondProgress();
    }

    @Override
    public int getDuration() {

        return player == null ? 0 : player.getDuration();
    }

    @Override
    public int getVideoDuration() {

        return player == null ? 0 : player.getVideoDuration();
    }

    @Override
    public int getBufferedPercent() {

        return bufferPercent;
    }

    @Override
    public void setPlayMode(int mode) {

        // Takes effect at the next startPlayer or ad player creation. A non-resumable stop resets
        // it to 0.
        playMode = mode;
    }

    @Override
    public void setDataSource(PlayerDataSource ds) {
        // The manager registers itself as listener, which is how onPlayInfoReady receives the
        // results of prepare. Passing null only clears the field.
        this.dataSource = ds;
        if (this.dataSource != null) {
            LG.d(TAG, "setDataSource:" + ds);
            this.dataSource.addListener(this);
        }
    }

    private boolean isReadyToPlay() {
        boolean ret = false;
        LG.d(TAG, "ready2Play:");
        // When not ready, this also asks the data source to prepare type 0. Callers return and
        // playback starts later from onPlayInfoReady.
        if (null == playInfo || null == playInfo.streams) {
            requestPlayData(0, this, null);
            LG.d(TAG, "ready2Play false");
            return ret;
        }
        LG.d(TAG, "ready2Play true");
        return true;
    }

    //启动加载暂停广告图片的逻辑
    public void loadAdImage() {
        // Reached when the player reports the paused state. It is skipped with no data source,
        // with ads disabled in settings, or while an ad plays.
        if (dataSource == null) {
            LG.e(TAG, "getAdImage mDataSource is null.");
            return;
        }

        if (!PlayerSettings.getNeedPlayAdvert())
        {
            LG.d(TAG, "getAdImage getNeedPlayAdvert no need.");
            return;
        }

        if (isPlayingAd()) {
            LG.d(TAG, "getAdImage advert is Playing. ");
            return;
        }

        dataSource.requestPlayAdImage(new PlayAdImageCallback() {

            @Override
            public void onComplete(AdInfo info) {
                LG.d(TAG, "getAdImage onComplete.");
                if (info == null) {
                    LG.d(TAG, "getAdImage onComplete info is null.");
                    return;
                }

                try {
                    showPauseAdImage(info);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * Uses only the RS url of the first VAL item. Any missing piece hides the pause ad view. The
     * download blocks, which is why setAdImage runs this method on a background thread.
     */
    private void showPauseAdImage(AdInfo adInfo) {

        if (player == null) {
            LG.e(TAG, "setPauseAdImageRes mPlayer is null.");
            setPauseAdShow(false);
            return;
        }

        if (adInfo == null) {
            LG.e(TAG, "setPauseAdImageRes info is null.");
            setPauseAdShow(false);
            return;
        }

        if (adInfo.VAL == null || adInfo.VAL.size() <= 0) {
            LG.e(TAG, "setPauseAdImageRes info.VAL is null.");
            setPauseAdShow(false);
            return;
        }

        AdInfo.VAL_Item item = adInfo.VAL.get(0);
        if (item == null) {
            LG.e(TAG, "setPauseAdImageRes item is null.");
            setPauseAdShow(false);
            return;
        }

        String url = item.RS;
        LG.d(TAG, "setPauseAdImageRes url : " + url);

        if (TextUtils.isEmpty(url)) {
            LG.e(TAG, "setPauseAdImageRes mOVVBListener is null.");
            setPauseAdShow(false);
            return;
        }

        // 进行图片下载处理逻辑
        GetData getData = new GetData(context);
        InputStream is = null;
        Bitmap bitmap = null;
        try {
            is = getData.executeImageGet(url);
            bitmap = BitmapFactory.decodeStream(is);

            LG.d(TAG, "setPauseAdImageRes get bitmap finish.");
        } catch (Exception e) {
            e.printStackTrace();

            LG.e(TAG, "setPauseAdImageRes exception : " + e.getMessage());
            CloseUtil.close(is);
            CloseUtil.close(bitmap);
        } catch (Throwable e) {
            e.printStackTrace();

            LG.e(TAG, "setPauseAdImageRes Throwable : " + e.getMessage());
            CloseUtil.close(is);
            CloseUtil.close(bitmap);
        } finally {
            // The stream is closed on every path. The bitmap is kept only when decoding succeeded.
            CloseUtil.close(is);
        }

        if (bitmap == null) {
            LG.e(TAG, "setPauseAdImageRes bitmap is null.");
            setPauseAdShow(false);
            return;
        }

        // Checked after the download, because playback may have been requested or resumed while
        // the image loaded.
        if (playActionFlag.get() == true) {
            LG.d(TAG, "setPauseAdImageRes play action is true");
            setPauseAdShow(false);
            return;
        }

        if (player != null && !player.isPaused()) {
            LG.d(TAG, "setPauseAdImageRes player is not paused");
            setPauseAdShow(false);
            return;
        }

        // 设置显示
        if (videoViewListener != null) {
            // The view reports its own state, and a true state is passed on as event 8388632.
            videoViewListener.onPause(adInfo, bitmap, new PauseAdvertView.PauseAdvertStateListener() {

                @Override
                public void onStateChanged(boolean state) {
                    if (state) {
                        notifyEvent(8388632, 0);
                    }
                }
            });
        }

    }

    /**
     * Has an effect only when the UI listener is a screen view instance.
     */
    private void setPauseAdShow(boolean isShow) {
        LG.d(TAG, "setPauseAdViewShow isShow :: " + isShow);
        if (videoViewListener instanceof YoukuScreenView) {
            ((YoukuScreenView) videoViewListener).setPauseAdvertShow(isShow, null);
        }

    }

    public void setAdImage(final AdInfo info) {
        LG.d(TAG, "setAdImage");
        // The image download blocks, so it runs on a named background thread. Exceptions from it
        // are caught there.
        ThreadTools.getInstance().startNormalThread(new Runnable() {

            @Override
            public void run() {
                try {
                    showPauseAdImage(info);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, "setAdImage");
    }

    /**
     * Forwards the type and extras to the data source. The types used in this class are 0 for the
     * first load and a language change, 1 for next, 2 for previous and 3 for an index. With no
     * data source, nothing happens.
     */
    private void requestPlayData(int playType, PlayerDataSource.PlayerDataListener cb, Bundle extra) {
        LG.d(TAG, "request, type:" + playType);
        if (this.dataSource != null) {
            LG.d(TAG, "mDataSource:" + dataSource + ",playmanager:" + this);
            this.dataSource.prepare(playType, extra);
        }
    }

    /**
     * The old player is always released first. When isPlayPreAd is true and playPreAd starts a
     * pre-roll, the main video waits until the ad ends, when handleMessage calls startPlay(false).
     * Otherwise the stream is chosen and played now, or the error event is sent if no stream fits.
     */
    private void startPlay(boolean isPlayPreAd) {
        LG.d(TAG, "startPlay start isPlayPreAd : " + isPlayPreAd);

        // 释放历史播放器
        releasePlayer();

        // 有前贴广告时先播放广告
        if (!isPlayPreAd || !playPreAd()) {
            if (onRegularInited()) {
                startPlayer();
            } else {
                // 播放器初始化失败
                LG.d(TAG, "Player onRegularInited failed.");

                notifyEventWithArgs(8454145, 8454400, 0);
            }
            LG.d(TAG, "startPlay end.");
        }

    }

    public boolean isLiveType() {
        boolean bRet = false;
        if (dataSource == null) {
            LG.w(TAG, "isLiveType mDataSource is null.");
            return bRet;
        }

        PlayItem playItem = dataSource.getCurrentItem();
        if (playItem == null) {
            LG.w(TAG, "isLiveType playItem is null.");
            return bRet;
        }

        PlayItemBuilder builder = playItem.toBuilder();
        if (builder == null) {
            LG.w(TAG, "isLiveType builder is null.");
            return bRet;
        }

        // An item counts as live only when its builder reports play type 1. A missing data source,
        // item or builder answers false.
        int builderType = builder.getPlayType();

        if (builderType == 1) {
            LG.d(TAG, "isLiveType true.");
            bRet = true;
        } else {
            LG.d(TAG, "isLiveType false.");
        }

        return bRet;
    }

    /**
     * Chooses the stream and creates the main player. It returns false, and startPlay reports an
     * error, when there is no play info or no stream matches. On a fresh start (needContinuePlay
     * false) the start is playInfo.startPosition seconds, e.g. 12 -> 12000 ms, and the definition is
     * reloaded from settings. On a resumed start both keep the values left by the previous stop.
     */
    private boolean onRegularInited() {
        if (playInfo == null || playInfo.streams == null) {
            LG.d(TAG, "onRegularInited, PlayInfo or ResultList is null");
            return false;
        }

        // firstBuffering is re-armed for each new item but left as it is during a quality switch,
        // so the switch's buffering is not counted as a first load.
        if (!switchingQuality) {
            firstBuffering = true;
        }

        if (!needContinuePlay) {
            startPosition = MILLIS_PER_SECOND * playInfo.startPosition;

            // Starts equal to the resume point. startPlayer raises it when it skips the head.
            skipHeaderTime = startPosition;

            currentDefinition = PlayerSettings.getPreferDefinition();
            LG.d(TAG, "onRegularInited mCurrentDefinition : " + currentDefinition);
        }

        LG.d(TAG, "onRegularInited, before curDefinition:" + currentDefinition + " ,needContinue : " + needContinuePlay + " ,mStartPosition : " + startPosition);

        int decodeType = getDecodeTypeByDefinition();

        // The lookup uses the quality for currentDefinition and the decode type for that
        // definition. currentDefinition is then taken from the chosen config, so it reflects the
        // stream actually selected.
        PlayerSelector result = playInfo.streams
                .getResultByDefinitionAndType(
                        QualityConvertUtil.definition2Quality(currentDefinition),
                        decodeType);
        // Depends on the decode type and is computed even when no stream matches, so the UI still
        // gets a list.
        supportedDefinitions = convertDefinitions(playInfo.streams.getSupportDefinitions(decodeType));
        if (null != result) {
            currentDefinition = QualityConvertUtil.quality2Definition(
                    result.config.quality);
            currentPath = result.config.path;
            // A player is created only on a match. On no match the field stays null, since
            // startPlay released it, and the false return makes startPlay report an error.
            player = result.createPlayer();
            player.setAutoPlay(true);

            // The size passed on comes from the manager's current player, not from the callback's
            // width and height arguments.
            player.setOnVideoRangeListener(new BasePlayer.OnVideoRangeListener() {
                @Override
                public void onRange(BasePlayer player, VideoView videoView, int videoWidth, int videoHeight) {
                    if (videoViewListener != null && PlayerManager.this.player != null) {
                        videoViewListener.onScreenRange(player, videoView,
                                PlayerManager.this.player.getVideoWidth(), PlayerManager.this.player.getVideoHeight());
                    }
                }
            });
            videoType = definitionToVideoType();
        }

        VideoPlayType playType;

        if(player instanceof YoukuPlayer){
            LG.d(TAG, "onRegularInited, YoukuPlayer.");
        }else if(player instanceof SystemPlayer){
            LG.d(TAG, "onRegularInited, SystemPlayer.");
        }

        LG.saveRecord(LG.PLAYER_PLAY_DEFINITION, String.valueOf(currentDefinition));
        // Only a fresh start that is not a quality switch announces the play type, so resumes and
        // switches do not announce the trial state again.
        if (!needContinuePlay && !switchingQuality) {
            playType = getPlayType();
            LG.d(TAG, " playType : " + playType);
            notifyEvent(8388881, playType.ordinal());
        }

        // The argument is 0 when a stream was found and 1 when none was.
        notifyEvent(8388871, (result == null) ? 1 : 0);

        LG.d(TAG, "onRegularInited, after curDefinition:" + currentDefinition);
        return result != null;
    }

    private VideoPlayType getPlayType() {
        VideoPlayType playType;
        if (playInfo == null) {
            playType = VideoPlayType.VIDEO_NORMAL;
        } else {
            // cannot gives VIDEO_CANNOT_TRY; time or episodes, in any letter case, give VIDEO_TRY;
            // an empty or any other value gives VIDEO_NORMAL.
            String try_type = playInfo.getStringParam("try_type");
            if (TextUtils.isEmpty(try_type)) {
                playType = VideoPlayType.VIDEO_NORMAL;
            } else {
                if ("cannot".equalsIgnoreCase(try_type)) {
                    playType = VideoPlayType.VIDEO_CANNOT_TRY;
                } else if ("time".equalsIgnoreCase(try_type) || "episodes".equalsIgnoreCase(try_type)) {
                    playType = VideoPlayType.VIDEO_TRY;
                } else {
                    playType = VideoPlayType.VIDEO_NORMAL;
                }
            }
        }
        return playType;
    }

    private int getDecodeTypeByDefinition() {
        int quality = QualityConvertUtil.definition2Quality(currentDefinition);
        // The decode type depends on the quality of currentDefinition and the saved UA, so
        // changing the definition can change the decoder.
        int decodeType = PlayerDefinition.getDecodeByDefinition(quality, PlayerUACheckUtils.getPlayerSaveUA(context));
        LG.d(TAG, "getDecodeTypeByDefinition decodeType: " + decodeType + " ,quality : " + quality);
        return decodeType;
    }


    private void saveShowType(String path) {
        try {
            // Paths under /data/ are labelled DASH, RTMP or FLV by their name markers, and any
            // other path is labelled M3U8. A null path throws inside the try and stores no.
            if (path.startsWith("/data/")) {
                if (path.contains("_dash_")) {
                    PlayerSettings.setPlayTypeShowM3U8FLV(context, "DASH");
                } else if (path.contains("_rtmp_")) {
                    PlayerSettings.setPlayTypeShowM3U8FLV(context, "RTMP");
                } else {
                    PlayerSettings.setPlayTypeShowM3U8FLV(context, "FLV");
                }
            } else {
                PlayerSettings.setPlayTypeShowM3U8FLV(context, "M3U8");
            }
        } catch (Exception e) {
            e.printStackTrace();
            PlayerSettings.setPlayTypeShowM3U8FLV(context, "no");
        }
    }

    // 播放逻辑.
    private void startPlayer() {

        // Any exception leaves ret false and sends the error event at the end. Success means only
        // that the path was handed to player.play, not that playback began.
        boolean ret = false;

        // 播放逻辑中的错误.
        int mediaError = 8454145;
        int playType = 8454400;

        try {

            // Local copies, so the head skip and the streamType adjustment below do not change the
            // saved resume point.
            int startPosition = this.startPosition;

            int videoType = this.videoType;

            // Uses this.player and the current stream result without null checks, so it must
            // follow a successful onRegularInited. An exception here ends up as the error event.
            PlayerSelector result = playInfo.streams.getCurrentResult();
            this.currentPath = result.config.path;
            String path = currentPath;

            int playMode = this.playMode;

            saveShowType(path);

            // 设置是否跳头
            boolean jumpHead = PlayerSettings
                    .getNeedSkipHeader(context);
            // The head skip only moves the start forward. With head 90 s and start 30000 ms,
            // playback jumps to 90000 and the notice is sent; a resume at 120000 is left alone.
            if (jumpHead && playInfo.headPoint * MILLIS_PER_SECOND > startPosition) {
                startPosition = playInfo.headPoint * MILLIS_PER_SECOND;
                skipHeaderTime = startPosition;
                notifyEvent(8388867, playInfo.headPoint);

                skipHeaderNotified = true;
            }

            // Bound before play is called, so no early callback is missed.
            bindPlayerListeners();

            // 播放器内部参数
            this.player.setMode(playMode);

            // Replaces any decode type left by an ad with the chosen stream's own type.
            decodeType = result.getDecodeType();

            LG.d(TAG, "path:" + path + ", start:" + startPosition + ", videoType:" + videoType + " , mDecodeType : " + decodeType + " ,jumpHead : " + jumpHead + " ,mSkipHeaderTime : " + playInfo.headPoint);


            // Streams with streamType 3 always start at 0, overriding both the resume point and
            // the head skip.
            if (null != playInfo && null != playInfo.streams && null != playInfo.streams.getCurrentResult()
                    && null != playInfo.streams.getCurrentResult().config && playInfo.streams.getCurrentResult().config.streamType == 3) {
                startPosition = 0;
            }

            if (videoViewListener != null) {
                // The watermark is enabled only when the play info's watermark value is 0.
                videoViewListener.waterMarkEnable(playInfo.watermark == 0);
            }

            AppContext.getInstance().playParams.playerCurrentDecodeType = decodeType;

            LG.saveRecord(LG.PLAYER_PLAY_URL, path);
            LG.saveRecord(LG.PLAYER_PLAY_TYPE, String.valueOf(decodeType));

            // Type 0 is used here, while AdPlayer passes 1, 2 or 3 depending on the ad type.
            player.setPlayVideoType(0);
            player.setVideoIsVr(playInfo.getBooleanParam("video_is_vr"));
            player.setVideoTotalLength(playInfo.getIntParam("video_videoinfo_total_second"));

            this.player.play(path, startPosition, videoType, true,
                    decodeType, result.config.extraParam);

            startPlayTime = System.currentTimeMillis();
            LG.d(TAG, "test_load_time: start_play_time : " + startPlayTime);

            ret = true;
        } catch (IllegalArgumentException e2) {

            LG.e(TAG, e2.toString());
        } catch (IllegalStateException e2) {

            LG.e(TAG, e2.toString());
        } catch (IOException e2) {

            LG.e(TAG, e2.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!ret) {
            notifyEventWithArgs(mediaError, playType, 0);
        }
    }

    /**
     * 在视频数据准备好后开始预加载视频.
     */
    private void preloadMovie() {
        // Called from playAd after an ad starts, to warm up the main video. The stream lookup uses
        // the preferred definition from settings, while the decode type still comes from
        // currentDefinition.
        int decodeType = 0;

        LG.d(TAG, "preloadMovie start.");

        if (!PlayerUACheckUtils.isStartPreload()) {
            LG.d(TAG, "preloadMovie p2p don't start. not used preload.");
            return;
        }

        // 播放检测
        if (null == playInfo || null == playInfo.streams) {
            LG.d(TAG, "preloadMovie, PlayInfo or ResultList is null");
            return;
        }

        int curDefinition = PlayerSettings.getPreferDefinition();
        int start = 0;
        // On a resume the start stays 0, though the head skip below can still raise it.
        if (!needContinuePlay) {
            start = MILLIS_PER_SECOND * playInfo.startPosition;
        }

        // 设置是否跳头
        if (PlayerSettings.getNeedSkipHeader(context)
                && playInfo.headPoint * MILLIS_PER_SECOND > start) {
            start = playInfo.headPoint * MILLIS_PER_SECOND;
            LG.d(TAG, "preloadMovie,  SkipHeaderTime : " + start);
        }

        LG.d(TAG, "preloadMovie, before curDefinition:" + curDefinition + " ,needContinue : " + needContinuePlay + " ,start : " + start);

        decodeType = getDecodeTypeByDefinition();

        // 直播或系统解码时不进行预加载.
        if (!isLiveType() && decodeType != 0) {
            // Reached only for non-live items whose decode type is not 0. supportsPreload then
            // checks the matched stream's own decode type as well.
            String path = null;
            PlayerSelector result = null;

            result = playInfo.streams.getResultByDefinitionAndType(
                    QualityConvertUtil.definition2Quality(curDefinition),
                    decodeType);
            if (null != result) {
                path = result.config.path;
            }

            if (!TextUtils.isEmpty(path)) {
                decodeType = result.getDecodeType();
                LG.d(TAG, "preloadMovie pre path:" + path + ", start:" + start + " , decodeType : " + decodeType);

                if (PlayerDefinition.supportsPreload(decodeType)) {
                    LG.d(TAG, "preloadMovie call preloadMoviePos ");
                    YoukuPlayer.preloadMoviePos(path, decodeType, start);
                }
            }

            LG.d(TAG, "preloadMovie end.");
            return;
        } else {
            LG.d(TAG, "preloadMovie Live video, Systemplayer decode , not support.");
            return;
        }

    }

    /**
     * 开始尝试更新起始位置信息
     */
    public void updateStatsStartTime() {
        // Copies skipHeaderTime, which is in ms, as the start position used for statistics.
        TrackStatistics.startPosition = skipHeaderTime;
    }

    /**
     * 请求下一个视频的播放数据并预加载.
     */
    public void preloadNextMovieRequest() {
        // Blocks on the network. It builds a detail request for nextVideo.videoid in the data
        // source's language, attaches the cookies, and passes the result to preloadNextMovie only
        // when status is success and code is 200.
        try {
            String nextVideoId = null;

            // A local copy, so a stop on another thread that clears playInfo cannot break the
            // checks below.
            PlayInfo curInfo = playInfo;
            if (curInfo == null) {
                LG.d(TAG, "preloadNextMovieRequest mPlayInfo is null.");
                return;
            }

            if (curInfo.nextVideo == null) {
                LG.d(TAG, "preloadNextMovieRequest mPlayInfo.next_video is null.");
                return;
            }

            if (dataSource == null) {
                LG.d(TAG, "preloadNextMovieRequest mDataSource is null.");
                return;
            }

            nextVideoId = curInfo.nextVideo.videoid;
            LG.d(TAG, "preloadNextMovieRequest nextVideoId : " + nextVideoId);
            RequestParam<VideoInfo> param = YoukuPlayerClient.getPlayDetailParam(nextVideoId, dataSource.getLanguage(), false, true, "");
            param.isSetCookie = true;
            param.isUpdateCookie = false;
            param.isCoverCookie = false;

            String userCookie = PlayerSettings.getUserCookie(AppContext.getContext());
            String adCookie = PlayerSettings.getPlayRequestAdCookie(AppContext.getContext());
            LG.d(TAG, " preloadNextMovieRequest userCookie : " + (TextUtils.isEmpty(userCookie) ? "empty" : "set")
                    + " , adCookie : " + (TextUtils.isEmpty(adCookie) ? "empty" : "set"));

            // Joined as they are; either part may be empty.
            String cookie = userCookie + adCookie;
            CookieHelper.setRequestCookie(param, cookie);
            // 后续进行网络请求操作.
            VideoInfo info = AppContext.getInstance().getPlayerClient().request(param);
            if (info == null || !"success".equals(info.status)) {
                LG.e("PlayerSDK", "PlayerSDK >> request playDetialData Error");
                return;
            }

            // 请求预加载的数据
            if (info.code == 200) {
                preloadNextMovie(info);
            }

        } catch (ParseException e) {
            e.printStackTrace();
            LG.d(TAG, " preloadNextMovieRequest exception ParseException");
        } catch (com.youku.player.base.api.exception.SecurityException e) {
            e.printStackTrace();
            LG.d(TAG, " preloadNextMovieRequest exception SecurityException");
        } catch (PlayerException e) {
            e.printStackTrace();
            LG.d(TAG, " preloadNextMovieRequest exception PlayerException");
        } catch (IOException e) {
            e.printStackTrace();
            LG.d(TAG, " preloadNextMovieRequest exception IOException");
        }

    }

    /**
     * 预加载下一个视频(有广告时预加载广告).
     */
    public void preloadNextMovie(VideoInfo info) {
        // The start is 0 unless the head skip applies to the next item. When the next item has an
        // ad path, that path is preloaded instead of its video stream.
        LG.d(TAG, "preloadNextMovie start");
        if (!PlayerUACheckUtils.isStartPreload()) {
            LG.d(TAG, "preloadNextMovie p2p don't start. not used preload.");
            return;
        }

        int curDefinition = PlayerSettings.getPreferDefinition();
        String path = null;
        int decodeType = 0;
        int start = 0;

        LG.d(TAG, "preloadNextMovie, before curDefinition:" + curDefinition + " ,start : " + start);

        // The decode type comes from the current item's definition, while the stream lookup uses
        // the preferred definition from settings.
        decodeType = getDecodeTypeByDefinition();

        // 直播或系统解码时不进行预加载.
        if (!isLiveType() && decodeType != 0) {
            PlayInfo nextInfo = PlayInfo.fromVideoInfo(info);
            if (nextInfo == null || nextInfo.streams == null) {
                LG.d(TAG, "preloadNextMovie playInfo is null.");
                return;
            }

            PlayerSelector result = null;

            // 设置是否跳头
            if (PlayerSettings.getNeedSkipHeader(context)
                    && nextInfo.headPoint * MILLIS_PER_SECOND > start) {
                start = nextInfo.headPoint * MILLIS_PER_SECOND;
                LG.d(TAG, "preloadNextMovie,  SkipHeaderTime : " + start);
            }

            //如果下个视频有广告则预加载广告.
            if (!TextUtils.isEmpty(nextInfo.adAdvertPath)) {
                path = nextInfo.adAdvertPath;
                LG.d(TAG, "preloadNextMovie preload ad path : " + path);
            } else {
                result = nextInfo.streams.getResultByDefinitionAndType(QualityConvertUtil.definition2Quality(curDefinition),
                        decodeType);
                if (null != result) {
                    path = result.config.path;
                    LG.d(TAG, "preloadNextMovie preload vidveo path : " + path);
                }
            }

            if (!TextUtils.isEmpty(path)) {

                LG.d(TAG, "preloadNextMovie pre path:" + path + ", start:" + start + " , currentDecodeType : " + decodeType);

                if (PlayerDefinition.supportsPreload(decodeType)) {
                    LG.d(TAG, "preloadNextMovie call preloadMoviePos ");
                    YoukuPlayer.preloadMoviePos(path, decodeType, start);
                }
            }

            LG.d(TAG, "preloadNextMovie end.");
            return;
        } else {
            LG.d(TAG, "preloadNextMovie Live video, Systemplayer decode , not support.");
            return;
        }

    }

    /**
     * Tells the preloader where the current movie ends: tailPoint seconds as ms, for example 1380
     * gives 1380000, together with whether tail skipping is on. It runs only when the decode type
     * last published to AppContext supports preload.
     */
    public void preloadJumpTail() {
        try {
            if (!PlayerUACheckUtils.isStartPreload()) {
                LG.d(TAG, "preloadJumpTail p2p not start. don't preload.");
                return;
            }

            if (playInfo == null) {
                LG.d(TAG, "preloadJumpTail mPlayInfo is null.");
                return;
            }

            int skipNotifyTime = playInfo.tailPoint * MILLIS_PER_SECOND;
            boolean jumpTail = PlayerSettings.getNeedSkipTail(context);
            if (PlayerDefinition.supportsPreload(AppContext.getInstance().playParams.playerCurrentDecodeType)) {
                LG.d(TAG, "preloadJumpTail skipNotifyTime : " + skipNotifyTime + " ,jumpTail : " + jumpTail);
                YoukuPlayer.preLoadSetCurrentMovieEndPos(jumpTail, skipNotifyTime);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Used for both the main and the ad player, so every callback has to check isPlayingAd to tell
     * them apart.
     */
    private void bindPlayerListeners() {
        player.setOnBufferedListener(bufferedListener);
        player.setOnCatonAnalysisListener(catonListener);
        player.setOnCompletionListener(completionListener);
        player.setOnErrorListener(errorListener);
        player.setOnPreparedListener(preparedListener);
        player.setOnRenderVideoFrameLisener(renderFrameListener);
        player.setOnSeekCompleteListener(seekCompleteListener);
        player.setOnVideoSizeChangedListener(videoSizeListener);
        player.setOnStateChangedListener(stateChangedListener);
        player.setOnVideoViewBuildListener(viewBuildListener);
        player.setOnDecodeTypeChangeListener(decodeTypeListener);
        player.setOnUpdataPositionListener(updatePositionListener);
        player.setOnSegmentsChangeInfoListener(segmentsChangeListener);
        player.setOnSwitchDefitionListener(switchDefinitionListener);
        player.setOnPlayMidAdvertListener(midAdvertListener);
    }


    private void notifyEvent(int event, int status) {
        if (playEventListener != null) {
            playEventListener.onEvent(event, status);
        }
    }

    private void notifyEventWithArgs(int event, int status, int extra) {
        if (playEventListener != null) {
            playEventListener.onEventWithArgs(event, status, extra);
        }
    }

    /**
     * type is 0 when the player completes and 1 when the skip-tail point is reached. The stop is
     * non-resumable, so play info is gone before next(true) posts its message. With auto-next off
     * or no next item, event 8388629 follows.
     */
    private void onPlayComplete(int type) {
        LG.d(TAG, "autoNextIfNeed PE_MSG_COMPLETE");

        notifyEvent(8388628, type);

        stopInner(false, false, PlayEventCode.COMPLETE, -1);

        boolean canAutoNext = PlayerSettings.getNeedAutoNext(context);
        boolean bHasNext = hasNextVideo();
        LG.d(TAG, "autoNextIfNeed :: canAutoNext : " + canAutoNext + " ,hasNext : " + bHasNext);

        if (canAutoNext && bHasNext) {
            LG.d(TAG, "autoNextIfNeed next");
            next(true);
        } else {
            LG.d(TAG, "autoNextIfNeed PE_MSG_OVER");

            notifyEvent(8388629, type);
        }
    }

    /**
     * Only a data source that reports hasNext counts as having a next item.
     */
    private boolean hasNextVideo() {
        if (dataSource != null && dataSource.hasNext())
            return true;
        return false;
    }

    private AtomicInteger counter = new AtomicInteger(0);

    /**
     * 当快播放完毕时加载下一个视频
     */
    public void preloadNextVideoByPosition(int position) {
        // Runs on every distinct position. The end is the duration, or the tail point in ms when
        // the tail is skipped. Preload fires once when 0 < end - position <= 150000. For example,
        // tail 1200 s gives an end of 1200000: at 1060000 the gap is 140000, so it fires; at
        // 1040000 it waits.
        if (!PlayerUACheckUtils.isStartPreload()) {
            LG.d(TAG, "preloadNextVideoPositon p2p not start. no preload.");
            return;
        }

        if (isPlayingAd()) {
            LG.d(TAG, "preloadNextVideoPositon is playing ad.");
            return;
        }

        if (player == null) {
            LG.d(TAG, "preloadNextVideoPositon mPlayer is null.");
            return;
        }

        // 系统播放器单独处理，不做预加载
        if (player instanceof SystemPlayer) {
            LG.d(TAG, "preloadNextVideoPositon mPlayer is systemplayer, no preload.");
            return;
        }

        int endTime = player.getDuration();

        if (PlayerSettings.getNeedSkipTail(context)
                && playInfo != null && playInfo.tailPoint > 0)
            endTime = playInfo.tailPoint * MILLIS_PER_SECOND;

        int diffTime = endTime - position;

        boolean isPositionContinue = true;

        boolean isInDownloadTime = diffTime > 0
                && diffTime <= PRELOAD_WINDOW_MS;
        // The flag is set before the preload starts, so a second update inside the window cannot
        // start another one.
        if (isInDownloadTime && !preloadTriggered.get() && isPositionContinue) {
            preloadTriggered.set(true);
            if (preloadCallback != null)
				preloadCallback.startPreloadNextVideo();
			else
				startPreloadNextVideo();
        }
    }

    private void reportPosition(final int position) {
        if (!isPlayingAd()) {
            // Positions are passed to the mid-ad manager in whole seconds, for example 65400 ms
            // becomes 65. With no play info the two ids are empty strings.
            int curPosition = position / MILLIS_PER_SECOND;
            int totalLength = 0;
            if (player != null) {
                totalLength = player.getDuration() / MILLIS_PER_SECOND;
            }

            MiddleAdvertManager.getInstance().checkAndRequestAdvert(curPosition, totalLength, playInfo == null ? "" : playInfo.getStringParam("vid"),
                    playInfo == null ? "" : playInfo.getStringParam("ad_previewId"));
        }
    }

    public void setScreenKeep(boolean isKeep) {
        if (player != null) {
            LG.d(TAG, "setOnScreenKeep isKeep : " + isKeep);
            player.setOnScreenKeep(isKeep);
        }
    }

    private boolean isPlayingAd() {
        return (adPlayer != null && adPlayer.isAdPlaying());
    }

    private boolean isPlayingPreAd() {
        return (adPlayer != null && adPlayer.isPreAdPlaying());
    }

    /**
     * onSegChanged records the index, then onUpdateSegmentInfo builds definition,ip_index,0 for
     * that index and stores it as a session param. For example, definition 3 and index 5 give
     * 3,A_5,0 where A is the reported ip.
     */
    BasePlayer.OnSegmentsChangeInfoListener segmentsChangeListener = new BasePlayer.OnSegmentsChangeInfoListener() {

        private static final int SEG_TYPE_NORMAL = 0;

        private static final int SEG_TYPE_P2P = 1;

    	boolean p2pStarted = false;

        @Override
        public void onSegChanged(int curSegIndex, int totalSegs) {
            segmentIndex = curSegIndex;
            LG.d(TAG, "onSegChanged , curSegIndex = " + curSegIndex);
        }

        @Override
        public void onUpdateSegmentInfo(int segType, String ip, String host, String p2pIP) {
            segmentValue = getCurrentDefinition() + "," + ip + "_" + segmentIndex + ",0";

            LG.d(TAG, "onUpdateSegmentInfo , segmetValue = " + segmentValue + ",segType = " + segType);

            // segType 1 sets isP2p to 0 and segType 2 sets it to 1; any other type leaves it
            // unchanged.
            switch (segType) {
                case 1: {
                    TrackStatistics.isP2p = 0;
                    if(p2pStarted){
                        p2pStarted = false;
                    }
                    break;
                }
                case 2: {
                    p2pStarted = true;
                    TrackStatistics.isP2p = 1;
                }
                break;
                default:
                    break;
            }

            TrackStatistics.addSessionParam(String.valueOf(segmentIndex), segmentValue);
            TrackStatistics.addExperienceItem(host, p2pIP);
        }
    };

    BasePlayer.OnUpdataPositionListener updatePositionListener = new BasePlayer.OnUpdataPositionListener() {

        // Lives as long as the listener, which is reused for every player. A new item whose first
        // update equals the last position seen skips that update.
        int lastPosition = 0;

        @Override
        public void onUpdataPosition(int position) {
            // Each distinct position runs these steps in order: event and skip checks, ad
            // countdown, next-video preload, mid-ad request, mid-ad start, subtitles. A skip-tail
            // stop in the first step leaves the later steps with no player and no play info.
            if (lastPosition == position)
                return;

            lastPosition = position;

            onPositionUpdated(lastPosition);
            updateAdProgress();
            preloadNextVideoByPosition(position);
            reportPosition(position);
            handleMidAdvertPosition(position);
            updateSubtitle(position);
        }
    };

    BasePlayer.OnCatonAnalysisListener catonListener = new BasePlayer.OnCatonAnalysisListener() {

        @Override
        public void onReportCatonInfo(String info) {
            LG.d(TAG, "onReportCantonInfo, info:" + info);
            if (!TextUtils.isEmpty(info)) {
                reportCatonInfo(info);
            }
        }
    };

    BasePlayer.OnRenderVideoFrameLisener renderFrameListener = new BasePlayer.OnRenderVideoFrameLisener() {

        @Override
        public void onRenderVideoFrame(Bitmap bitmap, Rect region) {
            if (renderListener != null) {
                renderListener.onFrameCaptured(bitmap, region);
            }
        }
    };

    /**
     * Set by onSegChanged and read when the segment info is built.
     */
    private int segmentIndex;

    String segmentValue;

    /**
     * True from onRegularInited until the first end-of-buffering callback. isFirstBuffering
     * exposes it.
     */
    boolean firstBuffering = false;

    BasePlayer.OnBufferedListener bufferedListener = new BasePlayer.OnBufferedListener() {

        @Override
        public void onBuffered(BasePlayer player, int type, int percent, boolean isSeek) {
            LG.d(TAG, "OnBufferingUpdate, percent:" + percent + ", isFirstBuffering = " + firstBuffering + " , type = " + type);

            // A non-seek buffering start while the state is 8912898 (the value getPlayStateOf
            // gives for playing) is counted as a stall, and the current segment is marked in the
            // statistics.
            if (type == 0 && !isSeek) {

                int playState = getPlayState();

                if (playState == 8912898) {
                    long currentPosition = getCurrentPosition();
                    TrackStatistics.onPlayLoadingStart(currentPosition);

                    if (segmentValue == null || "".equals(segmentValue)) {
                        LG.d(TAG, "onBuffered segmetValue is null");
                    } else {
                        TrackStatistics.markParamSuccess(String.valueOf(segmentIndex),segmentValue);
                    }

                } else {
                    LG.d(TAG, "State is not playing = " + playState);
                }
            }

            // The first end of buffering closes the load timing. Later ends close stall timing
            // only while playing and not seeking.
            if (type == 2) {
                if (firstBuffering) {
                    // 首次缓冲结束
                    TrackStatistics.trackLoadingToPlayEnd();
                    TrackStatistics.setTrackPlayLoading(true);
                }

                if (getPlayState() == 8912898 && !isSeek) {
                    // 缓冲结束
                    TrackStatistics.onPlayLoadingEnd();
                }

                // After the first load, when a system player finishes buffering after a seek, this
                // callback restores play or pause according to autoplay.
                if (!firstBuffering) {
                    if ((player instanceof SystemPlayer)
                            && isSeek == true) {
                        // 系统播放器seek后的缓冲结束.
                        if (player.isAutoPlay()) {
                            player.start();
                        } else {
                            player.pause();
                        }
                    }
                }

                firstBuffering = false;
            }

            if (type == 0) {
                // 开始缓冲
                if (playEventListener != null) {
                    // The mute flag sent with buffering events is true only when decodeType is 0.
                    boolean micMute = getDecodeType() != 0 ? false : true;
                    playEventListener.onBuffering(type, micMute, percent);
                }
            } else if (type == 1) {
                // 缓冲进度
                bufferPercent = percent;

                if (playEventListener != null) {
                    boolean micMute = getDecodeType() != 0 ? false : true;
                    playEventListener.onBuffering(type, micMute, percent);
                }
            } else if (type == 2) {
                // 缓冲结束
                if (playEventListener != null) {
                    boolean micMute = getDecodeType() != 0 ? false : true;
                    playEventListener.onBuffering(type, micMute, percent);
                }
            }

        }

        @Override
        public void onBufferingSize(BasePlayer player, int size) {
            // 缓冲体积
            if (playEventListener != null) {
                playEventListener.onBufferingSize(size);
            }
        }
    };

    /**
     * One callback serves ads and video. An ad completion goes through completeAd, which posts
     * 8388627 so that handleMessage starts the video. A video completion runs onPlayComplete(0).
     */
    BasePlayer.OnCompletionListener completionListener = new BasePlayer.OnCompletionListener() {

        @Override
        public void onCompletion(BasePlayer player) {
            LG.d(TAG, "onCompletion");
            boolean isAdPlaying = isPlayingAd();

            if (isAdPlaying) {
                adPlayer.completeAd();
            } else {
                onPlayComplete( 0);
            }

        }
    };

    BasePlayer.OnErrorListener errorListener = new BasePlayer.OnErrorListener() {

        @Override
        public boolean onError(BasePlayer player, int what, int arg1, int arg2) {
            LG.d(TAG, "onError, what:" + what + ", arg 1 :" + arg1 + " ,arg2 : " + arg2 + " ,player : " + player);
            // The same value getPlayStateOf reports for a stopped or missing player.
            lastPlayState = 8912900;

            if (advertErrorProcess()) {
                LG.d(TAG, "advertErrorProcess");
            } else {
                int event;
                // Player error codes map to events: 2097154 and 2097156 give 8454146, 2097152 and
                // 2097155 give 8454147, 2097153 gives 8454150, and any other code gives 8454144.
                // Only 8454146 stops with BUFFER_ERROR. The event goes out after the stop,
                // carrying the raw args.
                if (what == 2097154) {
                    event = 8454146;
                } else if (what == 2097152) {
                    event = 8454147;
                } else if (what == 2097153) {
                    event = 8454150;
                } else if (what == 2097155) {
                    event = 8454147;
                } else if (what == 2097156) {
                    event = 8454146;
                } else {
                    event = 8454144;
                }
                stopInner(false, true, event == 8454146 ? PlayEventCode.BUFFER_ERROR : PlayEventCode.ERROR, -1);
                notifyEventWithArgs(event, arg1, arg2);

            }
            return true;
        }
    };

    /**
     * Sends 8388866 for both ads and video. The branches below only compute timing differences.
     */
    BasePlayer.OnPreparedListener preparedListener = new BasePlayer.OnPreparedListener() {

        @Override
        public void onPrepared(BasePlayer player) {
            LG.d(TAG, "onPrepared");
            notifyEvent(8388866, 0);

            if (isPlayingAd()) {

                long adVideoLoadEndTime = System.currentTimeMillis();
                LG.d(TAG, "test_load_time: ad_video_load_end_time : " + adVideoLoadEndTime + " ,ad_diff_Time(ms) : " + (adVideoLoadEndTime - adEndTime) + "");

            } else {

                long normalVideoLoadEndTime = System.currentTimeMillis();
                LG.d(TAG, "test_load_time: video_load_end_time : " + normalVideoLoadEndTime + " ,video_diff_Time(ms) : " + (normalVideoLoadEndTime - adEndTime) + " , video_play_end_time :" + normalVideoLoadEndTime +
                        " ,video_play_diff_time(ms) : " + (normalVideoLoadEndTime - startPlayTime) + "");
            }

        }
    };

    BasePlayer.OnSeekCompleteListener seekCompleteListener = new BasePlayer.OnSeekCompleteListener() {

        @Override
        public void onSeekComplete(BasePlayer player) {
            LG.d(TAG, "onSeekComplete");
            notifyEvent(8388631, 0);

            // After a seek, a system player is started explicitly, whatever its autoplay setting.
            if (player instanceof SystemPlayer) {
                player.start();
            }

        }
    };

    BasePlayer.OnVideoSizeChangedListener videoSizeListener = new BasePlayer.OnVideoSizeChangedListener() {

        @Override
        public void onVideoSizeChanged(BasePlayer player, int width, int height) {
            LG.d(TAG, "onVideoSizeChangedListener, width:" + width + ", height:" + height);
            if (renderListener != null) {
                renderListener.onVideoSizeChanged(player, width, height);
            }
        }
    };

    BasePlayer.OnStateChangedListener stateChangedListener = new BasePlayer.OnStateChangedListener() {

        @Override
        public void onStateChanged(BasePlayer player, int status) {
            LG.d(TAG, "onStateChanged, state:" + status);

            if (lastPlayState != status) {
                // Repeats are dropped, and a stop that arrives when the last state was 5 or 0 is
                // ignored without updating lastPlayState. Any non-stopped state marks
                // needContinuePlay, so a later restart resumes.
                if (!(player.isStopped() && lastPlayState == 5) && !(player.isStopped() && lastPlayState == 0)) {
                    lastPlayState = status;
                    if (!player.isStopped()) {
                        needContinuePlay = true;
                    }

                    boolean playingAd = isPlayingAd();
                    int playState = getPlayStateOf(player);
                    // While an ad plays, a stopped state is not passed on, so the UI does not see
                    // the ad player's stop as the end of playback.
                    if (playingAd && playState == 8912900) {
                        LG.d(TAG, "Ad isPlaying and player is stopped");
                        return;
                    }
                    notifyPlayStateChange(getPlayStateOf(player));
                }
            }
        }

    };

    BasePlayer.OnDecodeTypeChangeListener decodeTypeListener = new BasePlayer.OnDecodeTypeChangeListener() {
        @Override
        public void onDecodeTypeChange(int decodeType) {
            if (PlayerManager.this.decodeType == decodeType) {
                return;
            }

           // A change started by the player uses source 1. A restart follows only when
           // switchDecodeType returns true.
           if (switchDecodeType(decodeType == 2, 1)) {
               restartWithDecodeType();
           }
        }
    };

    BasePlayer.OnVideoViewBuildListener viewBuildListener = new BasePlayer.OnVideoViewBuildListener() {

        @Override
        public void onBuild(VideoView vv) {
            LG.d(TAG, "onBuild");
            if (videoViewListener != null) {
                videoViewListener.onBuild(vv);
            }

        }
    };

    /**
     * Whatever isSuccess is, the reported position becomes a full restart at that position through
     * message 8388624.
     */
    BasePlayer.OnSwitchDefitionListener switchDefinitionListener = new BasePlayer.OnSwitchDefitionListener() {

        @Override
        public void switchDefition(boolean isSuccess, int position) {
            LG.d(TAG, "switchDefition  isSuccess : " + isSuccess + " ,position : " + position);
            // 进行重新播放.
            sendChangeQuality(position);
        }
    };

    /**
     * action 0 starts and action 1 ends a mid ad played inside the player. The manager is told the
     * point only at the start.
     */
    BasePlayer.OnPlayMidAdvertListener midAdvertListener = new BasePlayer.OnPlayMidAdvertListener() {

        @Override
        public void onPlayAdvert(int action, int point) {
            if (adPlayer != null) {
                adPlayer.onMidAdAction(action);
                if (action == 0) {
                    MiddleAdvertManager.getInstance().onAdvertStart(point);
                }
            }
        }
    };

    private static class PlayerHandler extends Handler {

        /**
         * A weak reference, so queued messages do not keep a released manager alive. Messages that
         * arrive after it has been collected are dropped.
         */
        private WeakReference<PlayerManager> mgr;

        public PlayerHandler(PlayerManager mgr) {
            this.mgr = new WeakReference<PlayerManager>(mgr);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PlayerManager manager = mgr.get();
            if (manager != null) {
                manager.handleMessage(msg);
            }
        }

    }

    /**
     * Built with the no-argument Handler constructor at field initialization, so it binds to the
     * Looper of the thread that constructs the manager, and that thread must have one.
     */
    private PlayerHandler handler = new PlayerHandler(this);

    /**
     * -1 means no debounced command has been accepted yet.
     */
    private long lastOperationTime = -1;

    /**
     * Runs queued commands on the handler thread. Navigation, quality and language commands go
     * through isDebounced, so a second one within 1000 ms of the last accepted one is dropped.
     * Ad-end, skip-ad and reload messages are never debounced.
     */
    private void handleMessage(Message msg) {

        LG.d(TAG, "EventHandleMessageg what : " + msg.what + " ,arg1 : " + msg.arg1);

        switch (msg.what) {
            // arg1 is 0 when next(true) posted this. An automatic next is then reported as
            // not from the user (fromUser = !batchPlay). Play data type 1 is requested with
            // is_auto set to match.
            case 8388615:
                if (!isDebounced()) {
                    notifyEvent(8388615, 0);
                    boolean batchPlay = msg.arg1 == 0 ? true : false;

                    stopInner(false, !batchPlay, PlayEventCode.NEXT, -1);

                    Bundle nextBulder = new Bundle();
                    nextBulder.putBoolean("is_auto", batchPlay);
                    requestPlayData(1, this, nextBulder);
                }
                break;
            // Previous always counts as a user action and requests play data of type 2.
            case 8388616:
                if (!isDebounced()) {
                    notifyEvent(8388616, 0);
                    stopInner(false, true, PlayEventCode.PREVIOUS, -1);
                    Bundle previousBulder = new Bundle();
                    previousBulder.putBoolean("is_auto", false);
                    requestPlayData(2, this, previousBulder);
                }
                break;
            // The index travels in the bundle under the key index, with data type 3.
            case 8388617:
                if (!isDebounced()) {
                    notifyEvent(8388617, 0);
                    stopInner(false, true, PlayEventCode.PLAY_INDEX, -1);
                    Bundle playIndexBuilder = new Bundle();
                    playIndexBuilder.putInt("index", msg.arg1);
                    playIndexBuilder.putBoolean("is_auto", false);
                    requestPlayData(3, this, playIndexBuilder);
                }
                break;
            // A resumable stop carrying the position from arg1: saveVideoPlayState stores it as
            // the start and play info is kept. startPlay(false) then restarts without a pre-roll,
            // and the preload is re-armed.
            case 8388624:
                if (!isDebounced()) {
                    // 切换清晰度，从当前位置继续播放.
                    int currentPos = msg.arg1;

                    stopInner(true, true, PlayEventCode.SWITCH_QUALITY, currentPos);

                    switchingQuality = true;
                    startPlay(false);
                    if (switchingQuality) {
                        switchingQuality = false;
                    }

                    preloadTriggered.set(false);
                    // 内嵌广告播放状态
                    MiddleAdvertManager.getInstance().onDefinitionChanged();

                    LG.d(TAG, "PE_MSG_CHANGE_QUALITY  mCurrentDefinition : " + currentDefinition);
                }
                break;
            // The resumable stop keeps the current position, but the type 0 request replaces the
            // play info. onPlayInfoReady skips the pre-roll when the current item reports a
            // language change.
            case 8388625:
                if (!isDebounced()) {
                    if (dataSource != null)
                        dataSource.setLanguage((VideoInfo.LanguageBean) msg.obj);

                    Bundle languageBolder = new Bundle();
                    languageBolder.putBoolean("changeLanguage", true);
                    stopInner(true, true, PlayEventCode.CHANGE_LANGUAGE, adPlayer.getAdvertType().ordinal());
                    requestPlayData(0, this, languageBolder);

                    preloadTriggered.set(false);
                }
                break;
            // Only a mid ad keeps the video position through a resumable stop. Either way play
            // info survives, because the cause is AD_COMPLETE, and startPlay(false) starts the
            // main video without another pre-roll.
            case 8388627: {
                boolean needCacheContinue = false;
                if (msg.arg1 == AdvertType.ADVERT_MID.ordinal()) {
                    needCacheContinue = true;
                    MiddleAdvertManager.getInstance().onAdvertShowComplete();
                }

                stopInner(needCacheContinue, false, PlayEventCode.AD_COMPLETE, msg.arg1);

                adEndTime = System.currentTimeMillis();
                LG.d(TAG, "test_load_time: ad_end_time : " + adEndTime);

                startPlay(false);
                break;
            }
            // Same flow as completion, with the AD_FAIL cause, which also keeps the play info.
            case 8388630: {
                boolean needCacheContinue = false;
                if (msg.arg1 == AdvertType.ADVERT_MID.ordinal()) {
                    needCacheContinue = true;
                    MiddleAdvertManager.getInstance().onAdvertShowComplete();
                }

                stopInner(needCacheContinue, false, PlayEventCode.AD_FAIL, msg.arg1);

                adEndTime = System.currentTimeMillis();
                LG.d(TAG, "test_load_time: ad_end_time : " + adEndTime);

                startPlay(false);
                break;
            }
            // A skip request sends the skip exposure and announces 8388627 itself instead of going
            // through completeAd, then continues like a non-mid ad completion.
            case 8388641:
                AdvertManager.getInstance().sendExposeSkipAdvert();

                notifyEvent(8388627, 0);

                stopInner(false, false, PlayEventCode.AD_COMPLETE, msg.arg1);

                adEndTime = System.currentTimeMillis();
                LG.d(TAG, "test_load_time: ad_end_time : " + adEndTime);

                startPlay(false);
                break;
            // The position is saved before a resumable stop, which reads it again from the same
            // player, and playback restarts without a pre-roll.
            case 8454148:
                startPosition = player.getCurrentPosition();
                notifyEvent(8454148, 0);
                stopInner(true, false, PlayEventCode.RELOAD, -1);
                startPlay(false);
                break;
            default:
                break;
        }

    }

    /**
     * Accepts when nothing was accepted before or more than 1000 ms have passed, and then records
     * the time. Rejected calls do not move the window, so after an accept at 5000 a call at 5800
     * is dropped and one at 6001 is accepted.
     */
    private boolean isDebounced() {
        if (lastOperationTime < 0 ||
                TimerUtil.getCurrentTime() - lastOperationTime > 1000) {
            lastOperationTime = TimerUtil.getCurrentTime();
            return false;
        }

        return true;
    }

    public boolean closeSkipAdvert() {
        LG.d(TAG, "closeSkipAdvert ");
        if (canCloseSkipAdvert()) {
            Message msg = handler.obtainMessage();
            msg.what = 8388641;
            msg.sendToTarget();
        } else {
            return false;
        }
        return true;
    }

    /**
     * While an ad plays, getCurrentPosition is the ad player's position, so the skip threshold is
     * measured in ad time.
     */
    public boolean canCloseSkipAdvert() {
        return AdvertManager.getInstance().isSkipTimeReached(getCurrentPosition());
    }

    private boolean playPreAd() {
        boolean hasPreAdvert = false;
        // 检测videoView
        boolean ret = isScreenViewAttached();

        // A pre-roll needs the screen view listener attached to a ViewGroup parent. Without it the
        // main video starts directly.
        if (ret == false) {
            LG.e(TAG, "onPlayPreAd onCheckVVBListener View is not YoukuScreenView");
            return hasPreAdvert;
        }

        // 加载前贴广告.
        if (canPlayAd(adPlayer,
                AdvertType.ADVERT_PRE,
                playInfo == null ? null : playInfo.adAdvertPath,
                playInfo == null ? null : playInfo.adAdvertUrl)) {

            // The start offset is playInfo.adStartPosition in seconds.
            adPlayer.initAdUrls(AdvertType.ADVERT_PRE, playInfo.adAdvertPath, playInfo.adAdvertUrl,
                    playInfo.adStartPosition);
            // initAdUrls has already built the ad player, so playAd can start it at once.
            adPlayer.playAd();
            hasPreAdvert = true;
        } else {
            LG.d(TAG, "onPlayPreAd not play advert.");
        }

        return hasPreAdvert;
    }

    /**
     * 检测是否使用了YoukuScreenView并已添加到父布局
     */
    private boolean isScreenViewAttached() {
        boolean ret = false;
        if (videoViewListener != null && videoViewListener instanceof YoukuScreenView) {
            YoukuScreenView youkv = (YoukuScreenView) videoViewListener;
            ViewParent parent = youkv.getParent();
            if (parent instanceof ViewGroup) {
                ret = true;
            }
        }

        return ret;
    }

    private void saveVideoPlayState(boolean resumable, int causeStop, int causeStopExtra) {

        needContinuePlay = resumable;
        if (needContinuePlay) {
            // When resumable, a quality switch takes its position from the message arg, and any
            // other cause reads it from the live player. With no player, the old startPosition
            // stays.
            if (causeStop == PlayEventCode.SWITCH_QUALITY) {
                LG.d(TAG, "saveVideoPlayState needContinuePlay CS_SWITCH_QUALITY mStartPosition : " + startPosition);
                startPosition = causeStopExtra;

            } else if (player != null) {
                startPosition = player.getCurrentPosition();
                LG.d(TAG, "saveVideoPlayState needContinuePlay mStartPosition : " + startPosition);
            } else {
                LG.d(TAG, "saveVideoPlayState needContinuePlay other.");
            }
        } else {
            // When not resumable, the position, path and mode are cleared, and videoType goes back
            // to 3.
            startPosition = 0;
            videoType = 3;
            currentPath = null;
            playMode = 0;
            LG.d(TAG, "saveVideoPlayState not needContinuePlay");

        }

    }

    /**
     * Every cause ends in resetAdState, so each stopInner clears the ad URLs and state. That is
     * why startMidAdvert stops first and sets up the ad afterwards.
     */
    private void saveAdPlayState(int causeStop, int causeStopExtra) {
        LG.d(TAG, "saveAdPlayState, causeStop:" + causeStop + " ,causeStopExtra : " + causeStopExtra);

        if (adPlayer == null) {
            LG.d(TAG, "saveAdPlayState mAdPlayer is null.");
            return;
        }

        switch (causeStop) {
            case PlayEventCode.AD_FAIL:
            case PlayEventCode.AD_COMPLETE:
            case PlayEventCode.STOP:
            case PlayEventCode.MID_ADVERT:
                adPlayer.resetAdState();
                break;
            default:
                adPlayer.resetAdState();
                break;
        }

    }

    /**
     * Works by swapping the manager's player field for one built with a decode type that is never
     * 2. It plays an ad URL and reports back through handler messages: completeAd posts 8388627
     * and every failure path posts 8388630, and the handler then restarts the main video.
     */
    private class AdPlayer {
        private static final int STATE_IDLE = 0;
        private static final String TAG = "AdPlayer";
        private static final int STATE_PLAYING = 1;
        private static final int STATE_PAUSED = 2;

        /**
         * Together with advertInited, this lets isAdPlaying answer true while the underlying
         * player is still preparing.
         */
        private int advertState;

        /**
         * In seconds; playAd converts it to ms.
         */
        private int advertStartTime;
        private boolean advertInited;
        private String flvAdvertUrl;
        private String m3u8AdvertUrl;
        private AdvertType advertType;

        public AdPlayer() {
            this.advertState = STATE_IDLE;
            this.advertStartTime = 0;
            this.advertInited = false;
            this.flvAdvertUrl = null;
            this.m3u8AdvertUrl = null;
            this.advertType = AdvertType.ADVERT_PRE;
        }

        /**
         * Resets the state, stores both URLs and the start second, then builds a new player at
         * once, so playAd must follow.
         */
        public void initAdUrls(AdvertType advertType, String adVideoPath, String adPath, int startTime) {
            LG.d(TAG, "onInitAdUrl advertType : " + advertType + " ,flvAdvertUrl : " + adVideoPath + " ,m3u8AdvertUrl : " + adPath + " ,startTime : " + startTime);
            this.advertState = STATE_IDLE;
            this.advertType = advertType;
            this.flvAdvertUrl = adVideoPath;
            this.m3u8AdvertUrl = adPath;
            setAdStartTime(startTime);
            prepareAdPlayer();
        }

        /**
         * The decode type has to be synced before initAdPlayer, because the ad player is created
         * for that decode type.
         */
        private void prepareAdPlayer() {
            syncDecodeType();
            initAdPlayer();
            advertInited = true;
        }

        private AdvertType getAdvertType() {
            return advertType;
        }

        private void setAdStartTime(int startTime) {
            if (advertType == AdvertType.ADVERT_PRE) {
                this.advertStartTime = startTime;
            } else if (advertType == AdvertType.ADVERT_MID) {
                this.advertStartTime = startTime;
            } else if (advertType == AdvertType.ADVERT_BACK) {
                this.advertStartTime = startTime;
            } else {
                this.advertStartTime = 0;
            }
        }

        /**
         * Overwrites the manager's decodeType, turning 2 into 1 for the ad, and publishes it to
         * AppContext. startPlayer later restores it from the chosen stream.
         */
        private void syncDecodeType() {
            // 广告播放不使用硬解，硬解改为软解
            decodeType = getDecodeTypeByDefinition();
            LG.d(TAG, "initDecodeType change before mDecodeType : " + decodeType);

            if (decodeType == 2) {
                decodeType = 1;
                LG.d(TAG, "initDecodeType mDecodeType change DECODER_TYPE_STATEFRIGHT -> DECODER_TYPE_SOFTWARE: " + decodeType);
            }


            AppContext.getInstance().playParams.playerCurrentDecodeType = decodeType;
        }

        /**
         * Releases whatever player is current, the video's or an earlier ad's, before creating one
         * for the ad decode type. It binds the manager's own listeners.
         */
        private void initAdPlayer() {
            LG.d(TAG, "initAdPlayer");
            if (null != player) {
                releaseAdPlayer();
            }

            player = PlayerDefinition.createPlayer(decodeType);
            player.setMode(playMode);
            bindPlayerListeners();
        }

        private void releaseAdPlayer() {
            LG.d(TAG, "releaseAdPlayer");
            if (null != player) {
                if (!(player.isStopped())) {
                    player.stop();
                }
                player.release();
                player = null;
            }
        }

        /**
         * Clears the ad's fields only; the player is not released here.
         */
        public void resetAdState() {
            LG.d(TAG, "resetAdState advertType : " + advertType);

            flvAdvertUrl = null;
            m3u8AdvertUrl = null;
            advertStartTime = 0;
            advertState = STATE_IDLE;
            advertInited = false;
        }

        /**
         * Posts the message with the ad type's ordinal in arg1, then sends 8388627 with the same
         * ordinal, for failures as well as completions.
         */
        private void sendAdMessage(int what, AdvertType advertType) {
            LG.d(TAG, "sendAdMessageNotify msgId : " + what + " ,advertType : " + advertType);
            Message msg = handler.obtainMessage(what);
            msg.arg1 = advertType.ordinal();
            msg.sendToTarget();
            notifyEvent(8388627, advertType.ordinal());
        }

        /** 视频广告播放接口. */
        public void playAd() {
            // Every failure below releases the ad and posts 8388630, so the handler moves on to
            // the video.
            if (player == null) {
                // 错误捕获
                releaseAd();
                sendAdMessage(8388630, getAdvertType());
                LG.e(TAG, " playAd : mPlayer is null");
                return;
            }


            String currentPlayPath = null;

            // A system player always uses the m3u8 URL. Other players prefer the flv URL and fall
            // back to m3u8.
            if (player instanceof SystemPlayer) {
                currentPlayPath = m3u8AdvertUrl;
                LG.d(TAG, " playAd SystemPlayer adPlayUrl : " + currentPlayPath);
            } else if (!TextUtils.isEmpty(flvAdvertUrl)) {
                currentPlayPath = flvAdvertUrl;

                LG.d(TAG, " playAd YoukuPlayer First used FLV Path : " + currentPlayPath);
            } else {

                currentPlayPath = m3u8AdvertUrl;

                LG.d(TAG, " playAd YoukuPlayer Other used SYS M3U8 Path : " + currentPlayPath);
            }

            // Null or empty after that choice means neither usable URL was present for this player
            // type.
            if (StringUtil.isEmpty(currentPlayPath)) {
                // 错误捕获

                LG.e(TAG, " playAd : adPlayUrl is null");
                releaseAd();
                sendAdMessage(8388630, getAdvertType());
                return;
            }

            try {

                // Set before play, so isAdPlaying is already true while the ad prepares.
                advertState = STATE_PLAYING;

                notifyEvent(8388873, getAdvertType().ordinal());
                int adType;
                // The ad type is passed to the player as 1 for pre-roll, 2 for mid, and 3 for
                // anything else.
                if (this.advertType == AdvertType.ADVERT_PRE) {
                    adType = 1;
                } else if (this.advertType == AdvertType.ADVERT_MID) {
                    adType = 2;
                } else {
                    adType = 3;
                }

                LG.d(TAG, " playAd playVideoType : " + adType);
                player.setPlayVideoType(adType);
                // The configured ad length is in seconds, for example 15 becomes 15000.
                player.setVideoTotalLength(AdvertManager.getInstance().getAdvertLength() * MILLIS_PER_SECOND);

                // The start second becomes ms, so 3 starts the ad at 3000.
                player.play(currentPlayPath, advertStartTime * MILLIS_PER_SECOND, videoType,
                        true, decodeType, null);

                // Runs after the ad begins, warming up the main video while the ad plays.
                preloadMovie();

            } catch (Exception e) {
                e.printStackTrace();
                LG.e(TAG, "onPlayAd exception : " + e.getMessage());

                // 错误捕获
                releaseAd();
                sendAdMessage(8388630, getAdvertType());
            }

        }

        /** 视频广告暂停接口 */
        public void pauseAd() {
            // Acts only while playing. Afterwards the state is PAUSED and there is no ad player.
            LG.d(TAG, " onPauseAd " + " currentAdState : " + advertState);
            if (player == null || advertState != STATE_PLAYING) {
                return;
            }

            releaseAdPlayer();
            advertState = STATE_PAUSED;

            LG.d(TAG, " onPauseAd success");
        }

        /** 视频广告恢复接口 */
        public void resumeAd() {
            // Acts only on a player that reports paused.
            LG.d(TAG, " resumeAd : ");
            if (player != null && player.isPaused()) {
                player.start();

                advertState = STATE_PLAYING;
                LG.d(TAG, " resumeAd success. ");
            }


        }

        /** 视频广告中断接口 */
        public void stopAd() {
            // Stops but does not release the player, and marks the state PAUSED.
            LG.d(TAG, " onStopAd : ");
            if (player != null) {
                player.stop();

                advertState = STATE_PAUSED;
                LG.d(TAG, " onStopAd success. ");
            }


        }

        /**
         * 广告播放完毕时调用此接口
         */
        public void completeAd() {
            // Releases first, so the posted message finds no ad player and a reset state.
            LG.d(TAG, " onCompleteAd : ");
            releaseAd();
            sendAdMessage(8388627, getAdvertType());
        }

        /**
         * release resources
         */
        public void releaseAd() {
            // Releasing and resetting together make isAdPlaying false, unless a mid ad runs inside
            // the player.
            LG.d(TAG, " releaseAd : ");
            releaseAdPlayer();
            resetAdState();
        }

        // 中插广告开始(0)或结束(1)
        public void onMidAdAction(int action) {
            // Mid ads inside the player use only midAdvertPlaying; advertState is not touched.
            if (action == 0) {
                midAdvertPlaying.set(true);
                notifyEvent(8388873, AdvertType.ADVERT_MID.ordinal());
            } else if (action == 1) {
                midAdvertPlaying.set(false);
                MiddleAdvertManager.getInstance().onAdvertShowComplete();
                notifyEvent(8388627, AdvertType.ADVERT_MID.ordinal());
            }
        }

        /**
         * 当前的广告是否正在播放
         */
        public boolean isAdPlaying() {
            // True when the state is PLAYING, when an ad was set up and the shared player is
            // playing, or when a mid ad runs inside the player. stopInner resets advertInited
            // every time, so after the ad ends the video's player cannot meet the second
            // condition.
            boolean adIsPlaying;
            boolean isPlaying = player != null && player.isPlaying();
            adIsPlaying = advertState == STATE_PLAYING || (advertInited && isPlaying) || midAdvertPlaying.get();
            LG.d(TAG, " isPlayingAd adIsPlaying : " + adIsPlaying + " ,mAdvertPlayState : " + advertState + "  ,hasInited : " + advertInited + " ,isPlaying : " + isPlaying + " ,MidAdvert : " + midAdvertPlaying.get());
            return adIsPlaying;
        }

        /**
         * Answers false for any ad type other than pre-roll, and ignores midAdvertPlaying.
         */
        public boolean isPreAdPlaying() {
            LG.d(TAG, "isPlayingPreAd advertType : " + getAdvertType());

            boolean adIsPlaying;
            if (getAdvertType() == AdvertType.ADVERT_PRE) {
                boolean isPlaying = player != null && player.isPlaying();
                adIsPlaying = advertState == STATE_PLAYING || (advertInited && isPlaying);
                LG.d(TAG, " isPlayingPreAd adIsPlaying : " + adIsPlaying + " ,mAdvertPlayState : " + advertState + "  ,hasInited : " + advertInited + " ,isPlaying : " + isPlaying);
            } else {
                adIsPlaying = false;
            }

            return adIsPlaying;
        }

    }


    private void reportCatonInfo(String statsInfo) {
        if (!isPlayingAd()) {

            if (player != null) {
                int currentPosition = player.getCurrentPosition();
                int position = currentPosition / MILLIS_PER_SECOND;
                String time = StringUtil.toString(position);
            }

        }

    }

    /**
     * 8912898, the playing value, lets the view hide a pause ad and pass on 8388633 when it
     * reports false. 8912899, the paused value, starts loading the pause ad image. Every status is
     * then announced as 8388865.
     */
    private void notifyPlayStateChange(int status) {
        LG.d(TAG, "notifyPlayStateChange state : " + status);
        switch (status) {
            case 8912898:
                if (videoViewListener != null) {
                    videoViewListener.onPlay(new PauseAdvertView.PauseAdvertStateListener() {

                        @Override
                        public void onStateChanged(boolean state) {
                            if (!state) {
                                notifyEvent(8388633, 0);
                            }

                        }
                    });
                }
                break;

            case 8912899:
                loadAdImage();
                break;

            default:
                break;
        }

        notifyEvent(8388865, status);
    }

    @Override
    public synchronized int getPlayState() {
        return getPlayStateOf(player);
    }

    /**
     * Checks in this order: null or stopped, preparing, prepared, playing, paused. The first match
     * wins, and a player matching none of them reports the stopped value 8912900.
     */
    private int getPlayStateOf(BasePlayer player) {
        int state = 8912900;

        if (player == null || player.isStopped()) {
            return state;
        }

        if (player.isPreparing()) {
            state = 8912896;
            return state;
        }

        if (player.isPrepared()) {
            state = 8912897;
            return state;
        }

        if (player.isPlaying()) {
            state = 8912898;
            return state;
        }

        if (player.isPaused()) {
            state = 8912899;
            return state;
        }

        return state;
    }

    /* 广告播放出错时的处理 */
    private boolean advertErrorProcess() {
        // Acts only during an ad. It reports the ad end with the position and code 3, and takes
        // the remaining time before the release, then fails the ad over to the video and sends
        // 8388627 with the remaining ms. For example, a 15000 ms ad failing at 4000 sends 11000.
        boolean has = false;
        if (isPlayingAd()) {
            LG.d(TAG, "AdPlayer notify.");

            AdvertManager.getInstance().endDisposeAdvert(player == null ? 0 : player.getCurrentPosition(), 3);

            boolean hadPlayer = player != null;
            int remaining = hadPlayer ? player.getDuration() - player.getCurrentPosition() : 0;

            adPlayer.releaseAd();
            adPlayer.sendAdMessage(8388630, adPlayer.getAdvertType());

            if (hadPlayer) {
                notifyEvent(8388627, remaining);
            } else {
                LG.e(TAG, "PlayerManager >> onError > PE_MSG_AD_COMPLETE mPlayer is null");
            }

            has = true;
        }
        return has;
    }

    private boolean isPlayerErrorHandled(BasePlayer player, int what, int extra) {
        return false;
    }

    @Override
    public int getCurrentDefinition() {
        return currentDefinition;
    }

    /**
     * Null until the first onRegularInited. The list returned is the manager's own, rebuilt on
     * every start.
     */
    @Override
    public List<Integer> getSupportDefinitions() {
        return supportedDefinitions;
    }

    @Override
    public boolean isAdPlaying() {
        return isPlayingAd();
    }

    @Override
    public boolean isPreAdPlaying() {
        return isPlayingPreAd();
    }

    public boolean isFirstBuffering() {
        return firstBuffering;
    }

    @Override
    public void onPlayItemChanged(PlayItem newItem, int flag) {
    }

    @Override
    public void onPlayInfoReady(PlayInfo playdata) {
        // Throw a exception(NPE), when mPlayInfo is null
        LG.d(TAG, "onPlayInfo , playInfo = " + playdata);

        // Called after every data request. PlayStatis is reset for the new item before playback
        // starts.
        if (playdata == null) {
            throw new NullPointerException("Invalid PlayInfo, null");
		}
        // Get playing info object.

        this.playInfo = playdata;

        PlayStatis.reset();

        // Playback starts with a pre-roll unless the current item reports a language change. The
        // tail point is then pushed to the preloader.
        boolean isChangedLanguage = false;
        if (dataSource != null) {
            PlayItem playItem = dataSource.getCurrentItem();
            if (playItem != null) {
                isChangedLanguage = playItem.isChangeLanguage();
                LG.d(TAG, "onPlayInfo , isChangeLanguage : " + isChangedLanguage);
            }
        }

        // 获取成功，播放视频
        startPlay(isChangedLanguage == false);

        preloadJumpTail();
    }

    /**
     * The pad ad is triggered only when the video is paused and no ad plays.
     */
    @Override
    public void onComplete() {
        LG.d(TAG, "onPadAdvert");
        if (padAdvertListener != null) {
            if (player != null && player.isPaused() && !isPlayingAd()) {
                padAdvertListener.onTrigger();
            }
        }
    }

    /**
     * Maps qualities to definitions, drops duplicates and sorts ascending, so qualities mapping to
     * 3, 1, 3 give [1, 3]. A null input throws.
     */
    private List<Integer> convertDefinitions(List<Integer> qualities) {
        List<Integer> ret = new ArrayList<Integer>();
        for (Integer quality : qualities) {
            int value = QualityConvertUtil.quality2Definition(quality);
            LG.d(TAG, "getSupportDefinitions value : " + value);
            if (!ret.contains(value)) {
                ret.add(value);
            }
        }

        Collections.sort(ret);

        LG.d(TAG, "getSupportDefinitions ret : " + ret.toString() + " ,size : "
                + ret.size());

        return ret;
    }

    /**
     * Definitions 1 to 3 map to the same number, 4 maps to 7, 5 maps to 8, and any other value
     * maps to 0.
     */
    private int definitionToVideoType() {
        int videoType = 0;

        switch (currentDefinition) {
            case 1:
                videoType = 1;
                break;

            case 2:
                videoType = 2;
                break;

            case 3:
                videoType = 3;
                break;

            case 4:
                videoType = 7;
                break;

            case 5:
                videoType = 8;
                break;

            default:
                break;
        }

        return videoType;
    }

    /**
     * A single slot: this replaces the listener, including the dispatcher set by the constructor.
     */
    @Override
    public void addPlayListener(PlayEvent.StateListener listener) {
        this.playEventListener = listener;
    }

    @Override
    public void addFrameListener(FrameListener listener) {
        this.renderListener = listener;
    }

    @Override
    public void addEventListener(PlayEvent.PlayUiListener listener) {
        this.videoViewListener = listener;
    }

    /**
     * Needs the tail setting, a player, play info with tailPoint > 0, and a data source. It sends
     * the tail notice once when the position crosses the notify time, and re-arms it if the user
     * seeks back before that time. It returns true at or beyond the tail point, which
     * onPositionUpdated treats as completion.
     */
    private boolean handleSkipTail() {
        boolean result = false;
        // in advert, ignore handle skip tail
        if (isPlayingAd()) {
            return result;
        }

        boolean needSkipTail = PlayerSettings.getNeedSkipTail(context);

        if (needSkipTail && player != null && playInfo != null && playInfo.tailPoint > 0 && dataSource != null) {

            long skipTailNotifyTime = getSkipTailNotifyTime();

            // For example, with tailPoint 1200 and a 5 s lead, the notice goes out from 1195000 ms
            // and completion happens at 1200000.
            if (!skipTailNotified && player.getCurrentPosition() >= skipTailNotifyTime * MILLIS_PER_SECOND) {
                notifyEvent(8388868, playInfo.tailPoint);

                skipTailNotified = true;

                LG.d(TAG, "skip tail notify has send. skipTailNotifyTime :  " + skipTailNotifyTime);
            }

            if (skipTailNotified && player.getCurrentPosition() < skipTailNotifyTime * MILLIS_PER_SECOND) {
                skipTailNotified = false;

                LG.d(TAG, "skip tail notify has send.but currentPosition < skipTailNotifyTime.  skipTailNotifyTime :  " + skipTailNotifyTime);
            }

            if (player.getCurrentPosition() >= playInfo.tailPoint * MILLIS_PER_SECOND) {
                result = true;
            }
        }

        return result;
    }

    /**
     * The lead is 5 s unless the item sets a smaller positive value. The result is tailPoint minus
     * the lead, or tailPoint itself when it is not greater than the lead. For example, tail 1200
     * with an item lead of 3 gives 1197, and tail 4 gives 4.
     */
    private int getSkipTailNotifyTime() {
        // 默认在片尾前5秒通知，播放项可设置更短的时间
        int preSkipTailTime = 5;

        PlayItem playItem = dataSource.getCurrentItem();
        if (playItem != null) {
            PlayItemBuilder playItemBuilder = playItem.toBuilder();
            if (playItemBuilder != null) {
                int userSkipTail = playItemBuilder.getSkipTailPreTime();
                if (userSkipTail < preSkipTailTime && userSkipTail > 0) {
                    preSkipTailTime = userSkipTail;
                }
            }
        }

        int skipTailNotifyTime = playInfo.tailPoint;
        if (playInfo.tailPoint > preSkipTailTime) {
            skipTailNotifyTime = playInfo.tailPoint - preSkipTailTime;
        }

        return skipTailNotifyTime;
    }

    /**
     * At most once per item, and only while the position is still before headPoint. The caller
     * then seeks to the head point.
     */
    private boolean handleSkipHeader(int position) {
        boolean result = false;

        if (skipHeaderNotified) {
            return result;
        }

        // in advert. ignore handle skip header
        if (isPlayingAd()) {
            return result;
        }

        if (PlayerSettings.getNeedSkipHeader(context)
                && playInfo != null && playInfo.headPoint > 0
                && position < playInfo.headPoint * MILLIS_PER_SECOND) {
            notifyEvent(8388867, playInfo.headPoint);
            result = true;

            skipHeaderNotified = true;
        }

        return result;
    }

    private void onPositionUpdated(int position) {
        notifyEvent(8388869, position);

        if (handleSkipHeader(position)) {
            jumpHeader();
        }

        // A true result ends the item as a skip-tail completion, type 1.
        if (handleSkipTail()) {
            onPlayComplete(1);
        }
    }

    /**
     * seekTo does the seek and returns false without seeking while an ad plays.
     */
    private void jumpHeader() {
        // headPoint is in seconds, so 90 seeks to 90000 ms.
        if (playInfo != null && playInfo.headPoint > 0) {
            LG.d(TAG, "jumpHeaderAction time : " + playInfo.headPoint);
            seekTo(playInfo.headPoint * MILLIS_PER_SECOND);
        }
    }

    /**
     * When the ad player reports no duration, the configured ad length is used. For example, with
     * a 15 s length at position 9000, 6000 remaining is announced; at 15000 or past, the ad is
     * completed.
     */
    private void updateAdProgress() {
        if (isPlayingAd()) {
            int adTotalLength = player == null ? 0 : player.getDuration();
            int adCurrentLength = player == null ? 0 : player.getCurrentPosition();

            LG.d(TAG, "onUpdataPosition adDuration : " + adTotalLength + " ,adCurrent : " + adCurrentLength);
            if (adTotalLength == 0) {
                adTotalLength = AdvertManager.getInstance().getAdvertLength() * MILLIS_PER_SECOND;
                LG.d(TAG, "onUpdataPosition modify adTotalLength adDuration : " + adTotalLength);
            }

            // 通知广告剩余时长，播放到末尾时结束广告.
            if (adCurrentLength < adTotalLength) {
                this.notifyEvent(8388872, adTotalLength - adCurrentLength);
            } else if (adPlayer.isAdPlaying()) {
                adPlayer.completeAd();
            }
        }
    }

    private void updateSubtitle(int position) {
        // 播放广告时不处理字幕
        if (isPlayingAd()) {
            return;
        }

        // With subtitles disabled, the subtitle view is hidden on every update. With them enabled
        // but the parser not ready, nothing is drawn.
        if (SubtitleParser.subtitleFuncIsEnable()) {
            if (subtitleParser != null && subtitleParser.hasInit()) {
                String subtitle = subtitleParser.getSubtitleString(position);

                if (videoViewListener != null && videoViewListener instanceof YoukuScreenView) {
                    YoukuScreenView screeView = (YoukuScreenView) videoViewListener;
                    screeView.updateSubtitle(subtitle);
                }
            } else {
                LG.d(TAG, "showSubtitleContent has not init .");
            }
        } else {
            LG.d(TAG, "showSubtitleContent enable is false.");
            if (videoViewListener != null && videoViewListener instanceof YoukuScreenView) {
                YoukuScreenView screeView = (YoukuScreenView) videoViewListener;
                screeView.setUpdateSubtitleViewGone();
            }
        }
    }

    /**
     * When the player support check passes, mid ads run inside the player and are reported through
     * midAdvertListener, so nothing happens here. Otherwise the video is stopped resumably with
     * cause MID_ADVERT, which saves the position and keeps play info. The ad is set up after the
     * stop because that stop resets the ad state.
     */
    public void startMidAdvert(final VideoInfo.MidAdvertPointBean bean) {
        boolean isSupportYoukuPlayer = PlayerUACheckUtils.isSupportYoukuPlayer(AppContext.getContext());
        if (isSupportYoukuPlayer) {
        	LG.d(TAG, "startPlayMidAdvert YoukuPlayer play mid advert");
        } else {
            // use system player to play advert.
            try {
                if (canPlayAd(adPlayer,
                        AdvertType.ADVERT_MID,
                        null,
                        bean == null ? null : bean.m3u8MidAdvertUrl)) {
                    LG.d(TAG, "startPlayMidAdvert SystemPlayer play mid advert");
                    stopInner(true, false, PlayEventCode.MID_ADVERT, AdvertType.ADVERT_MID.ordinal());
                    adPlayer.initAdUrls(AdvertType.ADVERT_MID, null, bean == null ? null : bean.m3u8MidAdvertUrl,
                            playInfo == null ? 0 : playInfo.midAdStartPosition);
                    adPlayer.playAd();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Works in whole seconds. It resets the so path, may send the tips event 8388640, and starts
     * the first mid ad the manager finds for this second.
     */
    private void handleMidAdvertPosition(int position) {
        if (!isPlayingAd()) {

            int currentSecond = position / MILLIS_PER_SECOND;
            MiddleAdvertManager.getInstance().checkResetSoPath(currentSecond);

            boolean shouldSendTips = MiddleAdvertManager.getInstance().shouldSendTips(currentSecond);
            if (shouldSendTips) {
                this.notifyEvent(8388640, 0);
            }

            VideoInfo.MidAdvertPointBean bean = MiddleAdvertManager.getInstance().findAdvertToPlay(currentSecond);
            if (bean != null) {
                startMidAdvert(bean);
            }
        }
    }

    /**
     * 检查是否需要播放广告.
     */
    public static boolean canPlayAd(AdPlayer adPlayer, AdvertType advertType, String flvAdvertUrl, String m3u8AdvertUrl) {
        // Needs ads enabled in settings, an ad player, and at least one of the two URLs. The ad
        // type argument is not checked.
        if (!PlayerSettings.getNeedPlayAdvert()) {
            LG.d(TAG, "checkAdNeedPlay getNeedPlayAdvert false");
            return false;
        }

        if (adPlayer == null) {
            LG.d(TAG, "checkAdNeedPlay adPlayer false");
            return false;
        }

        if (TextUtils.isEmpty(m3u8AdvertUrl) && TextUtils.isEmpty(flvAdvertUrl)) {
            LG.d(TAG, "checkAdNeedPlay m3u8AdvertUrl andr flvAdvertUrl is null. return false");
            return false;
        }

        return true;
    }


    private static final class PlayerStatusCode {
        public static final int STATUS_INACTIVE = 0;
        public static final int STATUS_ACTIVE = 1;
    }

    /* 停止播放的原因 */
    private static final class PlayEventCode {

        /**
         * Causes passed to stopInner. releasePlayInfo keeps play info for AD_COMPLETE and AD_FAIL,
         * and saveVideoPlayState takes the position from the message only for SWITCH_QUALITY.
         */
        public static final int NONE = -1;
        public static final int INIT = 1;
        public static final int NEXT = 2;
        public static final int PREVIOUS = 3;
        public static final int PLAY_INDEX = 4;
        public static final int SWITCH_QUALITY = 5;
        public static final int CHANGE_LANGUAGE = 6;
        public static final int BUFFER_ERROR = 7;
        public static final int ERROR = 8;
        public static final int RELOAD = 9;
        public static final int AD_FAIL = 10;
        public static final int AD_COMPLETE = 11;
        public static final int COMPLETE = 12;
        public static final int STOP = 13;
        public static final int MID_ADVERT = 14;

    }

    @Override
    public void setDecodeType(int type) {
        // A change requested through this interface uses source 2; a restart follows only when the
        // switch is allowed.
        if (switchDecodeType(type == 2, 2)) {
            restartWithDecodeType();
        }
    }

    private void restartWithDecodeType() {
        // 8 is the value of ERROR. Because the stop is resumable, the position and play info are
        // kept, and startPlay(true) may run a pre-roll again. The new hardware choice is then
        // saved as the user setting for the current quality.
        stopInner(true, true, 8, -1);
        startPlay(true);
        HardwarePlayer.HardwarePlayerUtil.getInstance().changeUserSetting(AppContext.getContext(), QualityConvertUtil.definition2Quality(currentDefinition), isHardwareDecode());
    }

    private void resetDecodeType() {
        decodeType = 0;
    }

    private boolean isHardwareDecode() {
        return this.decodeType == 2;
    }

    /**
     * A change is refused while there is no player, or while it is preparing or stopped.
     */
    private boolean canChangeDecode() {
        return this.player != null && !this.player.isPreparing()
                && !this.player.isStopped();
    }

    /**
     * Returns true only when a different mode is requested, the player can change now, and, for
     * hardware, the user setting is not -1. newDecodeType is 0 when the mode is already in use, 4
     * when no change is possible now, 1 for software or hardware with any other setting, 2 for
     * hardware with setting -2, and 3 when hardware is refused, which also reports current as
     * false.
     */
    private boolean switchDecodeType(boolean enableHardwareDecoder, int source) {
        boolean current = enableHardwareDecoder;
        int newDecodeType;
        boolean flag = true;

        if (isHardwareDecode() == enableHardwareDecoder) {
            flag = false;
            newDecodeType = 0;
        } else if (!canChangeDecode()) {
            flag = false;
            newDecodeType = 4;
        } else if (!enableHardwareDecoder) {
            newDecodeType = 1;
        } else {
            int miniVersionLevel = HardwarePlayer.HardwarePlayerUtil.getInstance().getUserSettingValue();
            if (miniVersionLevel == -1) {
                newDecodeType = 3;
                flag = 	false;
                current = false;
            } else if (miniVersionLevel == -2) {
                newDecodeType = 2;
            } else {
                newDecodeType = 1;
            }
        }
        // Assigned from the request on every branch, whatever the return value.
        decodeType = (enableHardwareDecoder) ? 2 : 1;

        if (playEventListener != null) {
            playEventListener.onDecodeTypeChanged(current, source, newDecodeType);
        }

        return flag;
    }

    @Override
    public int getDecodeType() {
        return decodeType;
    }

    @Override
    public void setVolume(Float vol, Float m) {
        if (null != player) {
            player.setVolume(vol, m);
        }
    }

    /**
     * Every user operation that calls this is refused while an ad plays, mid ads inside the player
     * included.
     */
    private boolean isOperationBlocked() {
        boolean playingAd = isPlayingAd();
        if (playingAd) {
            LG.d(TAG, "While playing advert, cannot respond to any operation for user");
        }
        return playingAd;
    }

    public void driftVrOrientation(int deltaDegree) {
        if (player != null) {
            player.driftVrVideoOrientation(deltaDegree);
        }
    }

    public void resetVrPosition() {
        if (player != null) {
            player.resetVrVideoPositioin();
        }
    }

    public void setVrDrift(float driftAngle) {
        if (player != null) {
            player.setVrVideoDrift(driftAngle);
        }
    }
}
