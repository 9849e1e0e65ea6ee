/*
 * Runs full-screen TV playback as an activity that turns an incoming intent into a play request
 * and drives a YoukuVideoPlayer through its life. onCreate builds the player, the UI plugin, the
 * message handlers and, optionally, the multi-screen service. onResume then does one of three
 * things: it resumes a paused session, starts a cast from the multi-screen helper, or fills the
 * static PlayData from the intent and requests a play URL or serial data. The request callback
 * leads through goPlay, playVideo and startPlay. Exits such as pause, error, timeout, next video,
 * related pick, channel switch, pay success and close go through destroyData_EndState, which
 * records endState and picks cleanup, retry or the next video. Most state is shared through static
 * holders (PlayData, SerialData, ChannelVideos, PayInfo), so the order in which the lifecycle
 * callbacks set and clear fields matters.
 */
package com.youku.player;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemProperties;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.baseproject.network.HttpIntent;
import com.baseproject.network.HttpRequestManager;
import com.baseproject.network.IHttpRequest;
import com.youku.analytics.AnalyticsAgent;
import com.youku.lib.YoukuTVBaseApplication;
import com.youku.lib.data.PlayHistory;
import com.youku.lib.data.PlayVideo;
import com.youku.lib.data.Settings;
import com.youku.lib.data.StaticsUtil;
import com.youku.lib.event.UIMessageDispatchCenter;
import com.youku.lib.http.URLContainer;
import com.youku.lib.service.PlayHistoryService;
import com.youku.lib.switch3d.Switch3D;
import com.youku.lib.ui.TVBaseActivity;
import com.youku.lib.util.DialogManager;
import com.youku.lib.util.RetryTime;
import com.youku.lib.util.Utils_TVPlayer;
import com.youku.lib.util.YoukuUtil;
import com.youku.lib.widget.LoginDialog;
import com.youku.lib.widget.LoginStateListener;
import com.youku.lib.widget.selectdialog.BaseDialog;
import com.youku.lib.widget.selectdialog.SelectDialogFactory;
import com.youku.logger.utils.Logger;
import com.youku.newplayer.R;
import com.youku.newplayer.data.ChannelVideos;
import com.youku.newplayer.data.HistoryVideo;
import com.youku.newplayer.data.ItemVideo;
import com.youku.newplayer.data.LiveInfo;
import com.youku.newplayer.data.PayInfo;
import com.youku.newplayer.data.PlayData;
import com.youku.newplayer.data.SerialData;
import com.youku.newplayer.handler.BaseHandler;
import com.youku.newplayer.handler.PlayHandler;
import com.youku.newplayer.multiscreen.MultiScreenHelper;
import com.youku.newplayer.multiscreen.YoukuMultiScreenHandler;
import com.youku.newplayer.plugin.PluginManager;
import com.youku.newplayer.ui.PluginTVPlay;
import com.youku.newplayer.ui.PluginTVPlaySerial;
import com.youku.newplayer.ui.RelatedFragment;
import com.youku.newplayer.ui.SerialChannelFragment;
import com.youku.newplayer.ui.tridimen.PluginTVPlay3DBase;
import com.youku.newplayer.ui.tridimen.PluginTVPlayH3D;
import com.youku.newplayer.ui.tridimen.PluginTVPlayV3D;
import com.youku.newplayer.utils.AdController;
import com.youku.newplayer.utils.CommUtil;
import com.youku.newplayer.utils.CompatUtil;
import com.youku.newplayer.utils.ICollectVideo;
import com.youku.newplayer.utils.IPlayRecord;
import com.youku.newplayer.utils.InterruptProcessor;
import com.youku.newplayer.utils.KeyEventController;
import com.youku.newplayer.utils.MessageID;
import com.youku.newplayer.utils.Params;
import com.youku.newplayer.utils.PlayCode;
import com.youku.newplayer.utils.PlayerChildrenVerifyDispatcher;
import com.youku.newplayer.utils.PlayerDataRequestImpl;
import com.youku.newplayer.utils.PlayerEndState;
import com.youku.newplayer.utils.QualityConvertUtil;
import com.youku.newplayer.utils.RequestAdInfo;
import com.youku.newplayer.utils.RequestDataForPlayer;
import com.youku.newplayer.utils.RequestSerialData;
import com.youku.newplayer.utils.SettingsUtil;
import com.youku.newplayer.utils.ShowAdParamUtil;
import com.youku.player.entity.AdInfo;
import com.youku.player.entity.PlayItemBuilder;
import com.youku.player.manager.VideoSourceType;
import com.youku.player.statis.advert.CookieCallback;
import com.youku.player.widget.YoukuScreenView;
import com.youku.tv.settings.model.VideoGradeInfo;
import com.youku.tv.settings.util.ChildrenLockUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 播放逻辑处理类
 *
 */
public class YoukuTVNewPlayerActivity extends TVBaseActivity implements MessageID,
        RelatedFragment.OnRelatedVideoClickListener, Params,
        PlayCode, SerialChannelFragment.OnChannelClickListener {

    private static final String TAG = YoukuTVNewPlayerActivity.class.getSimpleName();
    /**
     * Event name that umengStat sends with its per-play statistics map when a video ends or fails.
     */
    public static final String STAT_TAG = "play_stat";
    public static String KEY_PLAYHISTORY = Utils_TVPlayer.KEY_PLAYHISTORY;
    public static String KEY_CONFIGURATION = Utils_TVPlayer.KEY_CONFIGURATION;
    public static String KEY_VV_FROM = CompatUtil.KEY_VV_FROM;
    public static String KEY_VIDEO_LIST = "video_list";
    public static String KEY_IS_LIVE = Utils_TVPlayer.KEY_IS_LIVE;
    /**
     * Static, so it is shared by every instance of this activity. onCreate sets it and onDestroy
     * clears it, and both broadcast the new value through dispatchEvent4Play. If two instances
     * overlap, whichever is destroyed last leaves it false.
     */
    private static boolean inPlayer = false;
    /**
     * Set true by onRealVideoStart once real content (not an ad) begins. initParams clears it for
     * each new video, and changeQualityOrLanguage clears it while a switch is under way.
     */
    private boolean realVideoStart = false;
    /**
     * While this is false and isResumeFromBackground is false, dispatchKeyEvent consumes every key
     * and only acts on BACK or ESCAPE key-up. onPreAdStart and onFirstFrameLoaded set it, and
     * initParams resets it.
     */
    private boolean firstFrameShowed = false;
    /**
     * Set from outside through setChangingLanguage. playVideo reads it to call changeLanguage on
     * the existing player instead of startPlay. The request callback also reports it, and
     * onRealVideoStart clears both switch flags.
     */
    private boolean changingLanguage = false;
    private boolean changingQuality = false;
    private Handler baseHandler;
    /**
     * Seconds to wait before the play-URL request. requestPlayUrl sets it to 2 for the first
     * MAX_PLAY_TIMES_FOR_DELAY plays counted in preferences, and to 0 after that.
     */
    private int requestDelayTimes = 2;
    private int playTimes = 0;
    private final int MAX_PLAY_TIMES_FOR_DELAY = 5;
    /**
     * One minute in milliseconds (1 * 60 * 1000 = 60000). uploadPlayHistory needs at least this
     * much time between periodic record uploads.
     */
    private final long UPLOAD_HISTORY_TIME = 1 * 60 * 1000;
    /**
     * A value of 0 here and -1 in lastPosition mean "not yet seeded". The first uploadPlayHistory
     * call after initParams seeds both from the current clock and position.
     */
    private long lastUploadHistoryTime;
    private int lastPosition = -1;
    /**
     * Code sent with the error VV-begin in sendVVBegin4Error. initVVParams resets it to its
     * default, and the data-request callback replaces it through setPlayCode.
     */
    private String playCode = "-998";
    /**
     * True until a VV-begin has been accounted for. playVideo clears it after starting,
     * sendVVBegin4Error clears it after sending, and initMultiScreenVVParams clears it for casts.
     * This makes the error VV-begin a one-shot per video.
     */
    public boolean need2SendVVBegin = true;
    protected String vvFrom = "";
    /**
     * Returned to the player through getFromNo. initVVParams increments it for every new play
     * session, so the first session in onCreate gets 1. Casts force it back to 1.
     */
    private int vvFromNo = 0;
    private final String VV_FROM_DLNA = "DLNA_VV";
    private final String VV_FROM_AIRPLAY = "AIRPLAY_VV";
    /**
     * Set through setCurErrorInfo. umengStat adds its text to the statistics only when it is
     * reporting an error.
     */
    private PlayerErrorInfo curErrorInfo;
    /**
     * Passed to setPlayAdvert in startPlay. initParams turns it off, keyDownOK2Play turns it off
     * after a background resume, and replay turns it off when playback had already passed position
     * 0.
     */
    public boolean playAd = true;
    /**
     * Re-read from the intent on every onResume. It chooses live handling in setPlayData,
     * parseVideoInfo, onKeyDown, retryEnd and the pay and statistics checks.
     */
    private boolean isLive = false;
    /**
     * Read from the intent in setVVFrom. When true, updateSerialVVFrom rewrites vvFrom with the
     * clicked channel title.
     */
    private boolean isSerialFromChannelPage = false;
    /**
     * Set once a periodic upload in uploadPlayHistory has happened for the current video.
     * uploadPlayHistoryWhenExit uses it with the elapsed time to decide whether to upload again.
     */
    private boolean playLogUploaded = false;
    private boolean isFromSubject = false;
    /**
     * Subject list position the activity was opened at. playVideo(PlayHistory, ItemVideo) compares
     * it with subjectPosition to decide whether to reuse firstSubjectPlayHistory.
     */
    private int firstSubjectPosition;
    /**
     * Set by onResumeVideoPlaying when the player was rebuilt after returning from the background
     * without starting. While it is set, keys pass before the first frame, the OK key restarts
     * through startPlay, and parseVideoInfo does not mark the start as coming from a play record.
     */
    protected boolean isResumeFromBackground;
    /**
     * Chooses what onResume, onStop and destroyData do. initParams sets it to ENDSTATE_PLAY_PAUSE,
     * and it changes mainly through destroyData_EndState.
     */
    protected PlayerEndState endState;
    public PluginTVPlay mPluginTVPlay;
    protected RelativeLayout mUiContainer;
    protected YoukuScreenView mScreenContainer;
    protected YoukuVideoPlayer mYoukuVideoPlayer;
    protected PluginManager mPluginManager;
    /**
     * The item picked in onRelatedVideoClick. The ENDSTATE_PLAY_RELATEDVIDEO branch of
     * destroyData_EndState plays it.
     */
    protected ItemVideo mSelectedRelatedVideo;
    /**
     * Cached by hasNextVideo (through getCompletionEndState) or setNextVideo. The
     * ENDSTATE_PLAY_NEXT and ENDSTATE_PLAY_BEFORE branches play it, and clearObject drops it on
     * close.
     */
    private ItemVideo mNextVideo;
    private PlayHistory firstSubjectPlayHistory;
    /**
     * Created lazily by the extra-params listener. When it is empty, the listener puts pt=1 into
     * it before handing it to the player.
     */
    private HashMap<String, String> playerDataExtraParams;
    private YoukuPlayerMonitor mYoukuPlayerMonitor;
    private PlayHistoryService playHistoryService;
    private RequestDataForPlayer mRequesDataForPlayer;
    private RequestSerialData requestSerialData;
    private RequestAdInfo mRequestAdInfo;
    /**
     * True while a login was asked for to unlock a higher quality. The login callbacks use it to
     * decide whether to change quality or resume playback, and clear it afterwards.
     */
    private boolean login4HighQuility;
    private String trgetQualityValue;
    private LoginDialog loginDialog;
    private ConfigForPlayer mConfigForPlayer;
    private KeyEventController mKeyEventController;
    private InterruptProcessor mInterruptProcessor;
    private MultiScreenHelper mMultiScreenHelper;
    private Handler youkuMultiScreenHandler;
    /**
     * Index into ChannelVideos.videos for subject playback. destroyData increments it on
     * ENDSTATE_SUBJECT_PART_END and resets it to 0 on ENDSTATE_SUBJECT_END.
     */
    private int subjectPosition = 0;
    private final int DEFAULT_RETRYTIMES = 0;
    /**
     * Category cached by isMovie on the first non-empty read. destroyData clears it only in the
     * subject end states.
     */
    private String originalVideoCats;
    /**
     * One counter shared by dmcTimeout and multiScreenPlayError. It is created lazily with
     * DEFAULT_RETRYTIMES and reset by retryForDMC when no retries remain.
     */
    private RetryTime retryTimeMultiScreen;
    protected Handler playHandler;
    /**
     * Set in onStop when a pre-roll ad was playing. onResumeAdPlaying consumes it once to restart
     * the ad, and initParams clears it.
     */
    protected boolean resumeAdPlaying;
    private AdController mAdController;
    /**
     * Show id remembered by updatePreShowid. isNewShow compares it with PlayData's current show
     * id.
     */
    private String preShowid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The history service is created before super.onCreate, and inPlayer is flagged before it
        // too, so the play-start broadcast below already sees the player as active.
        playHistoryService = new PlayHistoryService(this);
        inPlayer = true;
        dispatchEvent4Play();
        Logger.d(TAG, "### -----onCreate isInPlayer="+inPlayer+"----TaskId:"+getTaskId()+"----hashCode:"+hashCode());
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            // This extra is read into both firstSubjectPosition and subjectPosition, so they start
            // equal. playVideo(PlayHistory, ItemVideo) relies on that to replay
            // firstSubjectPlayHistory when it comes back to the starting subject item.
            firstSubjectPosition = intent.getIntExtra(
                    "from_specialsubject_position", 0);
            firstSubjectPlayHistory = (PlayHistory) intent
                    .getSerializableExtra(KEY_PLAYHISTORY);
            isFromSubject = intent.getBooleanExtra(
                    "from_specialsubject", false);
            subjectPosition = intent.getIntExtra("from_specialsubject_position", 0);
        }
        // The layout must be set before the findViewById calls below can find the screen and UI
        // containers.
        setView();
        mScreenContainer = (YoukuScreenView) findViewById(R.id.screen_container);
        mYoukuVideoPlayer = new YoukuVideoPlayer(getApplicationContext());
        mYoukuVideoPlayer.setScreenView(mScreenContainer);
        mYoukuVideoPlayer.setWaterMark(null);
        setPlayerIsSmall();

        Logger.d("YoukuTVBaseApplication.COOKIE:"+YoukuTVBaseApplication.COOKIE);
        mUiContainer = (RelativeLayout) findViewById(R.id.ui_container);
        // isFromSerial depends on the static SerialData channel params. They must be read from the
        // intent before addPlugin picks the serial or normal plugin.
        SerialData.setRequestChannelsParams(getIntent());
        mPluginManager = new PluginManager(this);
        addPlugin();
        // Wires the monitor, data request, extra params and ad cookie into the freshly built
        // player. initMediaPlayer repeats this for every new player.
        setMediaListenerAndCallback();
        initBaseHandler();
        initPlayHandler();
        initProfile();

        // When the multi-screen helper exists, a command is executed only while the plugin's exit
        // dialog is not showing. With no plugin, every command is allowed.
        if (isRegisterMultiScreen()) {
            mMultiScreenHelper = new MultiScreenHelper(this);
            mMultiScreenHelper
                    .setExecuteCommandCallback(new MultiScreenHelper.ExecuteCommand() {

                        @Override
                        public boolean canExecuteCommand() {
                            if (mPluginTVPlay != null) {
                                return !mPluginTVPlay
                                        .isExitDialogShowing();
                            } else {
                                return true;
                            }
                        }
                    });
            youkuMultiScreenHandler = new YoukuMultiScreenHandler(
                    mMultiScreenHelper);
            mMultiScreenHelper.bindMultiScreenService();
        }

        // Global settings are read first, then applied to the player, so the player starts with
        // the user's saved preferences.
        SettingsUtil.readSettings();
        SettingsUtil.setSettingsForPlayer(mYoukuVideoPlayer);
        setConfigForPlayer((ConfigForPlayer) getIntent().getSerializableExtra(
                KEY_CONFIGURATION));
        // Must run after the player exists, because it asks the player whether the device supports
        // H.265.
        setStreamCoding();
        // Drops any messages queued on the play handler before the first onResume starts a
        // session.
        if (playHandler != null) {
            playHandler.removeCallbacksAndMessages(null);
        }

        Utils_TVPlayer.mContext = getApplicationContext();
        // The first call raises vvFromNo from 0 to 1 and resets playCode and need2SendVVBegin for
        // the first session.
        initVVParams();
        setVVFrom(getIntent());
        // History upload stays off until playVideo decides whether this kind of playback should
        // update history.
        CommUtil.setUpdatePlayHistory(false);
        initLoginDialog();
    }

    /**
     * Hook that subclasses can override. It runs from onCreate and from every initMediaPlayer, so
     * each new player gets the full-screen setting.
     */
    protected void setPlayerIsSmall() {
        mYoukuVideoPlayer.setPlayerIsSmall(false);
    }

    /**
     * 当前页面是否可以注册到 DLNA 框架
     *
     * @return
     */
    protected boolean isRegisterMultiScreen() {
        return true;
    }

    /**
     * Picks the serial plugin when the SerialData channel params are set, otherwise the normal
     * one. changeToNormalPlugin also calls this after it removes a 3D plugin.
     */
    protected void addPlugin() {
        if (isFromSerial()) {
            mPluginTVPlay = new PluginTVPlaySerial(this);
        } else {
            mPluginTVPlay = new PluginTVPlay(this);
        }
        mPluginManager.addPlugin(mPluginTVPlay, mUiContainer);
    }

    protected void setView() {
        setContentView(R.layout.new_player);
    }

    /**
     * Marks the intent with isNewIntent so that onResume treats it as a fresh start. It also sets
     * endState to ENDSTATE_CLOSE, which makes onResume skip the paused-session branch.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.d(TAG, "### -----onNewIntent");
        intent.putExtra("isNewIntent", true);
        setIntent(intent);
        endState = PlayerEndState.ENDSTATE_CLOSE;
    }

    @Override
    protected void onResume() {
        // Tells the monitor that playback is no longer complete. onPause sets the flag back to
        // true.
        setComplete(false);
        if (playHandler != null) {
            playHandler.removeCallbacksAndMessages(null);
        }
        if (youkuMultiScreenHandler != null) {
            youkuMultiScreenHandler.removeCallbacksAndMessages(null);
        }
        super.onResume();
        Logger.d(TAG, "### -----onResume---------TaskId:"+getTaskId()+"----hashCode:"+hashCode());
        Logger.d(TAG, "onResume endState="+endState);
        // When the plugin shows the VIP-prompt play error, onResume leaves everything as it is,
        // and onStop does the same.
        if(mPluginTVPlay!=null&& mPluginTVPlay.isVipPromptPlayError)
            return;

        Intent intent = getIntent();
        isLive = intent.getBooleanExtra(KEY_IS_LIVE, false);
        boolean isNewIntent = intent.getBooleanExtra("isNewIntent", false);
        // The marker is removed so that a later resume of the same intent is not treated as new
        // again.
        intent.removeExtra("isNewIntent");

        // Resuming a session that onStop paused. 3D is switched back on first if a 3D format is
        // active. Then a pending pre-roll ad, a live stream, or the paused on-demand video is
        // restarted, in that order of preference.
        if (endState == PlayerEndState.ENDSTATE_PLAY_PAUSE && !isNewIntent) {
            if(YoukuTVBaseApplication.isSupport3D){
                Switch3D.Format3D format3d = PluginTVPlay3DBase.get3DFormat();
                if (!format3d.equals(Switch3D.Format3D.NONE)) {
                    enable3D(format3d);
                }
            }
            if (!onResumeAdPlaying() && !onResumeLiveVideoPlaying()) {
                onResumeVideoPlaying();
            }
        } else if(endState == PlayerEndState.ENDSTATE_PLAY_ERROR) {
            destroyData_EndState(endState);
        } else {
            // Fresh start. The multi-screen helper is refreshed with this intent first, and a cast
            // takes its own path and returns before any normal play data is set.
            if (mMultiScreenHelper != null) {
                mMultiScreenHelper.initParams();
                mMultiScreenHelper.setIntentParam(intent);
                mMultiScreenHelper.registerMediaplayerProxy();
                mMultiScreenHelper.registerModule();

                if (mMultiScreenHelper.isFromMultiscreenInteractive()) {
                    // A new cast intent arriving while the old player exists rebuilds the player,
                    // so the cast URI starts on a clean instance.
                    if (isNewIntent) {
                        releaseMediaPlayer();
                        initMediaPlayer();
                    }
                    setMultiScreenPlayData(intent);
                    YoukuUtil.initSessionID(PlayData.getVid(), URLContainer.GUID);
                    setVVFromMultiScreen();
                    initMultiScreenVVParams();
                    endState = PlayerEndState.ENDSTATE_DLNA;

                    // Casts always play on the normal plugin, so an active 3D mode is turned off
                    // and the 3D plugin is swapped out before playFromMultiScreen.
                    if (YoukuTVBaseApplication.isSupport3D) {
                        Switch3D.Format3D format3d = PluginTVPlay3DBase.get3DFormat();
                        if (!format3d.equals(Switch3D.Format3D.NONE)) {
                            disable3D();
                            changeToNormalPlugin();
                        }
                    }

                    playFromMultiScreen();
                    return;
                }
            }

            setPlayData(intent);

            // Serial playback requests channel data instead of a play URL, and it titles the page
            // with the first channel's name until a video is known.
            if (isFromSerial()) {
                requestSerialData();
                PlayData.setTitle(SerialData.getFirstCName());
            } else {
                requestPlayUrl();
            }
            // Runs after the request is scheduled, so the plugin shows its initial state while the
            // delayed request is pending.
            initPlugin();
        }
    }

    protected void initPlugin() {
        if (mPluginTVPlay != null) {
            mPluginTVPlay.initViewState();
        }
    }

    /**
     * Rebuilds the player without starting it when nothing is playing. The user sees a paused
     * state and a toast. isResumeFromBackground makes the next OK key go through startPlay in
     * keyDownOK2Play.
     */
    protected void onResumeVideoPlaying() {
        if (!isMediaPlaying()) {
            mPluginTVPlay.setStatePause();
            mPluginTVPlay.showToast(getString(R.string.player_tip_resume_from_background));
            isResumeFromBackground = true;
            initMediaPlayer();
        }
    }

    /**
     * Consumes resumeAdPlaying once. The player is rebuilt and startPlay is called, so the
     * pre-roll restarts from PlayData's ad progress, which parseVideoInfo turns into seconds.
     */
    protected boolean onResumeAdPlaying() {
        logMsg("onResumeAdPlaying="+resumeAdPlaying+ " AdProgress="+PlayData.getAdProgress());
        if(resumeAdPlaying){
            resumeAdPlaying = false;
            initMediaPlayer();
            startPlay();
            return true;
        }else{
            return false;
        }
    }

    /**
     * A live stream has no saved position, so resuming always rebuilds the player and restarts it
     * right away.
     */
    protected boolean onResumeLiveVideoPlaying() {
        logMsg("onResumeIsLive=" + isLive());
        if (isLive()) {
            initMediaPlayer();
            startPlay();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Does nothing when the intent has no play history. Otherwise PlayData is cleared and filled
     * for live or on-demand playback. An on-demand point is in seconds and progress in
     * milliseconds: a point of 90 gives progress 90000. A bad extra is only logged.
     */
    public void setPlayData(Intent intent) {
        try {
            PlayHistory playHistory = (PlayHistory) intent.getSerializableExtra(KEY_PLAYHISTORY);
            Logger.d(TAG, "setPlayData playHistory=" + playHistory);
            if (playHistory != null) {
                PlayData.clear();
                if (isLive()) {
                    PlayData.setStartSecond(0);
                    PlayData.setProgress(0);
                    PlayData.setLiveId(playHistory.getLive_id());
                    PlayData.setLiveName(playHistory.getLive_name());
                    PlayData.setLiveUrl(playHistory.getLive_url());
                    PlayData.setTitle(playHistory.getTitle());
                    PlayData.setIsLive(true);
                } else {
                    PlayData.setStartSecond(playHistory.getPoint());
                    PlayData.setProgress(playHistory.getPoint() * 1000);
                    PlayData.setVid(playHistory.getVideoid());
                    PlayData.setTitle(playHistory.getTitle());
                    Logger.d(TAG, "setPlayData title=" + PlayData.getTitle());
                }
            }
        } catch (Exception e) {
            Logger.w(TAG, "setPlayData e=" + e);
        }
    }

    /**
     * A cast only needs the video id in PlayData, because the stream itself comes from the
     * multi-screen helper's URI.
     */
    public void setMultiScreenPlayData(Intent intent) {
        try {
            PlayHistory playHistory = (PlayHistory) intent.getSerializableExtra(KEY_PLAYHISTORY);
            Logger.d(TAG, "setMultiScreenPlayData playHistory=" + playHistory);
            if (playHistory != null) {
                PlayData.clear();
                PlayData.setVid(playHistory.getVideoid());
            }
        } catch (Exception e) {
            Logger.w(TAG, "setMultiScreenPlayData e=" + e);
        }
    }

    /**
     * The play count is kept in preferences. With counts 0 to 4 the request waits 2 seconds and
     * the stored count goes up by one. From count 5 on it waits 0 seconds and the count is no
     * longer written. The request result reaches goPlay through the callback in
     * getRequestDataForPlayer.
     */
    public void requestPlayUrl() {
        playTimes = YoukuTVBaseApplication.getPreferenceInt("play_times");
        if (playTimes < MAX_PLAY_TIMES_FOR_DELAY) {
            requestDelayTimes = 2;
            playTimes++;
            YoukuTVBaseApplication.putPreferenceInt("play_times", playTimes);
        } else {
            requestDelayTimes = 0;
        }

        getBaseHandler().postDelayed(
                new Runnable() {

                    @Override
                    public void run() {
                        getRequestDataForPlayer().request();
                    }
                }, requestDelayTimes * 1000);
    }

    /**
     * Runs on the UI thread when the request has usable data. If the children-lock check starts a
     * password check, playback waits for that flow, which gets the PlayerChildrenVerifyDispatcher.
     * Otherwise the plugin's grade and 3D hints are set, the per-video state is reset and
     * playVideo runs.
     */
    public void goPlay() {
        if (!checkVideoGradeAndNeedVerify()) {
            if (mPluginTVPlay != null) {
                mPluginTVPlay.setLogoTitleColor(getResources().getColor(R.color.white));
                mPluginTVPlay.initVideoGradeUI();
                Switch3D.Format3D format3d = PluginTVPlay3DBase.get3DFormat();
                if (!format3d.equals(Switch3D.Format3D.NONE)) {
                    mPluginTVPlay.set3dPromptImageVisibility(true);
                } else {
                    mPluginTVPlay.set3dPromptImageVisibility(false);
                }
            }
            initParams();
            playVideo();
        }
    }

    public boolean isLive() {
        return isLive;
    }

    public boolean isFromSpecial() {
        return false;
    }

    public boolean isFromSubject() {
        return isFromSubject;
    }

    /**
     * 需要输入儿童锁密码时启动验证流程并返回true
     */
    private boolean checkVideoGradeAndNeedVerify() {
        boolean isNeedShowInputChildrenLockPasswdDialog = false;
        if (ChildrenLockUtils
                .isNeedShowInputChildrenLockPasswdDialog(VideoGradeInfo
                        .getContentLabel())) {
            isNeedShowInputChildrenLockPasswdDialog = true;

            PlayerChildrenVerifyDispatcher verifyDispatcher =
                    new PlayerChildrenVerifyDispatcher(
                    YoukuTVNewPlayerActivity.this);
            ChildrenLockUtils
                    .startVerifyPasswordLogic(
                            YoukuTVNewPlayerActivity.this,
                            R.string.children_modify_input_passwd_prompt8,
                            verifyDispatcher);
        }
        return isNeedShowInputChildrenLockPasswdDialog;
    }

    /**
     * Plays the multi-screen URI directly as a network source, with no play-URL request. It
     * returns early if there is no plugin or no player, and any exception ends the session with
     * ENDSTATE_CLOSE.
     */
    private void playFromMultiScreen() {
        if (mPluginTVPlay != null) {
            mPluginTVPlay.setStateExit();
            mPluginTVPlay.initViewState();
            mPluginTVPlay.setLogoTitleColor(getResources().getColor(R.color.white));
        }

        // Resets per-video state, which also sets endState to ENDSTATE_PLAY_PAUSE for this cast
        // session.
        initParams();

        try {
            if (mPluginTVPlay == null
                    || getYoukuVideoPlayer() == null)
                return;
            Logger.d(TAG, "playFromMultiScreen, uri = "
                    + mMultiScreenHelper.getUri() + ", vid = "
                    + PlayData.getVid());

            PlayItemBuilder builder = new PlayItemBuilder(
                    mMultiScreenHelper.getUri(), false, VideoSourceType.VIDEO_TYPE_NET);
            if (builder != null) {
                mYoukuVideoPlayer.setDataSource(builder);

                mYoukuVideoPlayer.play();
            }
            // Sets the system-wide playing flag to "1". keyDownOK2Pause and onStop set it back to
            // "0".
            setSystemPropertiesPlaying("1");

        } catch (Exception e) {
            Logger.w(TAG, "playVideo e=" + e);
            e.printStackTrace();
            destroyData_EndState(PlayerEndState.ENDSTATE_CLOSE);
        }
    }

    private void changeToNormalPlugin() {
        mPluginManager.removePlugin(mPluginTVPlay, mUiContainer);
        addPlugin();
    }

    /**
     * Does nothing without 3D support or without an active format. LEFT_RIGHT selects the
     * horizontal 3D plugin, and any other format the vertical one. The new plugin is initialised
     * before it is added to the UI container.
     */
    private void changeTo3DPlugin() {
        if(!YoukuTVBaseApplication.isSupport3D)
            return;
        Switch3D.Format3D format3d = PluginTVPlay3DBase.get3DFormat();
        if (format3d.equals(Switch3D.Format3D.NONE))
            return;

        mPluginManager.removePlugin(mPluginTVPlay, mUiContainer);
        if (format3d.equals(Switch3D.Format3D.LEFT_RIGHT)) {
            mPluginTVPlay = new PluginTVPlayH3D(this);
        } else {
            mPluginTVPlay = new PluginTVPlayV3D(this);
        }
        mPluginTVPlay.initViewState();
        mPluginTVPlay.initShowToastFlags();
        mPluginTVPlay.initRelatedFragment();
        mPluginManager.addPlugin(mPluginTVPlay, mUiContainer);
    }

    /**
     * Called when real content starts. Non-cast sessions may move to a 3D plugin here. A quality
     * switch had set complete to true in changeQualityOrLanguage, so it is reset to false here,
     * and both switch flags end.
     */
    public void onRealVideoStart() {
        if (mMultiScreenHelper == null || !mMultiScreenHelper.isFromMultiscreenInteractive()) {
            changeTo3DPlugin();
        }
        setRealVideoStart(true);
        setCurVideoLevel();
        if (changingQuality) {
            setComplete(false);
        }
        changingLanguage = false;
        changingQuality = false;
    }

    public void onPreAdStart() {
        setFirstFrameShowed(true);
    }

    /**
     * The duration is reported to the multi-screen sender in whole seconds. For example, 5400499
     * ms becomes 5400.499 and rounds to 5400. A duration of 0 is not reported. The sender's start
     * seek is then applied, and errors are only printed.
     */
    public void onFirstFrameLoaded() {
        setFirstFrameShowed(true);

        if (mMultiScreenHelper != null) {
            int duration = 0;
            try {
                if (mYoukuVideoPlayer != null) {
                    duration = Math.round(mYoukuVideoPlayer.getDuration() / 1000F);
                }
                if (duration != 0) {
                    mMultiScreenHelper.onDurationChanged(duration);
                }
                mMultiScreenHelper.multiSrceenStartPlaySeek();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    // 根据播放器当前的清晰度更新PlayData中的清晰度等级
    private void setCurVideoLevel() {
        // The player's current definition is converted into PlayData's level scale, so statistics
        // and quality toasts see the level actually playing.
        if (getYoukuVideoPlayer() != null) {
            int curDef = getYoukuVideoPlayer().getCurrentDefinition();
            PlayData.setCurVideoLevel(QualityConvertUtil
                    .convertPE_QUALITY2VideoLevel(curDef));
            Logger.d(TAG,"onRealVideoStart curDef="+ curDef+" CurVideoLevel="+PlayData.getCurVideoLevel());
        }
    }

    /**
     * Shows a toast when the preferred level is 3 or 4 but PlayData holds a different current
     * level. For example, preferring 4 while level 3 plays triggers it.
     */
    private void toastFail2PlaySpecialLevel() {
        if ((isFail2PlaySpecialLevel(3)
                || isFail2PlaySpecialLevel(4))
                && mPluginTVPlay != null) {
            mPluginTVPlay.toastFail2PlaySpecialLevel(PlayData.getCurVideoLevel());
        }
    }

    private boolean isFail2PlaySpecialLevel(int specialLevel) {
        return SettingsUtil.isThisPreferVideoLevel(specialLevel)
                && PlayData.getCurVideoLevel() != specialLevel;
    }

    public void logMsg(String msg) {
        Logger.d(TAG, msg);
    }

    /**
     * 设置播放模式
     */
    private void initProfile() {
        // Mode 1 is the branch that getCompletionEndState follows. There, continuous channel
        // playback decides between the next video and closing.
        ProfileTVPlayer.setPlayMode(1);
    }

    /**
     * 设置播放器状态监听、额外参数回调和广告cookie回调
     */
    private void setMediaListenerAndCallback() {
        if (mYoukuVideoPlayer != null) {

            mYoukuPlayerMonitor = new YoukuPlayerMonitor(this);
            // 对播放器扩展状态监听的设置
            mYoukuVideoPlayer
                    .setPlayerMonitor(mYoukuPlayerMonitor);
            mYoukuVideoPlayer.setPlayerDataRequest(new PlayerDataRequestImpl());
            mYoukuVideoPlayer
                    .setExtraParamsListener(new ExtraParamsListener() {

                        @Override
                        public HashMap<String, String> getExtraParams() {
                            Logger.d(TAG, "player getExtraParams");
                            if (playerDataExtraParams == null) {
                                playerDataExtraParams = new HashMap<String, String>();
                            }

                            // The map is reused across calls. pt=1 is added only while the map is
                            // empty, so anything already placed in it is kept.
                            if (playerDataExtraParams.isEmpty()) {
                                playerDataExtraParams.put("pt", "1");
                            }

                            return playerDataExtraParams;
                        }

                        @Override
                        public String getSessionId() {
                            return YoukuUtil.getSessionID();
                        }

                        @Override
                        public int getFromNo() {
                            return vvFromNo;
                        }

                        @Override
                        public String getFrom() {
                            Logger.d(TAG, "give the player vvFrom:" + vvFrom);
                            // The player always gets a string: a null vvFrom from the intent
                            // becomes an empty string.
                            return vvFrom != null ? vvFrom : "";
                        }

                        @Override
                        public String getUserId() {
                            return YoukuTVBaseApplication.UID;
                        }
                    });

            // Ad cookies the player updates are saved at application level and handed back on the
            // next ad request.
            mYoukuVideoPlayer.setAdPlayRequestCookie(new CookieCallback() {
                @Override
                public void updateAdCookie(String tempCookie) {
                    YoukuTVBaseApplication.saveADCookie(tempCookie);
                }

                @Override
                public String getAdCookie() {
                    return YoukuTVBaseApplication.getADCookie();
                }
            });
        }
    }

    /**
     * Resets per-video state before each start. endState ENDSTATE_PLAY_PAUSE makes onStop save
     * progress and onResume resume. The upload markers are re-seeded, and ads are switched off
     * until something turns them back on.
     */
    protected void initParams() {
        setFirstFrameShowed(false);
        realVideoStart = false;
        isResumeFromBackground = false;
        endState = PlayerEndState.ENDSTATE_PLAY_PAUSE;
        resumeAdPlaying = false;
        lastPosition = -1;
        lastUploadHistoryTime = 0;
        playLogUploaded = false;
        if (mYoukuPlayerMonitor != null) {
            mYoukuPlayerMonitor.initParams();
        }
        setPlayAd(false);
    }

    /*
     * 初始化播放统计需要的相关参数
     */
    private void initVVParams() {
        need2SendVVBegin = true;
        playCode = "-998";
        vvFromNo++;
    }

    /**
     * Casts never owe an error VV-begin from this activity, and they always report vvFromNo 1.
     */
    private void initMultiScreenVVParams() {
        need2SendVVBegin = false;
        vvFromNo = 1;
    }

    /**
     * 播放逻辑
     */
    private void playVideo() {
        try {
            Logger.d(TAG,"playVideo getYoukuVideoPlayer()="+getYoukuVideoPlayer());
            // A released player is rebuilt before playing, so a play that follows destroyData
            // still has a player.
            if (getYoukuVideoPlayer() == null) {
                initMediaPlayer();
            }

            if (mPluginTVPlay == null
                    || getYoukuVideoPlayer() == null) {

                Logger.d(TAG,"playVideo mPluginTVPlay="+mPluginTVPlay+" YoukuVideoPlayer="+getYoukuVideoPlayer());
                return;
            }

            // History updates are on only for ordinary on-demand playback: not serial, not a cast,
            // not live, not special and not subject.
            CommUtil.setUpdatePlayHistory(!isFromSerial()
                    && (mMultiScreenHelper == null || !mMultiScreenHelper.isFromMultiscreenInteractive())
                    && !isLive()
                    && !isFromSpecial()
                    && !isFromSubject());

            mPluginTVPlay.initRelatedFragment();

            clearFocus();

            // Pay info is refreshed for each video except casts, serials and live streams, so
            // PayInfo reflects the current show.
            if (canRequestPayInfo()) {
                requestPayShowInfo();
            }

            // A language change reuses the loaded player, while any other case sets up a new data
            // source through startPlay.
            if (changingLanguage && mYoukuVideoPlayer!=null) {
                mYoukuVideoPlayer.changeLanguage(null);
            } else {
                startPlay();
            }

            // From here on the player reports VV itself, so a later error path must not send the
            // activity's error VV-begin.
            need2SendVVBegin = false;
            setSystemPropertiesPlaying("1");
        } catch (Exception e) {
            Logger.w(TAG, "playVideo e=" + e);
            e.printStackTrace();
            // Any failure while starting ends the whole session through ENDSTATE_CLOSE, which also
            // finishes the activity.
            destroyData_EndState(PlayerEndState.ENDSTATE_CLOSE);
        }
    }

    /**
     * Nothing happens when there is no player. Otherwise the data source, the ad switch and the
     * intent's definition are applied before play.
     */
    private void startPlay() {
        if(mYoukuVideoPlayer != null) {
            PlayItemBuilder builder = parseVideoInfo();
            Logger.d(TAG, "startPlay builder="+ builder);
            if(builder != null) {
                mYoukuVideoPlayer.setDataSource(builder);
                mYoukuVideoPlayer.setPlayAdvert(isPlayAd());

                SettingsUtil.setDefinition4Player(getIntent(), mYoukuVideoPlayer);

                mYoukuVideoPlayer.play();
            }
        }
    }

    /**
     * 构造播放项：直播按直播地址或直播id，点播按vid和起播位置
     */
    private PlayItemBuilder parseVideoInfo() {
        PlayItemBuilder builder;
        String vid = PlayData.getVid();
        int pos = PlayData.getStartPosition() / 1000;
        if (isLive()) {
            Logger.d(TAG, "parse live video info, liveUrl:"
                    + PlayData.getLiveUrl() + "; liveId:" + PlayData.getLiveId()
                    + "; liveName:" + PlayData.getLiveName());
            if(!TextUtils.isEmpty(PlayData.getLiveUrl()))
                builder = new PlayItemBuilder(PlayData.getLiveUrl(), true, VideoSourceType.VIDEO_TYPE_NET);
            else
                builder = new PlayItemBuilder(PlayData.getLiveId(),PlayData.getLiveName());
        } else {
            Logger.d(TAG, "pos：" + pos+"; isResumeFromBackground:"+isResumeFromBackground);
            builder = new PlayItemBuilder(vid);
            if(pos > 0 && !isResumeFromBackground)
                builder.setFromPlayRecord(true);
            builder.setStartPosition(pos);
            builder.setAdStartPosition(PlayData.getAdProgress()/1000);
        }

        return builder;
    }

    public void sendVVBegin4Error() {
        sendVVBegin4Error(playCode);
    }

    public void sendVVBegin4Error(String playCode) {
        Logger.d(TAG,"sendVVBegin4Error playCode="+playCode+" need2SendVVBegin="+need2SendVVBegin);
        // Sends at most once per session: the flag is cleared even when there is no player to send
        // through.
        if(need2SendVVBegin) {
            if(mYoukuVideoPlayer != null)
                mYoukuVideoPlayer.sendVVBegin4Error(PlayData.getVid(),playCode);
            need2SendVVBegin = false;
        }
    }

    /**
     * Writes a record when the position has changed and at least UPLOAD_HISTORY_TIME has passed
     * since seeding or the last upload. For example, seeded at t=0 with position 10, a call at
     * t=30 s with position 40 only moves lastPosition. A call at t=61 s with position 71 uploads
     * and restarts the timer. Calls with an unchanged position are ignored.
     */
    public void uploadPlayHistory(int currentPosition){
        if(lastPosition == -1)
            lastPosition  = currentPosition;

        long currentTime = System.currentTimeMillis();
        if(lastUploadHistoryTime == 0)
            lastUploadHistoryTime = currentTime;

        if(currentPosition != lastPosition) {    //只有当播放进度变化的时候才进行判断
            long delta_t = currentTime - lastUploadHistoryTime;
            lastPosition  = currentPosition;
            if(delta_t >= UPLOAD_HISTORY_TIME) {
                CommUtil.addRecord();
                playLogUploaded = true;
                lastUploadHistoryTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * Stores the result in the static PayInfo.payShowInfo, which the trial and pay-dialog checks
     * read. A failure sets it to null, so stale pay data is never kept.
     */
    public void requestPayShowInfo() {
        Logger.d(TAG, "requestPayShowInfo");
        CommUtil.requestPayShowInfo(PlayData.getShowId(),
                new IHttpRequest.IHttpRequestCallBack<PayInfo.PayShow>() {

                    @Override
                    public void onSuccess(HttpRequestManager<PayInfo.PayShow> hm) {
                        Logger.d(TAG, "PayShowInfo onSuccess "
                                + hm.getDataString());
                        PayInfo.payShowInfo = hm.getDataObject();
                    }

                    @Override
                    public void onFailed(String failReason) {
                        Logger.d(TAG, "PayShowInfo onFailed " + failReason);
                        PayInfo.payShowInfo = null;
                    }
                });
    }

    /**
     * 初始化登陆dialog并注册登陆状态监听器
     *
     */
    private void initLoginDialog() {
        // One dialog is built per activity. Its listeners decide, after a login, whether to
        // re-check pay status or switch quality.
        loginDialog = new LoginDialog(this, R.style.YoukuTVDialogWithAnim);
        loginDialog.setLoginStateListener(new LoginStateListener() {

            @Override
            public void onSuccess() {
                Logger.d(TAG, "loginDialog onSuccess");
                // Trial content saves the target quality and then re-checks pay status through
                // loginSuccess. That call may restart playback through paySuccess.
                if (isShowOrVideoTrial()) {
                    Logger.d(TAG, "loginDialog onSuccess, isTrial");
                    if (!TextUtils.isEmpty(trgetQualityValue)) {
                        YoukuTVBaseApplication.putPreferenceString(
                                Settings.QUALITY, trgetQualityValue);
                        PlayData.setTargetVideoLevel(Utils_TVPlayer
                                .qualityToLevel(trgetQualityValue));
                    }
                    loginSuccess();
                } else {
                    // For non-trial content the target quality is saved and one CHANGE_QUALITY
                    // message is posted. Pending ones are removed first, so only a single switch
                    // runs.
                    if (!TextUtils.isEmpty(trgetQualityValue)) {
                        YoukuTVBaseApplication.putPreferenceString(
                                Settings.QUALITY, trgetQualityValue);
                        PlayData.setTargetVideoLevel(Utils_TVPlayer
                                .qualityToLevel(trgetQualityValue));
                        getPlayHandler().removeMessages(CHANGE_QUALITY);
                        getPlayHandler().sendEmptyMessage(CHANGE_QUALITY);
                    }
                    login4HighQuility = false;
                }
            }

            @Override
            public void onFailed() {
                Logger.d(TAG, "loginDialog onFailed");
                showToast(getResources().getString(R.string.Login_failed));
            }

        });
        loginDialog
                .setLoginButtonClickListener(new LoginDialog.LoginButtonClickListener() {

                    @Override
                    public void onLoginButtonClick() {
                        Logger.d(TAG, "loginDialog onLoginButtonClick");
                    }

                    @Override
                    public void onCancelButtonClick() {
                        Logger.d(TAG, "loginDialog onCancelButtonClick");
                        // Cancelling the login resumes playback only if it was paused, and gives
                        // up the quality upgrade.
                        if (!isMediaPlaying()) {
                            login4HighQuility = false;
                            play();
                        }
                    }
                });
    }

    /**
     * 由于点击了高清，需要登陆，登陆前停播，取消登陆时播放
     * 
     * @param targetQuility
     */
    public void showLoginDialog4HighQuility(String targetQuility) {
        // The player is paused only while the dialog is open. Cancel resumes it, and a successful
        // login goes through the callbacks above.
        if (loginDialog != null) {
            login4HighQuility = true;
            showToast(getResources().getString(
                    R.string.player_tip_need_to_login));
            loginDialog.show();
            trgetQualityValue = targetQuility;
            if (isMediaPlaying()) {
                pause();
            }
        }
    }

    public void paySuccess() {
        // The base handler reacts to PAY_SUCCESS.
        getBaseHandler().sendEmptyMessage(PAY_SUCCESS);
    }

    /**
     * 描述：登陆成功
     */
    public void loginSuccess() {
        // Pay info is fetched again after login. Non-trial content for a VIP account counts as
        // paid: paySuccess runs, the pay dialog closes without firing its dismiss listener, and a
        // toast is shown. Otherwise a pending quality login still triggers paySuccess once. A
        // failure is only logged.
        CommUtil.requestPayShowInfo(PlayData.getShowId(),
                new IHttpRequest.IHttpRequestCallBack<PayInfo.PayShow>() {

                    @Override
                    public void onSuccess(HttpRequestManager<PayInfo.PayShow> hm) {
                        Logger.d(TAG, "requestPayShowInfo onSuccess "
                                + hm.getDataString());
                        PayInfo.payShowInfo = hm.getDataObject();
                        if (!PayInfo.isTrial() && YoukuTVBaseApplication.IS_VIP) {
                            paySuccess();
                            if (mPluginTVPlay != null) {
                                mPluginTVPlay.clearPayDialogOnDismissListener();
                                mPluginTVPlay.dismissPayDialog();
                                mPluginTVPlay
                                        .showToast(YoukuTVBaseApplication.getStr(R.string.pay_dialog_login_success_in_player));
                            }
                        } else if (login4HighQuility) {
                            paySuccess();
                            login4HighQuility = false;
                        }
                    }

                    @Override
                    public void onFailed(String failReason) {
                        Logger.d(TAG, "requestPayShowInfo onFailed "
                                + failReason);
                    }
                });
    }

    @Override
    protected void onPause() {
        setComplete(true);
        super.onPause();
        Logger.d(TAG, "### -----onPause now ------");
        Switch3D.Format3D format3d = PluginTVPlay3DBase.get3DFormat();
        if (YoukuTVBaseApplication.isSupport3D && !format3d.equals(Switch3D.Format3D.NONE)) {
            disable3D();
        }

        if (mMultiScreenHelper != null) {
            mMultiScreenHelper.unRegisterMediaplayerProxy();
            mMultiScreenHelper.unRegisterModule();
        }
        Logger.d(TAG, "### -----onPause endState = "+endState+"-----TaskId:"+getTaskId()+"----hashCode:"+hashCode());
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(mPluginTVPlay!=null&& mPluginTVPlay.isVipPromptPlayError)
            return;
        // A null endState, for example before any initParams, is treated as a pause so that the
        // stop still saves state.
        if(endState == null){
            endState = PlayerEndState.ENDSTATE_PLAY_PAUSE;
        }
        Logger.d(TAG,"### ------onStop endState = "+endState+"-----TaskId:"+getTaskId()+"----hashCode:"+hashCode());
        if (mPluginTVPlay != null) {
            mPluginTVPlay.dismissExitDialog();
            mPluginTVPlay.dismissRequestDataFailedDialog();
        }

        pause();

        switch (endState) {
            case ENDSTATE_PLAY_PAUSE : {
                Logger.d(TAG, "--------STATE_CONTINUE---");
                PlayData.setStartPosition(PlayData.getProgress());
                if (isPreAdPlaying()) {
                    resumeAdPlaying = true;
                }
                destroyData_EndState(endState);
                break;
            }
            default:
                break;
        }

        // Tells the system the player is no longer playing, whatever the switch above did.
        setSystemPropertiesPlaying("0");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.d(TAG,"### -----onDestroy  Youku.isInPlayer="+inPlayer+"-----TaskId:"+getTaskId()+"----hashCode:"+hashCode()
                +" endState: " + endState +" vid: "+PlayData.getVid()+ " PlayData.getRetryTimes()="+PlayData.getRetryTimes());
        if (mMultiScreenHelper != null) {
            mMultiScreenHelper.onDestroy();
            mMultiScreenHelper.unbindMultiScreenService();
        }
        releaseMediaPlayer();
        mYoukuPlayerMonitor = null;
        mPluginManager = null;
        mScreenContainer = null;
        if (mPluginTVPlay != null) {
            mPluginTVPlay.destroy();
            mPluginTVPlay = null;
        }
        SerialData.destroyData();
        inPlayer = false;
        dispatchEvent4Play();
    }

    /**
     * True for user uploads, or for movies without more episodes. onRelatedVideoClick uses it to
     * log related clicks and to clear the video grade.
     */
    public boolean isNotSeriesVideo() {
        return isFromUGC() || (isMovie() && !hasMoreEpisode());
    }

    public boolean isMoreEpisodeMovie() {
        return isMovie() && hasMoreEpisode();
    }
    
    public boolean hasMoreEpisode() {
        // A video info with has_episode == 1 counts as having more episodes, and a missing info
        // counts as none.
        return PlayData.getVideoInfo() != null && PlayData.getVideoInfo().has_episode == 1;
    }

    /**
     * The category is cached on its first non-empty value. Later calls compare the cached value,
     * not PlayData's current category, with the localized movie menu title.
     */
    public boolean isMovie() {
        if (TextUtils.isEmpty(originalVideoCats))
            originalVideoCats = PlayData.getCategory();
        return !TextUtils.isEmpty(originalVideoCats) && originalVideoCats.equals(YoukuTVBaseApplication.getStr(R.string.lib_menu_movie));
    }

    /**
     * A missing show id or a missing category is enough to treat the video as a user upload.
     */
    public boolean isFromUGC() {
        String showid = PlayData.getShowId();
        String cats = PlayData.getCategory();
        return TextUtils.isEmpty(showid) || TextUtils.isEmpty(cats);
    }

    /**
     * Both static SerialData channel params must be non-empty. They come from the intent in
     * onCreate and are cleared by SerialData.destroyData in onDestroy.
     */
    public boolean isFromSerial() {
        return !TextUtils.isEmpty(SerialData.requestChannelsCid)
                && !TextUtils.isEmpty(SerialData.requestChannelsMtype);
    }

    public boolean canRequestPayInfo() {
        return (mMultiScreenHelper == null || !mMultiScreenHelper
                .isFromMultiscreenInteractive()) &&
                !isFromSerial() && !isLive();
    }

    /**
     * The pay dialog is only for trial content that is not cast and not serial.
     */
    public boolean canShowPayDialog() {
        return !isFromMultiscreenInteractive() && !isFromSerial() && isShowOrVideoTrial();
    }

    public void requestSerialData() {
        // One request object is created lazily and reused for both the channel request and the
        // video-list request.
        if (requestSerialData == null) {
            requestSerialData = new RequestSerialData(this);
        }
        requestSerialData.request();
    }

    public void requestSerialVideoList(String cid, String vid) {
        if (requestSerialData == null) {
            requestSerialData = new RequestSerialData(this);
        }
        requestSerialData.requestList(cid, vid);
    }

    /**
     * Pause ads are skipped for casts, trial content and active 3D.
     */
    public boolean noPauseAD() {
        return isFromMultiscreenInteractive() || isShowOrVideoTrial() ||
                !PluginTVPlay3DBase.get3DFormat().equals(Switch3D.Format3D.NONE);
    }

    public void getPauseAD() {
        // On success the updated ad cookie is saved and the ad data is passed to the player with
        // the pause-ad parameters and size. On failure the player gets empty data, so no stale
        // pause ad is shown.
        getRequestAdInfo().requestPauseAD(new IHttpRequest.IHttpRequestCallBack<AdInfo>() {
            @Override
            public void onSuccess(HttpRequestManager<AdInfo> hm) {
                if (hm != null) {
                    String data = hm.getDataString();
                    Logger.d(TAG,"requestPauseAd data=" + data);
                    String cookie = hm.getUpdateCookie();
                    YoukuTVBaseApplication.saveADCookie(cookie);
                    if (mYoukuVideoPlayer != null) {
                        mYoukuVideoPlayer.setPauseAdvertShowData(hm.getDataObject(),
                                ShowAdParamUtil.createPauseAdvertShowParams(),
                                ShowAdParamUtil.getPauseAdWidth(),
                                ShowAdParamUtil.getPauseAdHeight());
                    }
                }
            }

            @Override
            public void onFailed(String failReason) {
                Logger.d(TAG,"requestPauseAd onFailed " + failReason);
                if (mYoukuVideoPlayer != null) {
                    mYoukuVideoPlayer.setPauseAdvertShowData(null, null, 0, 0);
                }
            }
        });
    }

    public boolean isRealVideoStart() {
        return realVideoStart;
    }

    public void setRealVideoStart(boolean isRealVideoStart) {
        this.realVideoStart = isRealVideoStart;
    }

    /**
     * Creates the handler eagerly so that messages sent during startup have a target.
     */
    private void initBaseHandler() {
        getBaseHandler();
    }

    public Handler getBaseHandler(){
        // Recreated lazily, because releaseHandler sets it to null on close and on multi-screen
        // replay.
        if(baseHandler==null)
            baseHandler = new BaseHandler(this);
        return baseHandler;
    }

    private void initPlayHandler() {
        getPlayHandler();
    }

    public Handler getPlayHandler() {
        if(playHandler==null) {
            playHandler = new PlayHandler(this);
        }
        return playHandler;
    }

    public Handler getMutliScreenHandler() {
        return youkuMultiScreenHandler;
    }

    public RequestDataForPlayer getRequestDataForPlayer() {
        // Built lazily, with callbacks that connect the data request to this activity. UI work and
        // goPlay are posted with runOnUiThread, so they run on the main thread whatever thread the
        // callback comes from. destroyData cancels and drops the object, so the next getter call
        // builds a new one.
        if (mRequesDataForPlayer == null) {
            mRequesDataForPlayer = new RequestDataForPlayer(this,
                    new RequestDataForPlayer.IRequestDataCallback() {

                        @Override
                        public void onRequest() {
                            AnalyticsAgent.playRequest(
                                    getApplicationContext(),
                                    PlayData.getVid(),
                                    StaticsUtil.getPlayType(),
                                    YoukuTVBaseApplication.getUserId_2());
                        }

                        @Override
                        public void onNoNetwork() {
                            YoukuTVNewPlayerActivity.this
                                    .runOnUiThread(new Runnable() {

                                        @Override
                                        public void run() {
                                            if (mPluginTVPlay != null) {
                                                mPluginTVPlay
                                                        .showNoNetworkPanelOnRequestData();
                                            }
                                        }
                                    });
                         }

                        @Override
                        public void onGetAvailableData() {
                            YoukuTVNewPlayerActivity.this
                                    .runOnUiThread(new Runnable() {

                                        @Override
                                        public void run() {
                                            goPlay();
                                        }
                                    });
                        }

                        @Override
                        public void onFailed(final int code) {
                            YoukuTVNewPlayerActivity.this
                                    .runOnUiThread(new Runnable() {

                                        @Override
                                        public void run() {
                                            if (mPluginTVPlay != null) {
                                                mPluginTVPlay
                                                        .showRequestDataFailedPanel(code);
                                            }
                                        }
                                    });
                        }

                        @Override
                        public void updatePlayCode(String playCode) {
                            setPlayCode(playCode);
                        }

                        @Override
                        public boolean isChangingLanguage() {
                            return changingLanguage;
                        }

                        @Override
                        public String getSupportMaxDefinitionFormat() {
                            // The highest definition comes from the player when there is one, and
                            // falls back to PlayData's format when the player has been released.
                            return mYoukuVideoPlayer != null ? mYoukuVideoPlayer
                                    .getSupportMaxDefinitionFormat(YoukuTVNewPlayerActivity.this) :
                                    PlayData.getFormatForPlayUrl();
                        }
                    });
            // The ad request format is set once, when the request object is created.
            mRequesDataForPlayer.setAdParamRST(YoukuVideoPlayer.getAdRequestFormat(getApplicationContext()));
        }
        return mRequesDataForPlayer;
    }

    private RequestAdInfo getRequestAdInfo() {
        if (mRequestAdInfo == null) {
            mRequestAdInfo = new RequestAdInfo(this);
        }
        return mRequestAdInfo;
    }

    public void showBuffSeconds(final int buffSeconds){
        // Updates the buffering display on the main thread and skips it when the plugin is gone.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (mPluginTVPlay != null) {
                    mPluginTVPlay.updateBuffSeconds(buffSeconds);
                }
            }
        });
    }

    public void showVipCardPwdDialog(
            DialogInterface.OnDismissListener onDismissListener) {
        if (mPluginTVPlay != null) {
            mPluginTVPlay.showVipCardPwdDialog(onDismissListener);
        }
    }

    public void showPayDialog(DialogInterface.OnDismissListener onDismissListener) {
        if (mPluginTVPlay != null) {
            mPluginTVPlay.showPayDialog(onDismissListener);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Logger.d(TAG, "dispatchKeyEvent event.getKeyCode():"+event.getKeyCode()+" firstFrameShowed="+firstFrameShowed+" isPreAdPlaying="+isPreAdPlaying());
        if (!firstFrameShowed && !isResumeFromBackground) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                        || event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE) {
                    dispatchBackKeyEvent();
                }
            }
            // 在未获取到第一帧时消费掉所有按键
            return true;
        }else{
            // 如果是视频广告，无论在缓冲还是在播放，都不处理音量键按下事件
            if(isPreAdPlaying()){
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (event.getKeyCode()){
                        case KeyEvent.KEYCODE_VOLUME_DOWN:
                        case KeyEvent.KEYCODE_VOLUME_UP:
                        case KeyEvent.KEYCODE_VOLUME_MUTE:
                            return false;
                    }
                }
            }

            // dispatchKeyEventByUpdateDuration returns true to consume the key while the bottom
            // bar has no duration yet.
            if(!getAdController().dispatchKeyEvent(event)
                    && !dispatchKeyEventByUpdateDuration(event)){
                if (mMultiScreenHelper == null
                        || !(mMultiScreenHelper.isFromMultiscreenInteractive() && mMultiScreenHelper
                        .dispatchKeyEvent(event))) {
                    // 上下键是否控制音量的处理
                    if (!ProfileTVPlayer
                            .getDpadKeyUpDownFunction()
                            .equals(Settings.SettingOption.DPAD_KEY_UP_DOWN_CONTROL_VOLUME.getValue())
                            || !getKeyEventController().dispatchKeyEvent_ControlVolume(
                            event)) {
                        Logger.d(TAG,"dispatchKeyEvent pluginTVPlay="+mPluginTVPlay);
                        if(mPluginTVPlay==null||!mPluginTVPlay.ownDispatchKeyEvent(event)) {
                            Logger.d(TAG, "dispatchKeyEvent return super");
                            return super.dispatchKeyEvent(event);
                        }
                    }
                }
            }
            return true;
        }
    }

    /**
     * Back before the first frame closes the whole session through ENDSTATE_CLOSE, which also
     * finishes the activity.
     */
    protected void dispatchBackKeyEvent(){
        setComplete(true);
        destroyData_EndState(PlayerEndState.ENDSTATE_CLOSE);
    }

    private boolean dispatchKeyEventByUpdateDuration(KeyEvent event) {
        // Until the bottom bar has its duration, this returns true (consume) for every key except
        // BACK and ESCAPE. After a background resume, DPAD_CENTER and ENTER are also let through,
        // so OK can start playback.
        boolean hasUpdateDuration = mPluginTVPlay != null && mPluginTVPlay.hasUpdateBottomBarDuration();
        Logger.d(TAG,"dispatchKeyEventByUpdateDuration hasUpdateDuration="+hasUpdateDuration+" keyCode="+event.getKeyCode());
        if(!hasUpdateDuration){
            Logger.d(TAG,"dispatchKeyEventByUpdateDuration isResumeFromBackground="+isResumeFromBackground);
            if(isResumeFromBackground){
                switch (event.getKeyCode()){
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                    case KeyEvent.KEYCODE_ENTER:
                        return false;
                }
            }
            switch (event.getKeyCode()){
                case KeyEvent.KEYCODE_BACK:
                case KeyEvent.KEYCODE_ESCAPE:
                    return false;
                default:
                    return true;
            }
        }
        else{
            return false;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Logger.d(TAG, "onKeyDown keyCode:" + keyCode +
                " event.getRepeatCount():" + event.getRepeatCount());

        // 忽略确认键和菜单键连续重复发送的事件
        if (event.getRepeatCount() > 0
                && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER
                || keyCode == KeyEvent.KEYCODE_ENTER
                || keyCode == KeyEvent.KEYCODE_MENU))
            return true;

        // With no plugin every key is swallowed. With a plugin, it gets the first chance at the
        // key.
        if (mPluginTVPlay == null
                || mPluginTVPlay.ownKeyDown(keyCode, event))
            return true;

        try {
            // Tracking is started so that a long press of this key can be recognised later.
            event.startTracking();
            switch (keyCode) {

                case KeyEvent.KEYCODE_VOLUME_UP:
                    // During a cast the current volume is reported back to the sender. The key is
                    // returned unhandled here, so the volume change itself is left to the system.
                    if (mMultiScreenHelper != null
                            && mMultiScreenHelper
                            .isFromMultiscreenInteractive()) {
                        mMultiScreenHelper
                                .onVolumeChange(mMultiScreenHelper
                                        .getVolume());
                    }
                    return false;
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    if (mMultiScreenHelper != null
                            && mMultiScreenHelper
                            .isFromMultiscreenInteractive()) {
                        mMultiScreenHelper
                                .onVolumeChange(mMultiScreenHelper
                                        .getVolume());
                    }
                    return false;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    // Live streams cannot be paused, but OK is still consumed.
                    if (!isLive()) {
                        keyDown_OK();
                    }
                    return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.d(TAG,"onKeyDown return super");
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        Logger.d(TAG,"onKeyUp keyCode:" +keyCode);
        try{
            // Only keys the plugin claims reach the base class. Every other key-up returns false.
            if (mPluginTVPlay != null && mPluginTVPlay.ownKeyUp(keyCode, event)) {
                Logger.d(TAG,"onKeyUp return super");
                return super.onKeyUp(keyCode, event);
            }
        }catch (Exception e){
            Logger.e(TAG, "onKeyUp:::" + e);
        }
        return false;
    }

    /**
     * OK toggles between pause and play depending on the player's current state, and records the
     * action as a statistics event.
     */
    private void keyDown_OK() {
        String type = "";
        HashMap<String, String> statisticsParams = new HashMap<String, String>();
        boolean isPlaying = isMediaPlaying();
        logMsg("keyDown_OK isPlaying="+isPlaying);
        if (isPlaying) {
            keyDownOK2Pause();
            type = "暂停";
        } else {
            keyDownOK2Play();
            type = "播放";
        }
        if (!TextUtils.isEmpty(type)) {
            try {
                statisticsParams.put("类型", type);
                YoukuTVBaseApplication.umengStat(this, "play_action", statisticsParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isMediaPlaying() {
        boolean result = mYoukuVideoPlayer != null
                && mYoukuVideoPlayer.isPlaybackState();
        logMsg("isMediaPlaying "+result);
        return result;
    }

    public void keyDownOK2Pause() {
        // Pausing also tells the cast sender, fetches a pause ad unless noPauseAD applies, shows
        // the pay dialog for trial content, and clears the system playing flag.
        mPluginTVPlay.setStatePause();
        pause();

        if (mMultiScreenHelper != null) {
            mMultiScreenHelper.onPause();
        }

        if (!noPauseAD()) {
            getPauseAD();
        }

        if (canShowPayDialog()) {
            showPayDialog(null);
        }

        setSystemPropertiesPlaying("0");
    }

    public void keyDownOK2Play() {
        // After a background resume the rebuilt player has no source yet, so it is started through
        // startPlay with ads off and the progress toast is shown. Otherwise the loaded player just
        // resumes.
        if (isResumeFromBackground) {
            setPlayAd(false);
            startPlay();
            if(mPluginTVPlay != null) {
                mPluginTVPlay.setShowToastProgress(true);
                mPluginTVPlay.toastProgress();
                mPluginTVPlay.setStateLoading();
            }
            isResumeFromBackground = false;
        } else {
            play();
            if(mPluginTVPlay != null) {
                mPluginTVPlay.setStatePlay();
            }
        }

        if (mMultiScreenHelper != null) {
            mMultiScreenHelper.onPlay();
        }

        // Any open pay dialog is closed when playback resumes, except for casts and serials.
        if (!isFromMultiscreenInteractive() && !isFromSerial()) {
            if (mPluginTVPlay != null) {
                mPluginTVPlay.dismissPayDialog();
            }
        }

        setSystemPropertiesPlaying("1");
    }

    /**
     * 相关视频被点击时，记录统计并切换到所选视频播放
     */
    @Override
    public void onRelatedVideoClick(ItemVideo selectItemVideo) {
        // Ignored when the item or its video id is empty. For non-series videos the click is
        // logged with the related entry at the item's index. The switch itself happens in
        // destroyData_EndState through ENDSTATE_PLAY_RELATEDVIDEO.
        logMsg("onRelatedVideoClick selectItemVideo="+selectItemVideo);
        if (selectItemVideo != null
                && !TextUtils.isEmpty(selectItemVideo.videoid)) {
            try {
                HashMap<String, String> statisticsParams = new HashMap<String, String>();
                statisticsParams.put("类型", "选集");
                YoukuTVBaseApplication.umengStat(this, "play_action", statisticsParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mSelectedRelatedVideo = selectItemVideo;
            if (mPluginTVPlay != null){
                mPluginTVPlay.setStateExit();
            }
            try{
                if (isNotSeriesVideo() && ChannelVideos.showRelated != null) {
                    CommUtil.onRelatedClickLog(ChannelVideos.showRelated.results.get(selectItemVideo.index));
                }
            }catch(Exception e){
                e.printStackTrace();
            }
            dismissPauseAD();

            if( isNotSeriesVideo() ) {
                VideoGradeInfo.setVideoGrade(null);
            }
            destroyData_EndState(PlayerEndState.ENDSTATE_PLAY_RELATEDVIDEO);
        }
    }

    public void play() {
        logMsg("play");
        if (mYoukuVideoPlayer != null) {
            mYoukuVideoPlayer.play();
        }
    }

    public void pause() {
        logMsg("pause");
        try {
            if (mYoukuVideoPlayer != null) {
                mYoukuVideoPlayer.pause();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The seek goes to the player as given, and every seek is counted in the statistics even
     * without a player.
     */
    public void seekTo(int progress) {
        logMsg("seekTo "+progress);
        if (mYoukuVideoPlayer != null) {
            mYoukuVideoPlayer.seekTo(progress);
        }
        try {
            HashMap<String, String> statisticsParams = new HashMap<String, String>();
            statisticsParams.put("类型", "seek");
            YoukuTVBaseApplication.umengStat(this, "play_action", statisticsParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据changeID来判断是切换清晰度还是切换语言
     */
    public void changeQualityOrLanguage(int changeID) {
        // Marks the current playback complete, hides the pause ad and settings dialog, and drops
        // pending play and multi-screen messages before switching. A language switch goes back
        // through the data request. A quality switch asks the player to change definition and
        // resets the monitor's duration.
        try {
            Logger.d(TAG, "changeQualityOrLanguage changeID="+changeID);
            setComplete(true);
            setRealVideoStart(false);
            setHasUpdateBottomBarDuration(false);
            dismissPauseAD();
            resetSettingDialog();
            getPlayHandler().removeCallbacksAndMessages(null);
            if(getMutliScreenHandler()!=null){
                getMutliScreenHandler().removeCallbacksAndMessages(null);
            }
            if (mPluginTVPlay != null) {
                mPluginTVPlay.setStateLoading();
                mPluginTVPlay.hideWatermark();
            }
            switch (changeID) {
                case CHANGE_LANGUAGE:
                    getRequestDataForPlayer().changeLanguage();
                    break;
                case CHANGE_QUALITY:
                    // 清晰度切换使用sdk的清晰度切换
                    if(mYoukuVideoPlayer != null){
                        mYoukuVideoPlayer.changeDefinition(getTargetPE_QUALITY());
                        if(mYoukuPlayerMonitor != null){
                            mYoukuPlayerMonitor
                                    .resetDuration4ChangeQuality();
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int getTargetPE_QUALITY() {
        // Converts PlayData's target level into the player's definition constant that
        // changeDefinition expects.
        return QualityConvertUtil.convertVideoLevel2PE_QUALITY(PlayData.getTargetVideoLevel());
    }

    public void resizeMediaPlayer(String curAspectRatio) {
        Logger.d(TAG, "resizeMediaPlayer curAspectRatio:"+curAspectRatio);
        SettingsUtil.setPlayerScreenPercent(mYoukuVideoPlayer,curAspectRatio);
    }

    /**
     * 查询播放记录后播放所选视频
     */
    protected void checkRecord_PlayAnother(
            final ItemVideo selectItemVideo) {
        initMediaPlayer();
        initParams();
        CommUtil.setUpdatePlayHistory(false);
        if(isFromSerial()){
            playAnother(selectItemVideo);
            initVVParams();
            PlayData.setProgress(0);
            SerialData.setCurVid(selectItemVideo.videoid);
        }else {
            try {
                CommUtil.getRecord(selectItemVideo.videoid, getPlayHandler(), new Runnable() {
                    @Override
                    public void run() {
                        playAnother(selectItemVideo);
                        initVVParams();
                    }
                });
            } catch (Exception e) {
                Logger.e(TAG, "checkRecord e=" + e);
           }
        }
    }

    /**
     * Builds a play history from the item and sends it through the same setPlayData path as an
     * intent. It then resets the plugin and requests the play URL after the usual delay.
     */
    protected void playAnother(final ItemVideo selectItemVideo) {
        try {
            Intent intent = new Intent();
            PlayHistory playHistory = convertItemVideoToPlayHistory(selectItemVideo);
            intent.putExtra(KEY_PLAYHISTORY,playHistory);
            setPlayData(intent);
            initPlugin();
            requestPlayUrl();
        } catch (Exception e) {
            Logger.e(TAG, "Main.palyAnother()", e);
        }
    }

    /**
     * Same as the item variant, but it also rebuilds the player and resets per-video state first,
     * so callers can pass a ready history directly.
     */
    protected void playAnother(PlayHistory playHistory) {
        try {
            initMediaPlayer();
            initParams();
            CommUtil.setUpdatePlayHistory(false);
            Intent intent = new Intent();
            intent.putExtra(KEY_PLAYHISTORY,playHistory);
            setPlayData(intent);
            initPlugin();
            requestPlayUrl();
        } catch (Exception e) {
            Logger.e(TAG, "Main.palyAnother()", e);
        }
    }

    /**
     * The start point comes from PlayData's current start position, cut to seconds: 30000 ms gives
     * a point of 30.
     */
    private PlayHistory convertItemVideoToPlayHistory(ItemVideo selectItemVideo) {
        PlayHistory playHistory = new PlayHistory();
        playHistory.setPoint(PlayData.getStartPosition()/1000);
        Logger.d(TAG, "convertItemVideo setPoint:"+playHistory.getPoint());
        playHistory.setVideoid(selectItemVideo.videoid);
        playHistory.setTitle(selectItemVideo.title);
        return playHistory;
    }

    /**
     * Casts and active 3D always close. Serials always go on to the next video. Otherwise play
     * mode 1 goes on only for continuous channel lists, mode 2 closes, mode 3 goes on, and any
     * other mode closes.
     */
    public PlayerEndState getCompletionEndState() {
        PlayerEndState state;
        if (isFromMultiscreenInteractive()) {
            state = PlayerEndState.ENDSTATE_CLOSE;
        } else {
            Switch3D.Format3D format3d = PluginTVPlay3DBase.get3DFormat();
            if(!format3d.equals(Switch3D.Format3D.NONE))
                state = PlayerEndState.ENDSTATE_CLOSE;
            else if (isFromSerial()) {
                state = PlayerEndState.ENDSTATE_PLAY_NEXT;
            } else {
                if (ProfileTVPlayer.getPlayMode() == 1) {
                    if (ChannelVideos.isContinuous()) {
                        state = getEndStateByHasNextVideo();
                    } else {
                        state = PlayerEndState.ENDSTATE_CLOSE;
                    }
                } else if (ProfileTVPlayer.getPlayMode() == 2) {
                    state = PlayerEndState.ENDSTATE_CLOSE;
                } else if (ProfileTVPlayer.getPlayMode() == 3) {
                    state = PlayerEndState.ENDSTATE_PLAY_NEXT;
                } else {
                    state = PlayerEndState.ENDSTATE_CLOSE;
                }
            }
        }
        return state;
    }

    /**
     * In subject playback with no next video, the position picks the end state. With 5 videos,
     * position 4 gives ENDSTATE_SUBJECT_END and position 2 gives ENDSTATE_SUBJECT_PART_END.
     * Outside a subject, no next video means close.
     */
    protected PlayerEndState getEndStateByHasNextVideo() {
        PlayerEndState state;
        if (isFromSubject() && ChannelVideos.videos != null) {
            if (hasNextVideo())
                state = PlayerEndState.ENDSTATE_PLAY_NEXT;
            else {
                int size = ChannelVideos.videos.size();
                if (subjectPosition == size - 1) {
                    state = PlayerEndState.ENDSTATE_SUBJECT_END;
                } else {
                    state = PlayerEndState.ENDSTATE_SUBJECT_PART_END;
                }
            }
        } else {
            if (hasNextVideo()) {
                state = PlayerEndState.ENDSTATE_PLAY_NEXT;
            } else {
                state = PlayerEndState.ENDSTATE_CLOSE;
            }
        }
        return state;
    }

    protected boolean hasNextVideo() {
        // The lookup result is cached in mNextVideo, so the ENDSTATE_PLAY_NEXT branch can reuse it
        // without asking again.
        mNextVideo = getNextVideo();
        return mNextVideo != null;
    }

    /**
     * Stops the player's own VV-end, releases the player, shows the retry state and saves progress
     * as the start position. The InterruptProcessor then gets the style ("timeout" or "retry"),
     * and errors are only logged.
     */
    private void toInterrupt(String style) {
        Logger.d(TAG,"toInterrupt::style=="+style);
        try {
            setSendVVEnd(false);
            releaseMediaPlayer();
            if (mPluginTVPlay != null) {
                mPluginTVPlay.setStateRetry();
            }
            PlayData.setStartPosition(PlayData.getProgress());
            getInterruptProcessor().processInterrupt(style);
        }catch(Exception e){
            Logger.e(TAG, "toInterrupt e="+e);
        }
    }

    /**
     * Once retries reach 2, the URL is requested again without the pre-roll. Before that, the same
     * source restarts at the saved start position. VV-begin is left to the player's internal
     * setting and VV-end is sent by the user side. If the player cannot be rebuilt, the session
     * closes.
     */
    public void replay() {
        if (mPluginTVPlay != null) {
            mPluginTVPlay.setStateRetry();
        }
        initMediaPlayer();
        if(getYoukuVideoPlayer() != null ) {
            logMsg("replay() retryTimes=" + PlayData.getRetryTimes());
            if (PlayData.getRetryTimes() >= 2) {
                getRequestDataForPlayer().requestWithoutPreAd();
            } else {
                int point = PlayData.getStartPosition() / 1000;
                Logger.d(TAG, "replay 正片进度 progress=" + point + " 秒");
                if (point > 0) {
                    playAd = false; // 播放过程中如果重试，就不需要播放广告了
                }
                setSendVVBegin(false);
                setSendVVEnd(true);
                startPlay();
            }
        }else{//videoplayer已经被释放，只能退出
            destroyData_EndState(PlayerEndState.ENDSTATE_CLOSE);
        }
    }

    public void retryEnd(int endCode) {
        logMsg("retryEnd endCode="+endCode);
        if (mPluginTVPlay != null) {
            mPluginTVPlay.setStateExit();
        }
        // End code 2021 shows dialog 100, whose negative button closes the player.
        if (endCode == 2021) {
            DialogManager
                    .showDialog(
                            YoukuTVNewPlayerActivity.this,
                            100,
                            new BaseDialog.ButtonCallback() {

                                @Override
                                public void callback(int buttonId) {
                                    switch (buttonId) {
                                    case DialogInterface.BUTTON_NEGATIVE:
                                        destroyData_EndState(PlayerEndState.ENDSTATE_CLOSE);
                                        break;
                                    }

                                }
                            });
        } else {
            // For live streams with an id, the stream status is fetched. Status 0 shows failure
            // panel 801 and status 2 shows panel 802. Any other status, empty data or a failed
            // request falls back to the retry dialog.
            if (isLive()) {
                if(!TextUtils.isEmpty(PlayData.getLiveId())) {
                    HttpRequestManager<LiveInfo> liveInfoTask = new HttpRequestManager<LiveInfo>();
                    String url = URLContainer.getLiveInfo(PlayData.getLiveId());
                    HttpIntent intent = new HttpIntent(url);
                    liveInfoTask.request(intent,
                            new IHttpRequest.IHttpRequestCallBack<LiveInfo>() {
                                @Override
                                public void onSuccess(HttpRequestManager<LiveInfo> hm) {
                                    Logger.d(TAG, "get LiveInfoSuccess:" + hm.getDataString());
                                    LiveInfo liveInfo = hm.getDataObject();
                                    if (liveInfo != null && liveInfo.data != null
                                            && liveInfo.data.length > 0) {
                                        if (liveInfo.data[0].status == 0) { //未开始
                                            if(mPluginTVPlay != null)
                                                mPluginTVPlay.showRequestDataFailedPanel(801);
                                        } else if (liveInfo.data[0].status == 2) { //已经结束
                                            if(mPluginTVPlay != null)
                                                mPluginTVPlay.showRequestDataFailedPanel(802);
                                        } else
                                            showRetryErrorDialog();
                                    } else
                                        showRetryErrorDialog();
                                }

                                @Override
                                public void onFailed(String failReason) {
                                    Logger.d(TAG, "get LiveInfoFailed:" + failReason);
                                    showRetryErrorDialog();
                                }
                            }, LiveInfo.class);
                } else {
                    showRetryErrorDialog();
                }
            } else {
                // On-demand failures are counted as error statistics before the retry dialog
                // opens.
                umengStat(true);
                showRetryErrorDialog();
            }
        }
    }

    protected void showRetryErrorDialog() {
        SelectDialogFactory.ShowDialog(YoukuTVNewPlayerActivity.this,
                R.string.player_load_failed, R.string.player_tip_retry,
                R.string.player_exit, 0, new BaseDialog.ButtonCallback() {
                    @Override
                    public void callback(int buttonId) {
                        // Button -1 is DialogInterface.BUTTON_POSITIVE: it clears the retry count
                        // and retries through ENDSTATE_PLAY_ERROR. Button -2 is BUTTON_NEGATIVE
                        // and closes.
                        switch (buttonId) {
                            case -1:
                                PlayData.clearRetryTimes();
                                destroyData_EndState(
                                        PlayerEndState.ENDSTATE_PLAY_ERROR);
                                break;
                            case -2:
                                destroyData_EndState(
                                        PlayerEndState.ENDSTATE_CLOSE);
                                break;
                        }
                    }
                });
    }

    /**
     * Records the new end state, then chooses the action for it. Most branches call destroyData
     * themselves and return. Only ENDSTATE_PLAY_PAUSE and the default branch fall through to the
     * destroyData at the end.
     */
    public void destroyData_EndState(PlayerEndState declare) {
        Logger.d(TAG, "destroyData_EndState state=="+declare);
        endState = declare;
        // Play statistics are sent for every end state except a play error, which retryEnd reports
        // itself.
        if (declare != PlayerEndState.ENDSTATE_PLAY_ERROR) {
            umengStat(false);
        }

        ItemVideo iv;
        switch (endState) {
            case ENDSTATE_PLAY_PAUSE: {
                Logger.d("playPause");
                // Pausing keeps the session and uploads history. The destroyData at the end then
                // releases the player for onResume to rebuild.
                uploadPlayHistoryWhenExit();
                break;
            }
            case ENDSTATE_CLOSE: {
                // Closing sends an error VV-begin if one is still owed and uploads history. It
                // then clears all session data and finishes the activity.
                sendVVBegin4Error();
                uploadPlayHistoryWhenExit();
                destroyData();
                finishPlay();
                return;
            }
            case ENDSTATE_SUBJECT_END: {
                setComplete(true);
                // The whole subject finished, so playback starts again at its first video.
                // destroyData in that path resets subjectPosition to 0.
                iv = ChannelVideos.videos.get(0);
                if (iv != null) {
                    excuteTaskForHistory(iv);
                }
                return;
            }
            case ENDSTATE_SUBJECT_PART_END: {
                setComplete(true);
                // Plays the next subject item. destroyData in that path then moves subjectPosition
                // up by one to match.
                iv = ChannelVideos.videos.get(subjectPosition + 1);
                if (iv != null) {
                    excuteTaskForHistory(iv);
                }
                return;
            }
            case ENDSTATE_PLAY_NEXT: {
                setComplete(true);
                CommUtil.addRecord();
                // Serials ask SerialData again each time, while other lists use the cached
                // mNextVideo when present. If no next video is found, nothing is destroyed and the
                // branch just returns.
                if (isFromSerial()) {
                    iv = getNextVideo();
                    if (iv != null) {
                        destroyData();
                        checkRecord_PlayAnother(iv);
                    }
                    return;
                } else {
                    if (mNextVideo == null) {
                        mNextVideo = getNextVideo();
                    }
                    if (mNextVideo != null) {
                        destroyData();
                        checkRecord_PlayAnother(mNextVideo);
                    }
                    return;
                }
            }
            case ENDSTATE_PLAY_BEFORE: {
                setComplete(true);
                CommUtil.addRecord();
                // Uses whatever mNextVideo holds, which setNextVideo can set to an earlier item.
                if (mNextVideo != null) {
                    destroyData();
                    checkRecord_PlayAnother(mNextVideo);
                }
                return;
            }
            case ENDSTATE_PLAY_RELATEDVIDEO: {
                setComplete(true);
                uploadPlayHistoryWhenExit();
                destroyData();
                checkRecord_PlayAnother(mSelectedRelatedVideo);
                return;
            }
            case ENDSTATE_SWITCH_CHANNEL: {
                // Only tears the current video down. onChannelClick goes on to request the new
                // channel's list.
                setComplete(true);
                destroyData();
                return;
            }
            case ENDSTATE_PAY_SUCCESS: {
                // Restarts the same video after payment: the session is torn down, a new VV
                // session begins, the plugin is reset, and the base handler is told to request the
                // play URL again.
                setComplete(true);
                CommUtil.addRecord();
                destroyData();
                initVVParams();
                if (mPluginTVPlay != null) {
                    mPluginTVPlay.setStateExit();
                    mPluginTVPlay.initViewState();
                }
                initMediaPlayer();
                getBaseHandler().sendEmptyMessage(REQUEST_PLAYURL);
                return;
            }
            case ENDSTATE_PLAY_TIMEOUT: {
                // Cast timeouts retry the cast URI, while other timeouts go to the interrupt
                // processor.
                if (isFromMultiscreenInteractive()) {
                    dmcTimeout();
                    return;
                }
                toInterrupt("timeout");
                return;
            }
            case ENDSTATE_PLAY_ERROR: {
                if (mMultiScreenHelper != null
                        && mMultiScreenHelper
                        .isFromMultiscreenInteractive()) {
                    multiScreenPlayError();
                    return;
                }
                toInterrupt("retry");
                return;
            }
            // Unknown states finish the activity, and destroyData still runs after the switch.
            default: {
                Logger.d(TAG,"destroyData_EndState default");
                finishPlay();
            }
        }
        destroyData();
    }

    private void excuteTaskForHistory(final ItemVideo iv) {
        // The local history is looked up by show id first. Logged-in users also ask the server,
        // with the cookie and no time cache. If the server returns at least one result, its point
        // becomes the start and that result is played. With no result or a failed request, the
        // local history or the item is used.
        final PlayHistory ph = playHistoryService.getHistoryByShowId(iv.showid);
        if (YoukuTVBaseApplication.isLogined) {
            HttpRequestManager<HistoryVideo> historyTask = new HttpRequestManager<HistoryVideo>();
            historyTask.setCookie(YoukuTVBaseApplication.COOKIE);
            Logger.d(TAG,"cookie:" + YoukuTVBaseApplication.COOKIE);
            historyTask.setUseTimeCache(false);
            if (iv == null) {
                return;
            }
            final String url = URLContainer
                    .getHistoryWithShowId(iv.showid);
            HttpIntent intent = new HttpIntent(url);
            intent.putExtra("is_set_cookie", true);
            historyTask.request(intent,
                    new IHttpRequest.IHttpRequestCallBack<HistoryVideo>() {

                        @Override
                        public void onSuccess(HttpRequestManager<HistoryVideo> hm) {
                            String dataString = hm.getDataString();
                            Logger.d(TAG,"dataString:--" + url);
                            Logger.d(TAG,"dataString:" + dataString);
                            HistoryVideo historyVideo = hm
                                    .getDataObject();
                            if (historyVideo != null
                                    && historyVideo.results != null
                                    && historyVideo.results.size() > 0) {
                                ArrayList<HistoryVideo.Result> results = historyVideo.results;
                                HistoryVideo.Result curVideo = results.get(0);
                                PlayData.setStartSecond(curVideo.point);
                                destroyData();
                                initMediaPlayer();
                                initParams();
                                CommUtil.setUpdatePlayHistory(false);
                                playAnother(curVideo);
                                initVVParams();
                            } else {
                                // 说明没有播放记录
                                playVideo(ph, iv);
                            }
                        }

                        @Override
                        public void onFailed(String arg0) {
                            playVideo(ph, iv);
                        }

                    }, HistoryVideo.class);

        } else {

            playVideo(ph, iv);
        }
    }

    protected void playVideo(PlayHistory ph, ItemVideo iv) {
        // Tears down first, then prefers the local history. If there is none, going back to the
        // starting subject position reuses the history the activity was opened with. Any other
        // position looks up the item's record.
        destroyData();
        if (ph != null) {
            playAnother(ph);
        } else if (iv != null) {
            // 如果subjectPosition等于第一个访问的位置则使用最开始传入的播放记录
            if (subjectPosition == firstSubjectPosition) {
                playAnother(firstSubjectPlayHistory );
            } else {
                 checkRecord_PlayAnother(iv);
            }
        }
    }

    private ItemVideo getNextVideoSerial() {
        // Wraps SerialData's next video as an ItemVideo with only the id and title, or returns
        // null when there is none.
        ItemVideo iv = null;
        SerialData.SerialVideoList.VideoItem vi = SerialData.nextVideo;
        if (vi != null) {
            iv = new ItemVideo();
            iv.videoid = vi.vid;
            iv.title = vi.title;
        }

        return iv;
    }

    /**
     * Cast timeouts and cast play errors share one retry counter, so the two together use the same
     * budget.
     */
    private void dmcTimeout() {
        if (retryTimeMultiScreen == null) {
            retryTimeMultiScreen = new RetryTime(DEFAULT_RETRYTIMES);
        }

        retryForDMC(retryTimeMultiScreen);
    }

    private void multiScreenPlayError() {
        if (retryTimeMultiScreen == null) {
            retryTimeMultiScreen = new RetryTime(DEFAULT_RETRYTIMES);
        }

        retryForDMC(retryTimeMultiScreen);
    }

    private void retryForDMC(RetryTime retryTime) {
        Logger.d(TAG, "retryForDMC, retryTime = " + retryTime.values());
        // While retries remain, one is used and the cast URI replays. Otherwise the counter is
        // reset and the session closes.
        if (retryTime.values() > 0) {
            retryTime.decrease();
            replayFromMultiScreen();
        } else {
            retryTime.reset();
            destroyData_EndState(PlayerEndState.ENDSTATE_CLOSE);
        }
    }

    private void replayFromMultiScreen() {
        Logger.d(TAG,"replayFromMultiScreen now");
        // Handlers are released too, so queued messages from the failed cast cannot act on the new
        // player. After releaseHandler, getMutliScreenHandler returns null.
        releaseHandler();
        releaseMediaPlayer();
        if (mPluginTVPlay != null) {
            mPluginTVPlay.setStateRetry();
        }

        initMediaPlayer();

        if (getYoukuVideoPlayer() == null) {
            destroyData_EndState(PlayerEndState.ENDSTATE_CLOSE);
        } else {
            try {
                Logger.d(TAG, "playFromMultiScreen, uri = " + mMultiScreenHelper.getUri());

                PlayItemBuilder builder = new PlayItemBuilder(
                        mMultiScreenHelper.getUri(), false,VideoSourceType.VIDEO_TYPE_NET);
                mYoukuVideoPlayer.setDataSource(builder);

                mYoukuVideoPlayer.play();
            } catch (Exception e) {
                Logger.w(TAG, "playFromMultiScreen exception ,e ="+e);
                destroyData_EndState(PlayerEndState.ENDSTATE_CLOSE);
            }
        }
    }

    /**
     * Serials use SerialData's next video. Otherwise the next item after the current vid comes
     * from the channel list, with the video info's next_video as a fallback. Lookup errors are
     * printed, and null means no next video.
     */
    public ItemVideo getNextVideo() {
        ItemVideo iv = null;
        if (isFromSerial()) {// 系列剧策略
            iv = getNextVideoSerial();
        } else {
            try {
                iv = ChannelVideos.getNext(PlayData.getVid());
                if( iv == null && PlayData.getVideoInfo() != null ) {
                    com.youku.player.entity.ItemVideo nextVideo = PlayData.getVideoInfo().next_video;
                    if( nextVideo != null ) {
                        iv = new ItemVideo();
                        iv.videoid = nextVideo.videoid;
                        iv.title =nextVideo.title;
                    }
                }
            }catch (Exception e) {
                 e.printStackTrace();
            }
        }
        return iv;
    }

    public ItemVideo getBeforeVideo() {
        ItemVideo iv = null;
        try {
            iv = ChannelVideos.getBefore(PlayData.getVid());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return iv;
    }

    public void setNextVideo(ItemVideo nextVideo) {
        mNextVideo = nextVideo;
    }

    public void finishPlay() {
        Logger.d(TAG, "---### ### -----" + TAG + " finishPlay() ----- ");
        finish();
    }

    /**
     * The work depends on endState. ENDSTATE_CLOSE clears the retry count, channel lists, objects,
     * handlers and grade. The subject end states reset per-subject data and move subjectPosition.
     * States other than error, timeout and retry drop the data request and settings dialog, and
     * every state except pause also clears PayInfo. Next and before switch the plugin to its exit
     * state. The player is released in every case.
     */
    public void destroyData() {
        try {
        	Logger.d(TAG, "destroyData endState="+endState);
            if(endState == PlayerEndState.ENDSTATE_CLOSE){
            	PlayData.clearRetryTimes();
                PlayData.clear4Condition();
            	ChannelVideos.destroyData();
            	clearObject();
            	releaseHandler();
                VideoGradeInfo.setVideoGrade(null);
            }

            if (endState == PlayerEndState.ENDSTATE_SUBJECT_PART_END || endState == PlayerEndState.ENDSTATE_SUBJECT_END) {
                PlayData.clearRetryTimes();
                PlayData.clear4Condition();
                mPluginTVPlay.destroyRelatedFragment();
                originalVideoCats = null;
                ChannelVideos.destroyData();
                firstFrameShowed = false;
                realVideoStart = false;
                isResumeFromBackground = false;
                if (endState == PlayerEndState.ENDSTATE_SUBJECT_PART_END) {
                    // For example, finishing part 2 of a subject moves subjectPosition to 3,
                    // matching the item ENDSTATE_SUBJECT_PART_END started.
                    subjectPosition ++;
                } else {
                    subjectPosition = 0;

                }
            }

            if(endState != PlayerEndState.ENDSTATE_PLAY_ERROR
                    && endState != PlayerEndState.ENDSTATE_PLAY_TIMEOUT
                    && endState != PlayerEndState.ENDSTATE_RETRY){
                if(mRequesDataForPlayer!=null){
                    mRequesDataForPlayer.cancelAndClear();
                    mRequesDataForPlayer = null;
                    Logger.d(TAG,"dataForPlayer=null");
                }
                resetSettingDialog();
                if(endState != PlayerEndState.ENDSTATE_PLAY_PAUSE){
                    PayInfo.clear();
                }
            }

            if (endState == PlayerEndState.ENDSTATE_PLAY_BEFORE
                    || endState == PlayerEndState.ENDSTATE_PLAY_NEXT) {
                if (mPluginTVPlay != null) {
                    mPluginTVPlay.setStateExit();
                }
            }

            releaseMediaPlayer();
            Logger.d(TAG, "destroyData");
        } catch (Exception e) {
            Logger.e(TAG, e);
        }
    }

    private void clearObject() {
        // Also clears the static play-record and collect hooks on CommUtil, which
        // setImplPlayRecord and setImplCollectVideo install.
        mUiContainer =null;
        mRequesDataForPlayer = null;
        mRequestAdInfo =null;
        mConfigForPlayer=null;
        mKeyEventController = null;
        mSelectedRelatedVideo =null;
        mNextVideo=null;
        CommUtil.implPlayRecord=null;
        CommUtil.implCollectVideo=null;
        if(mInterruptProcessor != null){
            mInterruptProcessor.clear();
            mInterruptProcessor = null;
        }
        requestSerialData = null;
    }

    protected void resetSettingDialog() {
        if (mPluginTVPlay != null) {
            mPluginTVPlay.resetSettingDialog();
        }
    }

    private void releaseMediaPlayer() {
        // The field is set to null so that initMediaPlayer and playVideo know to build a new
        // player.
        if (mYoukuVideoPlayer != null) {
            mYoukuVideoPlayer.release();
            mYoukuVideoPlayer=null;
        }
    }

    /**
     * Tells the player whether VV-begin is sent by the user side, and is ignored when there is no
     * player.
     */
    public void setSendVVBegin(boolean value) {
        if(mYoukuVideoPlayer != null) {
            mYoukuVideoPlayer.setVVBeginIsSendByUser(value);
        }
    }

    public void setSendVVEnd(boolean value) {
        if(mYoukuVideoPlayer != null) {
            mYoukuVideoPlayer.setVVEndIsSendByUser(value);
        }
    }

    /**
     * 播放器初始化
     */
    protected void initMediaPlayer() {
        if(mYoukuVideoPlayer==null) {
            mYoukuVideoPlayer = new YoukuVideoPlayer(getApplicationContext());
            mYoukuVideoPlayer.setUserCookie(YoukuTVBaseApplication.COOKIE);
        }
        mYoukuVideoPlayer.setScreenView(mScreenContainer);
        mYoukuVideoPlayer.setWaterMark(null);
        setPlayerIsSmall();
        setMediaListenerAndCallback();
        SettingsUtil.readSettings();
        SettingsUtil.readSpecialSettings(getIntent());
        SettingsUtil.setSettingsForPlayer(mYoukuVideoPlayer);
        clearFocus();
    }

    private void clearFocus() {
        // Clears focus from the focused view so it does not keep key events away from the player
        // screen. Subclasses can turn this off through isNeedClearFocus.
        if (isNeedClearFocus()) {
            View curFocus = getCurrentFocus();
            Logger.d(TAG,"clearFocus curFocus="+curFocus);
            if (curFocus != null) {
                curFocus.clearFocus();
            }

            Logger.d(TAG, "after clearFocus curFocus=" + getCurrentFocus());
        }
    }

    protected boolean isNeedClearFocus() {
        return true;
    }

    private void releaseHandler() {
        // Pending messages are dropped before each handler is set to null. The base and play
        // handlers are rebuilt lazily by their getters, but the multi-screen handler is not.
        if (playHandler != null) {
            playHandler.removeCallbacksAndMessages(null);
            playHandler = null;
            Logger.d(TAG, "destroyData:::playHandler==" + playHandler);
        }
        if (baseHandler != null) {
            baseHandler.removeCallbacksAndMessages(null);
            baseHandler = null;
            Logger.d(TAG, "destroyData:::baseHandler==" + baseHandler);
        }

        if (youkuMultiScreenHandler != null) {
            youkuMultiScreenHandler.removeCallbacksAndMessages(null);
            youkuMultiScreenHandler = null;
        }
    }

    public YoukuVideoPlayer getYoukuVideoPlayer() {
        return mYoukuVideoPlayer;
    }

    public PluginTVPlay getPluginTVPlay() {
        return mPluginTVPlay;
    }

    public PluginManager getPluginManager() {
        return mPluginManager;
    }

    public boolean isFirstFrameShowed() {
        return firstFrameShowed;
    }

    public void setFirstFrameShowed(boolean isFirstFrameShowed) {
        this.firstFrameShowed = isFirstFrameShowed;
    }

    public void setComplete(boolean value) {
        // Passes the flag to the monitor, and is ignored when there is no monitor.
        if (mYoukuPlayerMonitor != null) {
            mYoukuPlayerMonitor.setComplete(value);
        }
    }


    public boolean isChangingLanguage() {
        return changingLanguage;
    }

    public void setChangingLanguage(boolean changingLanguage) {
        this.changingLanguage = changingLanguage;
    }

    public boolean isChangingQuality() {
        return changingQuality;
    }

    public void setChangingQuality(boolean changingQuality) {
        this.changingQuality = changingQuality;
    }

    public static boolean isInPlayer(){
        Logger.d(TAG, "isInPlayer="+inPlayer);
        return inPlayer;
    }

    public ConfigForPlayer getConfigForPlayer() {
        return mConfigForPlayer;
    }

    public void setConfigForPlayer(ConfigForPlayer configForPlayer) {
        this.mConfigForPlayer = configForPlayer;
    }

    private void setStreamCoding() {
        // Requires a player: PlayData's stream coding is h265 when the device supports it,
        // otherwise h264.
        boolean isSupportH265Device = mYoukuVideoPlayer.isSupportH265Device(this);
        Logger.d(TAG,"setStreamCoding isSupportH265Device="+isSupportH265Device);
        PlayData.setStreamcoding(isSupportH265Device?"h265":"h264");
    }

    public KeyEventController getKeyEventController() {
        if (mKeyEventController == null) {
            mKeyEventController = new KeyEventController(this);
        }
        return mKeyEventController;
    }

    public InterruptProcessor getInterruptProcessor() {
        if(mInterruptProcessor==null){
            mInterruptProcessor=new InterruptProcessor(this);
        }
        return mInterruptProcessor;
    }

    /**
     * Installs a static hook on CommUtil that outlives this activity until clearObject runs on
     * close.
     */
    public static void setImplPlayRecord(IPlayRecord implPlayRecord) {
        CommUtil.implPlayRecord = implPlayRecord;
    }

    public static void setImplCollectVideo(ICollectVideo implCollectVideo) {
        CommUtil.implCollectVideo = implCollectVideo;
    }

    private void setVVFromMultiScreen() {
        // DMC casts and AirPlay casts get their own source tags. Any other cast keeps the vvFrom
        // from the intent.
        if (mMultiScreenHelper != null) {
            if (mMultiScreenHelper.isFromDmc()) {
                vvFrom = VV_FROM_DLNA;
            } else if (mMultiScreenHelper.isFromAirplay()) {
                vvFrom = VV_FROM_AIRPLAY;
            }
        }
    }

    protected void setVVFrom(Intent intent){
        // The source tag and the channel-page flag come from the intent. A missing tag leaves
        // vvFrom null, and getFrom then reports an empty string.
        vvFrom = intent.getStringExtra(KEY_VV_FROM);
        isSerialFromChannelPage = intent.getBooleanExtra("is_serial_from_channelpage", false);
        logMsg("setVVFrom "+vvFrom);
    }

    public void setPlayCode(String playCode) {
        this.playCode = playCode;
    }

    public boolean isResumeFromBackground() {
        return isResumeFromBackground;
    }

    public MultiScreenHelper getMultiScreenHelper() {
        return mMultiScreenHelper;
    }

    public boolean isFromMultiscreenInteractive() {
        // False whenever the multi-screen helper was never created.
        return mMultiScreenHelper != null
                && mMultiScreenHelper
                .isFromMultiscreenInteractive();
    }

    public boolean isPreAdPlaying() {
        boolean result = getYoukuVideoPlayer() != null && getYoukuVideoPlayer().isAdvertInPlayback();
        logMsg("isPreAdPlaying="+result);
        return result;
    }

    /**
     * 播放页面所有广告都使用该接口控制
     * @return
     */
    public AdController getAdController() {
        // Created lazily. dispatchKeyEvent asks it first about every key once the first frame has
        // shown.
        if(mAdController==null)
            mAdController=new AdController(this);
        return mAdController;
    }

    public boolean isPauseAdShowing(){
        return getAdController().isPauseAdShowing();
    }

    public void setPauseAdShowing(boolean pauseAdShowing){
        getAdController().setPauseAdShowing(pauseAdShowing);
    }

    public boolean isPlayAd() {
        return playAd;
    }

    public void setPlayAd(boolean isPlayAd) {
        playAd = isPlayAd;
    }

    public void showPauseAD() {
        logMsg("showPauseAD");
        // Shows the pause ad and records the showing state on the ad controller, so that key
        // handling can see it.
        if (mYoukuVideoPlayer != null) {
            mYoukuVideoPlayer.setPauseAdvertShow(true);
            setPauseAdShowing(true);
        }
    }

    public void dismissPauseAD() {
        logMsg("dismissPauseAD");
        if (mYoukuVideoPlayer != null) {
            mYoukuVideoPlayer.setPauseAdvertShow(false);
            setPauseAdShowing(false);
        }
    }

    public void setSystemPropertiesPlaying(String playing) {
        // Publishes "1" while playing and "0" when paused or stopped. Failures from the hidden
        // SystemProperties API are ignored.
        try {
            SystemProperties.set("persist.sys.player.playing",playing);
        }catch (Exception e) {
        }
    }

    protected void enable3D(Switch3D.Format3D format3D) {
        // Only 3D plugins can switch 3D, so with a normal plugin this does nothing.
        if(mPluginTVPlay!=null&&mPluginTVPlay instanceof PluginTVPlay3DBase){
            ((PluginTVPlay3DBase)mPluginTVPlay).enable3D(format3D);
        }
    }

    private void disable3D(){
        if(mPluginTVPlay!=null&&mPluginTVPlay instanceof PluginTVPlay3DBase){
            ((PluginTVPlay3DBase)mPluginTVPlay).disable3D();
        }
    }

    private void dispatchEvent4Play(){
        // Broadcasts the static inPlayer value, so listeners learn when the player opens
        // (onCreate) and closes (onDestroy).
        PlayVideo playVideo = new PlayVideo();
        playVideo.isVideoStart=isInPlayer();
        UIMessageDispatchCenter.getInstance().dispatchEvent4Play(playVideo);
    }

    private void setHasUpdateBottomBarDuration(boolean hasUpdate){
        if (mPluginTVPlay != null) {
            mPluginTVPlay.setHasUpdateBottomBarDuration(hasUpdate);
        }
    }

    public void finishDelayed(){
        // Closes the session 1200 ms later through the play handler.
        playHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                destroyData_EndState(PlayerEndState.ENDSTATE_CLOSE);
            }
        },1200);
    }

    public boolean isNewShow(){
        Logger.d(TAG,"isNewShow preShowid:"+preShowid+" currentShowid:"+PlayData.getShowId());
        // True when the remembered show id differs from the current one. A null remembered id
        // always gives false.
        if(preShowid != null && !preShowid.equals(PlayData.getShowId()))
            return true;
        else
            return false;
    }

    public void updatePreShowid(){
        preShowid = PlayData.getShowId();
    }

    /**
     * 连播 换台
     */
    @Override
    public void onChannelClick(SerialData.SerialChannels.ChannelItem channel) {
        // Ignored for a null channel. The source tag is updated, the current video is torn down
        // with ENDSTATE_SWITCH_CHANNEL, and the channel becomes current. The list is requested
        // from the last vid saved under the key channel_id + "_vid". PlayData and the plugin are
        // reset and a new VV session begins.
        Logger.d(TAG,"onChannelClick");
        if(channel != null) {
            Logger.d(TAG, "onChannelClick title="+channel.title+" cid="+channel.channel_id);
            updateSerialVVFrom(channel.title);
            destroyData_EndState(PlayerEndState.ENDSTATE_SWITCH_CHANNEL);
            SerialData.curChannel = channel;
            String lastVid = "";
            try {
                lastVid  = YoukuTVBaseApplication.getPreferenceString(channel.channel_id+"_vid");
            }catch(Exception e){
                e.printStackTrace();
            }
            Logger.d(TAG, "onChannelClick lastVid="+lastVid);
            requestSerialVideoList(channel.channel_id, lastVid);

            PlayData.clear();
            PlayData.setTitle(channel.title);
            mPluginTVPlay.setStateExit();
            mPluginTVPlay.initViewState();
            initVVParams();
            PlayData.setProgress(0);
            initParams();
        }
    }

    /**
     * 连播 还原换台前播放
     */
    public void reloadLastChannel() {
        // Asks for the list of the first channel and video the serial started with, and titles the
        // page with curChannel's title when it is set.
        requestSerialVideoList(SerialData.getFirstCid(),
                SerialData.getFirstVid());
        if (SerialData.curChannel != null) {
            PlayData.setTitle(SerialData.curChannel.title);
            if (mPluginTVPlay != null) {
                mPluginTVPlay.initViewState();
            }
        }
    }

    public void playNextVidoSerial(){
        destroyData_EndState(PlayerEndState.ENDSTATE_PLAY_NEXT);
    }


    private void uploadPlayHistoryWhenExit(){
        // Uploads unless a periodic upload already happened and more than ten minutes (600000 ms)
        // have passed since it. For example, after an upload 5 minutes ago it uploads again. After
        // one 12 minutes ago it skips. It always uploads when no periodic upload happened.
        long currentTime = System.currentTimeMillis();
        long delta_t = currentTime - lastUploadHistoryTime;
        Logger.d(TAG,"uploadPlayHistoryWhenExit, delta_t:"+delta_t+", lastUploadHistoryTime:"+lastUploadHistoryTime);
        if(!playLogUploaded || delta_t <= 10*60*1000){
            Logger.d(TAG,"delta_t in 10 minutes, do upload history when exit player");
            CommUtil.addRecord();
        }
    }

    public void updateSerialVVFrom(String channelTitle){
        Logger.d(TAG,"updateSerialVVFrom, isSerialFromChannelPage:"+isSerialFromChannelPage);
        // Only serials opened from a channel page get a tag built from the channel title, and an
        // empty title keeps the old tag.
        if(isSerialFromChannelPage && !TextUtils.isEmpty(channelTitle)){
            vvFrom = "频道_连播_"+channelTitle;
            Logger.d(TAG,"updateSerialVVFrom:"+vvFrom);
        }
    }

    /**
     * 更新logo title
     * @param title
     */
    public void updateLogoTitle(String title) {
        Logger.d(TAG, "updateLogoTitle title=" + title);
        // An empty title is ignored, so an earlier title stays.
        if (!TextUtils.isEmpty(title)) {
            PlayData.setTitle(title);
            if(mPluginTVPlay != null) {
                mPluginTVPlay.updateLogoTitle();
            }
        }
    }

    public void showToast(String tips) {
        if (mPluginTVPlay != null) {
            // Toasts go through the plugin with duration 0, and are dropped when the plugin is
            // gone.
            mPluginTVPlay.showToast(tips, 0);
        }
    }

    /**
     * Lets subclasses reach the base-class key handling without going through this class's
     * overrides.
     */
    protected boolean parentDispatchKeyEvent(KeyEvent event){
        return super.dispatchKeyEvent(event);
    }

    protected boolean parentOnKeyDown(int keyCode, KeyEvent event){
        return super.onKeyDown(keyCode,event);
    }

    protected boolean parentOnKeyUp(int keyCode, KeyEvent event){
        return super.onKeyUp(keyCode,event);
    }

    /**
     * Lets subclasses run the base-class resume without this class's session logic.
     */
    protected void parentOnResume(){
        super.onResume();
    }
    
    private boolean isShowOrVideoTrial() {
        Logger.d(TAG, "PayInfo.isTrial():"+PayInfo.isTrial());
        Logger.d(TAG, "videoInfo isTrial:"+ (PlayData.getVideoInfo() != null && "time".equalsIgnoreCase(PlayData.getVideoInfo().try_type)));
    	// Content counts as a trial when PayInfo says so, or when the video info's try_type is
    	// "time", ignoring case.
    	return PayInfo.isTrial() || (PlayData.getVideoInfo() != null && "time".equalsIgnoreCase(PlayData.getVideoInfo().try_type));
    }

    public boolean needShowWatermark() {
        // Casts never show a watermark. Otherwise it is shown unless the first flvhd entry has
        // watermark 1. Missing data or an exception therefore also means the watermark is shown.
        if(isFromMultiscreenInteractive()){
            return false;
        }
        
        boolean ret = false;
        try{
            ret = PlayData.getVideoInfo() != null &&
                PlayData.getVideoInfo().results != null &&
                PlayData.getVideoInfo().results.flvhd != null &&
                PlayData.getVideoInfo().results.flvhd.size() > 0 &&
                PlayData.getVideoInfo().results.flvhd.get(0) != null &&
                PlayData.getVideoInfo().results.flvhd.get(0).watermark == 1;
        }catch (Exception e) {
            e.printStackTrace();
        }
        
        return !ret;
    }

    public boolean dismissPreAD() {
        logMsg("dismissPreAD");
        if (mYoukuVideoPlayer != null) {
            logMsg("dismissPreAD, isTrueViewAdvert = " + mYoukuVideoPlayer.isTrueViewAdvert()+
                "; canCloseTrueViewAdvert = " + mYoukuVideoPlayer.canCloseTrueViewAdvert());
            // Only a TrueView ad that the player says can be closed is closed. The return value
            // tells the caller whether the key closed the ad.
            if(mYoukuVideoPlayer.isTrueViewAdvert() && mYoukuVideoPlayer.canCloseTrueViewAdvert()){
                mYoukuVideoPlayer.closeTrueViewAdvert();
                return true;
            }
        }

        return false;
    }

    public void setCurErrorInfo(PlayerErrorInfo info){
        Logger.d(TAG,"setCurErrorInfo:"+info);
        curErrorInfo = info;
    }

    private void umengStat(boolean isError){
        // Reports only on-demand, non-cast playback with video info present. Channel, quality,
        // player type, duration and progress are added only when non-empty or positive, and the
        // error text only for errors. Any failure while collecting is printed and the event is
        // skipped.
        if(!isLive() && !isFromMultiscreenInteractive() && PlayData.getVideoInfo() != null) {
            try {
                String cats = PlayData.getVideoInfo().cats;
                String quality = Utils_TVPlayer.levelToQualityCh(PlayData.getCurVideoLevel());
                long progress = mYoukuVideoPlayer.getCurrentPosition();
                String playerType = YoukuVideoPlayer.isSupportYoukuPlayer(getApplicationContext()) ?
                        "私有播放器" : "系统播放器";
                long duration = mYoukuVideoPlayer.getDuration();
                PlayData.getAdProgress();
                Logger.d(TAG, "频道:" + cats + "; 清晰度:" + quality + "; 观看时长:" + progress+ ";播放器:"+playerType+"; 时长:"+duration);
                HashMap<String, String> statisticsParams = new HashMap<String, String>();
                if (!TextUtils.isEmpty(cats))
                    statisticsParams.put("频道", cats);
                if (!TextUtils.isEmpty(quality))
                    statisticsParams.put("清晰度", quality);
                if (!TextUtils.isEmpty(playerType))
                    statisticsParams.put("类型",playerType);
                if(duration > 0 )
                    statisticsParams.put("时长",String.valueOf(duration));
                if(progress > 0 )
                    statisticsParams.put("进度",String.valueOf(progress));
                if(isError && curErrorInfo != null)
                    statisticsParams.put("错误代码",curErrorInfo.toString());
                YoukuTVBaseApplication.umengStat(this, STAT_TAG, statisticsParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
