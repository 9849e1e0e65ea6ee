/*
 * Wraps a native media player core in a single shared object that tracks playback with a numeric
 * State field and passes the core's events to one listener. Events arrive through the static
 * RecvMessage as (type, arg1, arg2) triples. It posts them to a Handler, so EventHandleMessageg
 * runs on that Handler's looper thread, where it updates cached duration, size and positions and
 * calls the listener. The expected call order is init, setDisplay, setDataSource, prepare or
 * prepareAsync, then play, pause or seekTo, then close, then release. Each of these checks State
 * and refuses or does nothing when called out of order. A SurfaceHolder callback tracks whether
 * the drawing surface exists. Surface readiness is held back until the core reports which player
 * type it chose. Seeks are debounced through a shared Timer, so only the last requested position
 * is sent 200 ms later.
 */
package com.youku.jni;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.youku.player.base.logger.LG;
import com.youku.player.base.utils.PlayerUACheckUtils;
import com.youku.player.base.utils.StringUtil;
import com.youku.player.manager.AppContext;
import com.youku.player.manager.PlayerManager;
import com.youku.player.setting.PlayerSettings;
import com.youku.player.setting.ReleaseConfig;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class YoukuMediaPlayer {
    private final static String TAG = "YoukuMediaPlayer";

    // 获取Player状态 mState
    private int State;

    // 需要设置到Player中的参数及状态值
    private YoukuMediaPlayerListener mListener;
    /**
     * View given to setDisplay; it gets surface callbacks and fixed-size updates, is hidden by
     * close and is cleared by release.
     */
    private SurfaceView mPlayView;
    /**
     * Start offset, in the same units as play positions, used by open and continuePlay and zeroed
     * after each use; surfaceDestroyed saves the current position here so continuePlay can reopen
     * at that point.
     */
    private int mStartPos;
    private String mUrl;

    // 从Player中获取的参数
    private int mDuration;
    private int mVideoWidth;
    private int mVideoHeight;
    /**
     * Main-video position from TEA_MSG_CURRENT_POS; seekTo also sets it to the target at once, and
     * close resets it to 0.
     */
    private int mCurrentPos;
    /**
     * Cached position from TEA_MSG_CURRENT_CACHED_POS, returned by getSecondProgress.
     */
    private int mSecondPos;

    // 滑动条拖动seek方案
    private int backupState;
    /**
     * backupState holds State from before the first seekTo of a burst; this flag stops later
     * seekTo calls in the same burst from overwriting it with 4, and doSeek clears both.
     */
    private boolean backupStateChange = false;
    /**
     * Static and created lazily; MyTimerTask cancels it and sets it to null after a seek, so
     * seekTo must be ready to rebuild it.
     */
    private static Timer mSeekTimer;
    /**
     * Target of the most recent seekTo; the task reads it when it fires, so earlier targets in a
     * burst are lost.
     */
    private static int mLastSec;
    private MyTimerTask mTimerTask;


    /**
     * Decode type saved by prepare and prepareAsync so continuePlay can reopen with the same type.
     */
    private int mDecodeType;

    /**
     * True from surfaceCreated until surfaceDestroyed; play() uses it to choose between resuming
     * and reopening.
     */
    private boolean mPlayViewHasBeenCreated = false;
    /**
     * Set when the surface became ready before the player type was known; the
     * TEA_MSG_CURRENT_PLAYER_TYPE handler then repeats OnSurfaceViewReady.
     */
    private boolean mPlayViewHasBeenDefered = false;

    /**
     * Set by continuePlay so the next TEA_MSG_WILL_PLAY with arg1 == 1 clears it instead of
     * calling onPrepared a second time.
     */
    private boolean mPlayerContinuePlay = false;
    /**
     * Set after hardware decoder error 6 has already run SurfaceChangeEnd, so continuePlay skips
     * calling it again once.
     */
    private boolean mHasRunSurfaceChangeEnd = false;

    /**
     * called in MSG_CURRENT_POSITION handler to distinguish
     * it is respond to main video or mid advert
     */
    private boolean mPlayingMidAdvert = false;

    private static YoukuMediaPlayer mInstance;

    /**
     * Advert position from TEA_MSG_MID_AD_CURRENT_POS, returned by getPlayPostion while a mid
     * advert plays.
     */
    private int mCurrentAdPos; // record mid advert position

    /**
     * One of the PlayerType values, set by the TEA_MSG_CURRENT_PLAYER_TYPE event and reset to
     * UNKNOWN_PLAYER by close and surfaceDestroyed.
     */
    private int mCurrentPlayerType = PlayerType.UNKNOWN_PLAYER;

    private YoukuMediaPlayer() {
    }

    /**
     * Takes the class lock and checks again, so two threads that both saw null at the first check
     * still create only one instance.
     */
    private static synchronized void syncInit() {
        if (mInstance == null) {
            mInstance = new YoukuMediaPlayer();
        }
    }

    /**
     * Reads without locking and locks only when mInstance is null. Once release sets mInstance to
     * null, the next call builds a new instance with State 0 and a new Handler.
     */
    public static YoukuMediaPlayer getInstance() {
        if (mInstance == null) {
            syncInit();
        }
        return mInstance;
    }

    static {
        // Runs when the class initialises, so the native methods below can be bound; if a library
        // cannot be loaded, System.loadLibrary throws UnsatisfiedLinkError and the class cannot be
        // used.
        LG.d(TAG, "soload default path begin.");
        // pre load binaries.
        System.loadLibrary("yk_xml");
        System.loadLibrary("math_codecs");
        System.loadLibrary("smartlangdet");
        System.loadLibrary("stream_ghost");
        System.loadLibrary("mediacodec_hw");
        LG.d(TAG, "soload default path end.");
    }

    /**
     * Event codes compared with Message.what in EventHandleMessageg; the values are not
     * contiguous, and codes not listed fall to the default branch and are ignored.
     */
    private static class TEA_PLAYER_MSG {
        private static final int TEA_MSG_OPEN_SUCCESS = 1;
        private static final int TEA_MSG_OPEN_ERR = 2;
        private static final int TEA_MSG_BUFFRING_START = 4;
        private static final int TEA_MSG_BUF_PERCENT = 5;
        private static final int TEA_MSG_WILL_PLAY = 6;
        private static final int TEA_MSG_PLAY_END = 8;
        private static final int TEA_MSG_CURRENT_POS = 9;
        private static final int TEA_MSG_CURRENT_CACHED_POS = 10;
        private static final int TEA_MSG_NETWORK_NOTIFICATION = 11;
        private static final int TEA_MSG_HW_DECODER_ERR = 15;
        private static final int TEA_MSG_CURRENT_PLAYER_TYPE = 16;
        private static final int TEA_MSG_QOS_ANALYSIS = 17;
        private static final int TEA_MSG_DOWNLOAD_SPEED = 18;
        private static final int TEA_MSG_SUMMARY_INFO_SLICE = 19;
        private static final int TEA_MSG_SUMMARY_INFO_NETWORK = 20;
        private static final int TEA_MSG_BUFFRING_END = 21;
        private static final int TEA_MSG_VIDEO_SIZE_CHANGE = 22;
        private static final int TEA_PLAYER_MESSAGE_MOVIE_SWITCH_DONE = 23;
        private static final int TEA_MSG_MID_AD_CURRENT_POS = 24;
        private static final int TEA_MSG_MID_AD_STATUS = 25;
    }

    /**
     * Values arrive as arg1 of TEA_MSG_CURRENT_PLAYER_TYPE and drive the surface type and the
     * surface-ready timing.
     */
    private static class PlayerType {
        private static final int UNKNOWN_PLAYER = 0;
        private static final int HARDWARE_PLAYER = 1;
        private static final int SYSTEM_PLAYER = 2;
        private static final int SOFTWARE_PLAYER = 4;
    }

    /**
     * Holds the player only weakly, so queued messages do not keep it alive; once it has been
     * collected, remaining messages are dropped.
     */
    static class EventHandler extends Handler {
        private WeakReference<YoukuMediaPlayer> ref;

        public EventHandler(YoukuMediaPlayer manager) {
            ref = new WeakReference<YoukuMediaPlayer>(manager);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            YoukuMediaPlayer manager = ref.get();
            if (manager != null) {
                manager.EventHandleMessageg(msg);
            }
        }
    }

    /**
     * Built by the field initializer with Handler's no-argument constructor, so it binds to the
     * looper of the thread that first calls getInstance; that thread needs a Looper.
     */
    private EventHandler myHandler = new EventHandler(this);

    /**
     * Always returns false. With no listener set, every event is dropped before any state is
     * updated, so State, positions and duration stay as they were.
     */
    public boolean EventHandleMessageg(Message msg) {
        if (mListener == null) {
            LG.e(TAG, "mListener is null.");
            return false;
        }

        LG.v(TAG, "myhandler:" + msg.what + " ,arg1 : " + msg.arg1 + " ,arg2 : " + msg.arg2);
        int what = msg.what;

        switch (what) {
            case TEA_PLAYER_MSG.TEA_MSG_BUFFRING_START:
                LG.v(TAG, "TEA_MSG_BUFFRING_START : " + msg.arg1 + " " + msg.arg2);
                // State 5 makes the position handlers ignore updates until another transition.
                State = 5;
                mListener.onBufferingStart(msg.arg2 == 2);
                break;

            case TEA_PLAYER_MSG.TEA_MSG_BUFFRING_END:
                LG.v(TAG, "TEA_MSG_BUFFRING_END : " + msg.arg1 + " " + msg.arg2);
                mListener.onBufferingEnd(msg.arg2 == 2);
                break;

            case TEA_PLAYER_MSG.TEA_MSG_OPEN_SUCCESS:
                LG.v(TAG, "TEA_MSG_OPEN_SUCCESS.");
                // Hardware and software players are started here after their info is read; the
                // system player gets its info in TEA_MSG_WILL_PLAY instead.
                if (mCurrentPlayerType == PlayerType.HARDWARE_PLAYER
                        || mCurrentPlayerType == PlayerType.SOFTWARE_PLAYER) {
                    GetMovieInfo();

                    if (mPlayView != null) {
                        // Sizes the surface buffer to the video dimensions just read by
                        // GetMovieInfo.
                        mPlayView.getHolder().setFixedSize(mVideoWidth, mVideoHeight);
                    }

                    State = 3;
                    mListener.onOpenSucess();
                    mListener.onUpdateDuration(mDuration);

                    // StartMovie runs only after the listener has been given open success and
                    // duration.
                    StartMovie();
                }
                break;

            case TEA_PLAYER_MSG.TEA_MSG_WILL_PLAY:
                LG.d(TAG, "TEA_MSG_WILL_PLAY mPlayerContinuePlay : " + mPlayerContinuePlay);
                if (mCurrentPlayerType == PlayerType.SYSTEM_PLAYER) {
                    GetMovieInfo();
                    if (mPlayView != null) {
                        mPlayView.getHolder().setFixedSize(mVideoWidth, mVideoHeight);
                    }
                    mListener.onOpenSucess();
                }
                // arg1 == 1 gives onPrepared only for a fresh open; after a continuePlay reopen
                // the flag is consumed instead, e.g. surface lost at 42000, reopened there, and no
                // second onPrepared.
                State = 7;
                if (msg.arg1 == 1) {
                    if (mPlayerContinuePlay) {
                        mPlayerContinuePlay = false;
                    } else {
                        mListener.onPrepared();
                    }
                }
                mListener.onWillPlay();
                break;

            case TEA_PLAYER_MSG.TEA_MSG_OPEN_ERR:
                LG.e(TAG, "TEA_MSG_OPEN_ERR arg1: " + msg.arg1 + "  arg2:" + msg.arg2);
                // State 3 lets close() accept this player, since close requires 2 to 9.
                State = 3;
                mListener.onErrorReport(2097152, msg.arg1, msg.arg2);
                break;

            case TEA_PLAYER_MSG.TEA_MSG_PLAY_END:
                LG.v(TAG, "TEA_MSG_PLAY_END. ");
                // State 9 is inside close()'s range, so close stops and releases the movie, moves
                // to 10 and hides the view before onComplete fires.
                State = 9;
                close();
                mListener.onComplete();
                break;

            case TEA_PLAYER_MSG.TEA_MSG_CURRENT_POS:
                LG.v(TAG, "TEA_MSG_CURRENT_POS state = " + State + " ,update pos =" + msg.arg1
                        + " ,mPlayingMidAdvert : " + mPlayingMidAdvert);
                // Positions are ignored while a mid advert plays or while State is 4 (seek
                // pending) or 5 (seeking or buffering), so the target seekTo put in mCurrentPos
                // stays until playback resumes.
                if (mPlayingMidAdvert || State == 5
                        || State == 4) {
                    break;
                }
                mCurrentPos = msg.arg1;
                mListener.onUpdatePlayPosition(msg.arg1);
                // Duration is resent only once it is known, so listeners never receive 0 here.
                if (mDuration != 0) {
                    mListener.onUpdateDuration(mDuration);
                }
                break;

            case TEA_PLAYER_MSG.TEA_MSG_CURRENT_CACHED_POS:
                mSecondPos = msg.arg1;
                break;

            case TEA_PLAYER_MSG.TEA_MSG_NETWORK_NOTIFICATION:
                LG.e(TAG, "TEA_MSG_NETWORK_NOTIFICATION, type is : " + msg.arg1);
                // Only HTTP failures (arg1 == 1) reach the listener; TCP and demuxer failures are
                // only logged, and other types are ignored.
                if (msg.arg1 == 0) { // tcp
                    LG.e(TAG, "TEA_MSG_NETWORK_NOTIFICATION, Tcp Error, Error id: "
                            + msg.arg2);
                } else if (msg.arg1 == 1) { // Http
                    LG.e(TAG, "TEA_MSG_NETWORK_NOTIFICATION, HTTP Error, Error id: "
                            + msg.arg2);
                    mListener.onErrorReport(2097154, msg.arg2, 0);
                } else if (msg.arg1 == 4) {// Demuxer
                    LG.e(TAG, "TEA_MSG_NETWORK_NOTIFICATION, PlayerCore Demuxer Error, Error id: "
                            + msg.arg2);
                }
                break;

            case TEA_PLAYER_MSG.TEA_MSG_HW_DECODER_ERR:
                LG.e(TAG, "TEA_MSG_HW_DECODER_ERR, error code is : " + msg.arg1);
                if (msg.arg1 == 6) {
                    // error code 6: end the surface change instead of reporting an error
                    SurfaceChangeEnd();
                    mHasRunSurfaceChangeEnd = true;
                    LG.e(TAG, "after SurfaceChangeEnd");
                } else {
                    // other hardware decode error, report it
                    LG.e(TAG, "report error. ");
                    mListener.onErrorReport(2097155, msg.arg1,
                            msg.arg2);
                }
                break;

            case TEA_PLAYER_MSG.TEA_MSG_CURRENT_PLAYER_TYPE:
                LG.v(TAG, "TEA_MSG_CURRENT_PLAYER_TYPE, new type is : " + msg.arg1);
                // The surface type is set and the view shown before the new type is stored and
                // reported.
                OnSetSurfaceType(msg.arg1);
                setDisplayViewVisible(true);
                // Must be assigned before OnSurfaceViewReady below, whose switch reads it to
                // decide whether to stop deferring.
                mCurrentPlayerType = msg.arg1;
                mListener.onDecodeTypeChange(mCurrentPlayerType);
                if (mCurrentPlayerType == PlayerType.SYSTEM_PLAYER) {
                    // The system player takes the SurfaceView itself in addition to the Surface
                    // given in OnSurfaceViewReady.
                    SystemPlayer.Uim_Set_Player_Surface(mPlayView);
                }

                if (mPlayViewHasBeenDefered) {
                    LG.v(TAG, " defered surface ready call");
                    OnSurfaceViewReady();
                }
                break;

            case TEA_PLAYER_MSG.TEA_MSG_DOWNLOAD_SPEED:
                LG.v(TAG, "TEA_MSG_DOWNLOAD_SPEED, current download speed msg.obj:" + msg.arg1);
                mListener.onBufferingSize(msg.arg1);
                break;

            case TEA_PLAYER_MSG.TEA_MSG_SUMMARY_INFO_SLICE:
                LG.v(TAG, "TEA_MSG_SUMMARY_INFO_SLICE, slice_index:" + msg.arg1
                        + " total_slice:" + msg.arg2);
                mListener.onUpdateSegments(msg.arg1, msg.arg2);
                break;

            case TEA_PLAYER_MSG.TEA_MSG_SUMMARY_INFO_NETWORK:
                // Placeholder values used when url_type is neither 1 nor 2; getIPToHost uses the
                // same "-1" for an unknown host.
                String domainIP = "300.0.0.0";
                String ip = domainIP;
                String host = "-1";
                // Type 1 reports the int address in arg2 as the IP; type 2 reports it as the
                // domain IP and uses the loopback address as the IP.
                if (msg.arg1 == 1) {
                    ip = StringUtil.getIp(msg.arg2);
                    host = getIPToHost();
                } else if (msg.arg1 == 2) {
                    host = getIPToHost();
                    domainIP = StringUtil.getIp(msg.arg2);
                    ip = "127.0.0.1";
                }
                LG.v(TAG, "TEA_MSG_SUMMARY_INFO_NETWORK, url_type:" + msg.arg1 + " ip:" + ip
                        + " int value:" + msg.arg2 + " ,host : " + host + " ,domainIP : "
                        + domainIP);
                mListener.onUpdateSegmentInfo(msg.arg1, ip, host, domainIP);
                break;

            case TEA_PLAYER_MSG.TEA_MSG_BUF_PERCENT:
                mListener.onBufferingUpdate(msg.arg1);
                break;

            case TEA_PLAYER_MSG.TEA_MSG_VIDEO_SIZE_CHANGE:
                // arg1 is the width and arg2 the height; only the surface size changes, while
                // mVideoWidth and mVideoHeight keep the values from GetMovieInfo.
                LG.d(TAG, "TEA_MSG_VIDEO_SIZE_CHANGE, wx h = " + msg.arg1 + " ,x = " + msg.arg2);
                if (mPlayView != null) {
                    mPlayView.getHolder().setFixedSize(msg.arg1, msg.arg2);
                }
                break;

            case TEA_PLAYER_MSG.TEA_PLAYER_MESSAGE_MOVIE_SWITCH_DONE:
                LG.d(TAG, "TEA_PLAYER_MESSAGE_MOVIE_SWITCH_DONE, switch result :  "
                        + msg.arg1 + " , switch position : " + msg.arg2);
                if (mListener != null) {
                    // arg1 == 1 means the switch succeeded; arg2 is the position reported with it.
                    mListener.onSwitchDefintion(msg.arg1 == 1, msg.arg2);
                }
                break;

            case TEA_PLAYER_MSG.TEA_MSG_MID_AD_CURRENT_POS:
                LG.v(TAG, "TEA_MSG_MID_AD_CURRENT_POS state = " + State + "update pos =" + msg.arg1
                        + " ,mPlayingMidAdvert : " + mPlayingMidAdvert);
                // Mirror of the main-video rule: only advert positions are accepted, and only
                // outside seeking or buffering.
                if (!mPlayingMidAdvert || (State == 5
                        || State == 4)) {
                    break;
                }
                mCurrentAdPos = msg.arg1;
                mListener.onUpdatePlayPosition(msg.arg1);
                // Advert duration is queried from the native side on every update, not cached.
                mListener.onUpdateDuration(getAdDuration());
                break;

            case TEA_PLAYER_MSG.TEA_MSG_MID_AD_STATUS:
                LG.d(TAG, "TEA_MSG_MID_AD_STATUS, arg1 :  " + msg.arg1 + " ,arg2 : " + msg.arg2);
                // arg1 == 0 marks the advert as playing; any other value ends it. arg2 is divided
                // by 1000 with integer division, e.g. 15500 becomes 15.
                mPlayingMidAdvert = msg.arg1 == 0;
                if (mListener != null) {
                    mListener.onPlayMidAdvert(msg.arg1, msg.arg2 / 1000);
                }
                break;

            default:
                break;
        }
        return false;
    }

    /**
     * Static, so it can be called from any thread; the message is handled later on the Handler's
     * thread. If no instance exists, getInstance creates one here.
     */
    public static void RecvMessage(int type, int arg1, int arg2) {
        LG.v(TAG, "RecvMessage type :" + type + " ,arg1 : " + arg1 + " ,arg2 : " + arg2);
        Message msg = Message.obtain();
        msg.what = type;
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        if (getInstance().myHandler != null) {
            getInstance().myHandler.sendMessage(msg);
        }
    }

    // 接口函数
    public void setPlayListener(YoukuMediaPlayerListener listener) {
        // Only one listener is kept; a second call replaces the first.
        this.mListener = listener;
    }

    /**
     * sh must not be null, since its holder is read at once; surface readiness then follows its
     * callbacks.
     */
    public boolean setDisplay(SurfaceView sh) {
        mPlayView = sh;
        SurfaceHolder mSurfaceHolder = mPlayView.getHolder();
        mSurfaceHolder.addCallback(mSurfaceCallback);
        LG.v("SDK", "surfaceView got");
        return true;
    }

    private SurfaceHolder.Callback mSurfaceCallback = new SurfaceHolder.Callback() {

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            LG.v(TAG, "surfaceChanged");

        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            LG.v(TAG, "surfaceCreated mPlayerContinuePlay : " + mPlayerContinuePlay);
            // Marks the surface as present and passes it to the native side, which may defer if
            // the player type is not yet known.
            mPlayViewHasBeenCreated = true;
            OnSurfaceViewReady();
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            LG.v(TAG, "surfaceDestroyed mPlayViewHasBeenCreated : " + mPlayViewHasBeenCreated);
            // The position is saved only if the surface really existed, so a destroy without a
            // create does not overwrite mStartPos.
            if (mPlayViewHasBeenCreated) {
                mStartPos = mCurrentPos;
            }
            // Resetting the type and flags makes the next surface wait for a new player type event
            // before SurfaceViewReady is called.
            mCurrentPlayerType = PlayerType.UNKNOWN_PLAYER;
            mPlayViewHasBeenCreated = false;
            mPlayViewHasBeenDefered = false;
        }
    };

    /**
     * Works only from State 0 and resets the per-session flags. On failure State stays 0, so init
     * can be retried.
     */
    public boolean init(int screenWidth, int screenHeight) {
        boolean ret = false;
        LG.v(TAG, "call init() State : " + State);
        if (State == 0) {
            mPlayViewHasBeenCreated = false;
            mPlayViewHasBeenDefered = false;
            mPlayerContinuePlay = false;
            mHasRunSurfaceChangeEnd = false;
            mPlayingMidAdvert = false;
            int SDK_V = android.os.Build.VERSION.SDK_INT;
            LG.v(TAG, "Set SDK version " + SDK_V);
            LG.v(TAG, "Set width, height is " + screenWidth + "," + screenHeight);

            // Passes the smaller side first, e.g. 1920 x 1080 becomes 1080, 1920.
            if (screenWidth > screenHeight) {
                int temp = screenWidth;
                screenWidth = screenHeight;
                screenHeight = temp;
            }

            ret = MoviePlayerCreate(SDK_V, screenWidth, screenHeight);

            if (ret) {
                State = 1;
            }
        }
        return ret;
    }

    /**
     * Refuses while State is 3 to 9 and releases from any other nonzero State, e.g. State 2, when
     * open was called but never succeeded. Afterwards queued events are removed and mInstance is
     * cleared, so this object must not be used again.
     */
    public boolean release() {
        boolean ret = true;
        LG.v(TAG, "call release() State : " + State);
        if (State == 0) {
            LG.w("SDK", "No Need to call uninit()");
        } else if (State >= 3 && State < 10) {
            LG.e("SDK", "Need to call close() first");
            ret = false;
        } else {
            MoviePlayerRelease();
            State = 0;
            if (myHandler != null) {
                myHandler.removeCallbacksAndMessages(null);
            }
            if (mPlayView != null) {
                mPlayView.getHolder().removeCallback(mSurfaceCallback);
            }
            mPlayView = null;
            mInstance = null;
        }
        return ret;
    }

    /**
     * Static pass-through to the native preload, usable without an instance.
     */
    public static void preloadMediaPos(String preLoadPath, int preloadDecodeType, int preloadPos) {
        LG.d(TAG, "preloadMoviePos preLoadPath : " + preLoadPath
                + " ,preloadDecodeType : " + preloadDecodeType + " ,preloadPos : " + preloadPos);
        PreLoadMoviePos(preLoadPath, preloadDecodeType, preloadPos);
    }

    public static void preLoadSetCurrentMediaEndPos(boolean jumpTail, int endPos) {
        LG.d(TAG, "preLoadSetCurrentEndPos jumpTail : " + jumpTail + " ,endPos : " + endPos);
        // The boolean is passed to the native side as 1 or 0.
        SetCurrentEndPos(jumpTail ? 1 : 0, endPos);
    }

    /**
     * Accepted only after init (State 1) or close (State 10). State becomes 2 even when
     * OpenMoviePos returns false; open success or error events then move it on.
     */
    public boolean open(String path, int decodeType) {
        boolean ret = false;
        LG.v(TAG, "call open(), url = " + path + " ,State : " + State + " ,mStartPos : " + mStartPos);
        if (State == 1 || State == 10) {
            // Negative offsets become 0; the offset is consumed, so a later open starts at 0
            // unless it is set again.
            mStartPos = mStartPos <= 0 ? 0 : mStartPos;
            int enable = PlayerUACheckUtils.isStartPreload() ? 1 : 0;
            SetPreloadEnable(enable);
            String cookie = PlayerSettings.getUserCookie(AppContext.getContext());
            LG.v(TAG, "SetPreloadEnable enable : " + enable);
            ret = OpenMoviePos(path, decodeType, mStartPos, cookie);
            mStartPos = 0;
            // The flag is inverted: when core logging is enabled in the release config, 0 is
            // passed to turn logging off.
            SetDebugLogOFF(ReleaseConfig.PLAYER_SDK_CORE_LOG_OPEN ? 0 : 1);
            State = 2;
        }
        return ret;
    }

    /**
     * Acts only when mStartPos > 0, normally set by surfaceDestroyed. It reopens the stored URL at
     * that offset without a State check and marks the reopen so TEA_MSG_WILL_PLAY skips
     * onPrepared.
     */
    public void continuePlay() {
        LG.v(TAG, "call continuePlay mStartPos : " + mStartPos
                + " ,State : " + State + " ,mDecodeType : " + mDecodeType
                + " ,mHasRunSurfaceChangeEnd : " + mHasRunSurfaceChangeEnd);
        if (mStartPos > 0) {
            // If error 6 already ran SurfaceChangeEnd, it is skipped once and the flag is cleared.
            if (mHasRunSurfaceChangeEnd) {
                mHasRunSurfaceChangeEnd = false;
            } else {
                SurfaceChangeEnd();
            }
            String cookie = PlayerSettings.getUserCookie(AppContext.getContext());
            OpenMoviePos(mUrl, mDecodeType, mStartPos, cookie);
            mPlayerContinuePlay = true;
            mStartPos = 0;
            State = 8;
        }
    }

    /**
     * Only an opened player (State 2 to 9) is stopped and released; otherwise it returns false and
     * changes nothing.
     */
    public boolean close() {
        boolean ret = false;
        LG.v(TAG, "call close() State : " + State);
        if (State >= 2
                && State < 10) {
            StopMovie();
            ReleaseMovie();
            setDisplayViewVisible(false);
            ret = true;
            mCurrentPlayerType = PlayerType.UNKNOWN_PLAYER;
            State = 10;
            mCurrentPos = 0;
        }
        return ret;
    }

    public boolean stop() {
        LG.v(TAG, "call stop()");
        return close();
    }
 
    /**
     * Synchronized with the check in MyTimerTask. Each call cancels the pending task and schedules
     * a new one 200 ms out, e.g. seekTo(10000) then seekTo(20000) within 200 ms sends only
     * SeekMovie(20000).
     */
    public synchronized boolean seekTo(int msec) {
        LG.v(TAG, "call seekTo(), msec = " + msec + " ,backupState : " + backupState +
		" ,backupStateChange : " + backupStateChange);
        mLastSec = msec;
        // Example: playing at State 8, the first seekTo saves 8 and sets 4; a second seekTo sees 4
        // != 8 but the flag is set, so 8 is kept.
        if (backupState != State && !backupStateChange) {
            backupState = State;
            backupStateChange = true;
        }
        State = 4;
        if (mSeekTimer == null) {
            mSeekTimer = new Timer();
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
        }
        // Reports the target as the position right away; position events are ignored until the
        // seek settles.
        mCurrentPos = msec;
        mTimerTask = new MyTimerTask();
        // Timer.schedule throws IllegalStateException if the timer has already been cancelled.
        try { // Rare case will throw IllegalStateException
            if (mSeekTimer != null) {
                mSeekTimer.schedule(mTimerTask, 200);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Runs on the timer thread. The seek goes through only for State 4 to 9, so one that fires
     * after close (State 10) is skipped. During a mid advert the seek is dropped and State goes
     * back to the value saved before it.
     */
    private boolean doSeek(int msec) {
    	LG.v(TAG, "in doSeek() State : " + State + " ,mPlayingMidAdvert : " + mPlayingMidAdvert);
        boolean ret = false;
        if (!mPlayingMidAdvert) {
            if (State >= 4
                    && State < 10) {
                State = 5;
                backupState = 0;
                backupStateChange = false;
		LG.v(TAG, "in doSeek() backupstate reset. SeekMovie msec : " + msec);
                SeekMovie(msec);
                ret = true;
            }
        } else {
            // drop the seeking message if mid advert is being played
            LG.v(TAG, "doSeek() mid advert playing, seek drop.");
            State = backupState;
            backupState = 0;
            backupStateChange = false;
        }
        return ret;
    }
    
    /**
     * Accepted from States 5, 6 and 7. It resumes natively only when the surface exists and is not
     * deferred, and otherwise reopens through continuePlay. It reports true once accepted, and
     * also when already at State 8.
     */
    public boolean play() {
        boolean ret = false;
        LG.v(TAG, "call play() State : " + State
                + " ,mPlayViewHasBeenCreated : " + mPlayViewHasBeenCreated
                + " ,mPlayViewHasBeenDefered : " + mPlayViewHasBeenDefered);
        if (State == 6
                || State == 7
                || State == 5) {
            if (mPlayViewHasBeenCreated && !mPlayViewHasBeenDefered) {
                ret = PlayMovie();
            } else {
                continuePlay();
            }
            State = 8;
            ret = true;
        } else if (State == 8) {
            ret = true;
        }
        return ret;
    }

    public boolean pause() {
        boolean ret = false;
        boolean isLive = PlayerManager.getInstance().isLiveType();
        LG.v(TAG, "call pause() State : " + State + " ,isLive : " + isLive);
        // Live streams are not paused natively, but State still becomes 6 so a later play() is
        // accepted.
        if (State == 8 || State == 5) {
            if (!isLive) {
                PauseMovie();
            }
            State = 6;
            ret = true;
        }
        return ret;
    }

    public int getVideoWidth() {
        int ret = 0;
        ret = mVideoWidth;
        LG.v(TAG, "call getVideoWidth() = " + ret);
        return ret;
    }

    public int getVideoHeight() {
        int ret = 0;
        ret = mVideoHeight;
        LG.v(TAG, "call getVideoHeight() = " + ret);
        return ret;
    }

    public int getDuration() {
        LG.v(TAG, "call getDuration() = " + mDuration);
        // During a mid advert the advert duration is read from the native side instead of the
        // cached main duration.
        return mPlayingMidAdvert ? getAdDuration() : mDuration;
    }

    public int getVideoDuration() {
        return mDuration;
    }

    /**
     * Picks the advert or main-video position according to the mid-advert flag set by
     * TEA_MSG_MID_AD_STATUS.
     */
    public int getPlayPostion() {
        final int ret;
        if (mPlayingMidAdvert) {
            LG.v(TAG, "call getPlayAdPostion() = " + mCurrentAdPos);
            ret = mCurrentAdPos;
        } else {
            LG.v(TAG, "call getPlayPostion() = " + mCurrentPos);
            ret = mCurrentPos;
        }
        return ret;
    }

    public SurfaceView getDisplayView() {
        LG.v(TAG, "call getDisplayView()");
        return this.mPlayView;
    }

    /**
     * System and hardware players get push-buffer surfaces and the software player a normal one;
     * other values leave the type unchanged.
     */
    private void OnSetSurfaceType(int type) {
        LG.v(TAG, "OnSetSurfaceType is " + type);
        if (mPlayView != null) {
            switch (type) {
                case PlayerType.SYSTEM_PLAYER:
                case PlayerType.HARDWARE_PLAYER: {
                    mPlayView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
                    break;
                }
                case PlayerType.SOFTWARE_PLAYER: {
                    mPlayView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * The surface is always handed to the native side, and on API 16 or later also to
     * MediaCodecPlayer. SurfaceViewReady is called only once the player type is known; otherwise
     * the call is deferred until the type event arrives.
     */
    private void OnSurfaceViewReady() {
        LG.v(TAG, "OnSurfaceViewReady, current player type : " + mCurrentPlayerType);
        if (mPlayView != null) {
            SetSurfaceView(mPlayView.getHolder().getSurface());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                MediaCodecPlayer.setSurface(mPlayView.getHolder().getSurface());
            }
            switch (mCurrentPlayerType) {
                case PlayerType.HARDWARE_PLAYER:
                case PlayerType.SYSTEM_PLAYER:
                case PlayerType.SOFTWARE_PLAYER: {
                    mPlayViewHasBeenDefered = false;
                    LG.v(TAG, "Not defered surface ready call");
                    SurfaceViewReady();
                    break;
                }
                default:
                    mPlayViewHasBeenDefered = true;
                    break;
            }
        }
    }

    /**
     * INVISIBLE hides the view but keeps its layout space.
     */
    private void setDisplayViewVisible(boolean isVisible) {
        if (mPlayView != null) {
            if (isVisible) {
                mPlayView.setVisibility(android.view.View.VISIBLE);
            } else {
                mPlayView.setVisibility(android.view.View.INVISIBLE);
            }
        }
    }

    /**
     * Called on open success (hardware or software) or on will-play (system); the values stay
     * until the next such event.
     */
    private void GetMovieInfo() {
        mDuration = GetMovieDuration();
        mVideoWidth = GetMovieWidth();
        mVideoHeight = GetMovieHeight();
    }

    public int getPlayerVersionCode() {
        LG.v(TAG, "call getYoukuPlayerVersionCode()");
        return 1;
    }

    public void setDebugInfo(boolean show) {
        LG.v(TAG, "call setDebugInfo()");
    }

    public void setPacketRoot(String packetString, int sdkVer, int RenderType) {
        LG.v(TAG, "call setPacketRoot() = " + packetString);
    }

    public void setTempPath(String path) {
        LG.v(TAG, "call setTempPath() = " + path);
    }

    /**
     * Only stores the URL and start offset; nothing is opened until prepare or prepareAsync.
     */
    public void setDataSource(String path, int startPos, int videoType, int decodeType) {
        LG.v(TAG, "call setDataSource(), path:" + path + ", startPos:" + startPos + ", videoType:"
                + videoType);
        this.mUrl = path;
        this.mStartPos = startPos;
    }

    /**
     * fromsec replaces any offset given to setDataSource, and the result of open is returned.
     */
    public boolean prepare(int fromsec, int decodeType) {
        LG.v(TAG, "call prepare() fromsec = " + fromsec);
        mStartPos = fromsec;
        mDecodeType = decodeType;
        return open(mUrl, decodeType);
    }

    /**
     * Same as prepare, but returns true even when open refuses because of State.
     */
    public boolean prepareAsync(int fromsec, int decodeType) {
        LG.v(TAG, "call prepareAsync() fromsec = " + fromsec);
        mStartPos = fromsec;
        mDecodeType = decodeType;
        open(mUrl, decodeType);
        return true;
    }

    public void setSupportYoukuPlayer(boolean value) {
        LG.v(TAG, "call setSupportYoukuPlayer() value = " + value);
    }

    public String getDLLVersion() {
        String str = GetSdkVersion();
        LG.v(TAG, "call getDLLVersion : " + str);
        return str;
    }

    public int getSecondProgress() {
        return mSecondPos;
    }

    /**
     * Acts only while open (State 2 to 9). An empty path or disabled P2P fails at once through
     * onSwitchDefintion with the current position; otherwise the result arrives later as
     * TEA_PLAYER_MESSAGE_MOVIE_SWITCH_DONE.
     */
    public void switchChangedVideo(String path) {
        boolean ret = true;
        boolean isStartP2P = PlayerUACheckUtils.isStartP2PVod();
        LG.v(TAG, "switchChangedVideo path : " + path + " ,State : " + State + " ,p2p : " + isStartP2P);
        if (State >= 2
                && State < 10) {
            if (TextUtils.isEmpty(path) || !isStartP2P) {
                ret = false;
                if (mListener != null) {
                    mListener.onSwitchDefintion(ret, mCurrentPos);
                }
            } else {
                SwitchMovie(path);
            }
        }
    }

    public static void setMidAdvertPreLoadPath(String path, int saveAs, float startTime) {
        // Null or empty paths are ignored.
        if (!TextUtils.isEmpty(path)) {
            SetInsertADPath(path, saveAs, (int) startTime * 1000);
        }
    }

    public static void setMidAdvertPlayAction(String path, int saveAs, float startTime,
            boolean midAdvertPlayAction) {
    }

    public static int getAdDuration() {
        return GetInsertADDuration();
    }

    /**
     * A null or empty native answer becomes "-1".
     */
    public static String getIPToHost() {
        String host = GetSliceDomainName();
        if (TextUtils.isEmpty(host)) {
            host = "-1";
        }
        return host;
    }

    /**
     * Runs on the timer thread, not the handler thread. After seeking it cancels and clears the
     * static timer, so the next seekTo creates a fresh one, unless a newer seek task has been
     * scheduled on that timer meanwhile.
     */
    class MyTimerTask extends TimerTask {
        public void run() {
            doSeek(mLastSec);
            synchronized (YoukuMediaPlayer.this) {
                if (mTimerTask == this && mSeekTimer != null) {
                    mSeekTimer.cancel();
                    mSeekTimer = null;
                }
            }
        }
    }

    /**
     * Static native entry points bound to the libraries loaded above; none receives a reference to
     * this object.
     */
    private native static boolean MoviePlayerCreate(int androidVer, int outputW, int outputH);

    private native static boolean MoviePlayerRelease();

    private native static void SetDebugLogOFF(int value);

    private native static void SetSoPath(String sPath);

    private native static boolean PreLoadMoviePos(String url, int playType, int offSet_ticket);

    private native static void SetPreloadEnable(int enable);

    private native static boolean OpenMovie(String url, int playType);

    /**
     * offSet_ticket takes the start offset from mStartPos, and cookie the user cookie from
     * PlayerSettings.
     */
    private native static boolean OpenMoviePos(String url, int playType, int offSet_ticket,
            String cookie);

    private native static boolean StartMovie();

    private native static boolean ReleaseMovie();

    private native static boolean PauseMovie();

    private native static boolean PlayMovie();

    private native static boolean StopMovie();

    private native static int SeekMovie(int offSet_ticket);

    private native static boolean SwitchMovie(String VVID);

    private native static int GetMovieWidth();

    private native static int GetMovieHeight();

    private native static int GetMovieDuration();

    /**
     * Receives the Surface taken from the view's holder.
     */
    private native static void SetSurfaceView(Object surface);

    private native static void SurfaceViewReady();

    private native static void SurfaceChangeEnd();

    private native static String GetSdkVersion();

    /**
     * mid receives 1 or 0 from preLoadSetCurrentMediaEndPos's jumpTail flag.
     */
    private native static void SetCurrentEndPos(int mid, int pos);

    private native static void SetInsertADPath(String sPath, int saveAs, int startTime);

    public native static void SetVideoView(int left, int top, int right, int bottom);

    private native static int GetInsertADDuration();

    private native static void SetInsertADEnable(String midVp, int pause, int startTime,
            int enable);

    private native static String GetSliceDomainName();

    private native static void SelectPlayerType(int playerType);
}
