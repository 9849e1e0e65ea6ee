/*
 * Hosts a TV video player that plays "rotate" channels, where each channel is a server-supplied
 * list of videos played one after another. On resume, init builds the overlay plugin, the player
 * and two lazily created handlers. A channel switch then goes through changeRotateChannel,
 * setDataWhenChangeChannel and changeChannel, which posts a delayed TO_NEXT_CHANNEL or
 * TO_PREVIOUS_CHANNEL message to the base handler. A fetched RotateVideos list reaches
 * setRotateVideos, which starts its current entry through requestToPlay, setPlayData and
 * requestPlayUrl. When a video ends, destroyData_EndState with END_STATE_PLAY_NEXT advances
 * currentIndex and plays the next entry. Video data is shared through the static PlayData, and
 * endState, isRealVideoStart, mRotateVideos and mCurrentChannelID decide how resume, teardown and
 * errors behave.
 */
package com.youku.launcher.player;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.baseproject.utils.Util;
import com.youku.launcher.lib.YoukuTVBaseApplication;
import com.youku.launcher.lib.data.PlayHistory;
import com.youku.launcher.lib.data.RotateVideo;
import com.youku.launcher.lib.data.RotateVideos;
import com.youku.launcher.lib.data.SignalSourceType;
import com.youku.launcher.lib.data.SubChannel;
import com.youku.launcher.lib.service.RotateAndLiveService;
import com.youku.launcher.lib.util.ChannelPreference;
import com.youku.launcher.lib.util.YoukuUtil;
import com.youku.launcher.player.data.PlayData;
import com.youku.launcher.player.handler.BaseHandler;
import com.youku.launcher.player.handler.PlayHandler;
import com.youku.launcher.player.ui.PluginManager;
import com.youku.launcher.player.ui.PluginTVPlay;
import com.youku.launcher.player.utils.InterruptProcessor;
import com.youku.launcher.player.utils.MessageID_TV;
import com.youku.launcher.player.utils.PlayerEndState;
import com.youku.launcher.player.utils.QualityConvertUtil;
import com.youku.launcher.player.utils.RequestDataForPlayer;
import com.youku.launcher.player.utils.RotateSettingHelper;
import com.youku.launcher.player.utils.SettingsUtil;
import com.youku.launcher.player.utils.TudouPlayerDataRequest;
import com.youku.launcher.player.utils.Utils_TVPlayer;
import com.youku.logger.utils.Logger;
import com.youku.player.ExtraParamsListener;
import com.youku.player.PreloadCallback;
import com.youku.player.YoukuVideoPlayer;
import com.youku.player.base.utils.StringUtil;
import com.youku.player.entity.PlayItemBuilder;
import com.youku.player.entity.VideoInfo;
import com.youku.player.widget.YoukuScreenView;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class YoukuTVPlayerFragment extends Fragment implements MessageID_TV, PlayerEndState {

    /**
     * Intent extra key for a serializable PlayHistory; setPlayData reads it, and goPlayer and
     * playAnother write it.
     */
    public static final String KEY_PLAY_HISTORY = Utils_TVPlayer.KEY_PLAYHISTORY;

    private static final String TAG = "YoukuTVPlayerActivity";

    private PluginManager mPluginManager;
    private PluginTVPlay mPluginTVPlay;
    private YoukuVideoPlayer mYoukuVideoPlayer;
    private YoukuPlayerMonitor mYoukuPlayerMonitor;
    private YoukuScreenView mYoukuScreenView;
    private RelativeLayout mUiContainer;

    /**
     * Last state passed to destroyData_EndState, one of the END_STATE_* codes. initParams resets
     * it to END_STATE_PLAY_PAUSE, destroyData uses it to choose how much to tear down, and the
     * resume paths retry when it is END_STATE_PLAY_ERROR.
     */
    private int endState;

    private InterruptProcessor mInterruptProcessor;
    /**
     * Both handlers are created on first use by their getters, and releaseHandler empties and
     * nulls them on a close.
     */
    private Handler playHandler;
    private Handler baseHandler;
    private RequestDataForPlayer requestDataForPlayer;

    public boolean isChangingLanguage = false;
    public boolean isChangingQuality = false;

    /**
     * Playlist of the current channel, with currentIndex pointing at the playing entry. Null means
     * a channel change is pending, so the next setRotateVideos replaces the list instead of
     * appending to it.
     */
    private RotateVideos mRotateVideos;
    /**
     * Channel last passed to changeChannel; fetch responses for any other channel are dropped, and
     * neighbour channels are found relative to it.
     */
    private String mCurrentChannelID;
    private RotateSettingHelper mRotateSettingHelper;

    /**
     * Milliseconds before the channel-change message is delivered. setDataWhenChangeChannel
     * removes any pending change message first, so several switches within 1100 ms collapse into
     * one request for the last channel.
     */
    private static final int MSG_CHANGE_CHANNEL_DELAY = 1100;

    private boolean firstFrameShowed;
    /**
     * Becomes true only when onRealVideoStart runs; it gates preloading of the next entry and
     * whether a RotateSettingHelper exists.
     */
    private boolean isRealVideoStart = false;

    /**
     * Copy of mCurrentChannelID taken in requestPlayUrl and reported as lb_channel, so the
     * reported channel stays the one the playing video was requested for while a new switch is
     * pending.
     */
    private String mVVChannelID;
    
    /**
     * Reset to 1 by changeChannel, raised by increaseFromNo, and returned to the player by
     * getFromNo.
     */
    private int mFromNo;

    private boolean inPlayer;

    /**
     * End-state codes. CLOSE, PAUSE, PLAY_NEXT and PLAY_ERROR have their own cases in
     * destroyData_EndState; RETRY and TIMEOUT take its default case. ERROR, TIMEOUT and RETRY also
     * keep the RequestDataForPlayer alive in destroyData.
     */
    private static final int END_STATE_CLOSE = 0;
    private static final int END_STATE_PLAY_NEXT = 1;
    private static final int END_STATE_RETRY = 2;
    private static final int END_STATE_PLAY_PAUSE = 3;
    private static final int END_STATE_PLAY_TIMEOUT = 4;
    private static final int END_STATE_PLAY_ERROR = 5;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.d(TAG, "onCreateView");
        // Inflated without attaching to the container, as a fragment's view must be; initView
        // caches the screen view and the UI container.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.activity_new_player, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    private void initView(View view) {
        mYoukuScreenView = (YoukuScreenView) view.findViewById(R.id.screen_container);
        mUiContainer = (RelativeLayout) view.findViewById(R.id.ui_container);

    }

    /**
     * Each part is created only when null, so repeated calls from onResume, onHiddenChanged and
     * resumeRotate reuse what survives. After clearObject or releaseMediaPlayer has nulled the
     * containers, they are found again through getView, so this must run after the view exists.
     */
    public void init() {
        if (getActivity() == null) {
            Logger.d(TAG, "### init \n mActivity is null");
        } else {
            if (mPluginManager == null) {
                mPluginManager = new PluginManager();
            }
            if (mPluginTVPlay == null) {
                mPluginTVPlay = new PluginTVPlay(this);
                if (mUiContainer == null) {
                    mUiContainer = (RelativeLayout) this.getView().findViewById(R.id.ui_container);
                }
                mPluginManager.addPlugin(getActivity(), mPluginTVPlay, mUiContainer);
            }
            initMediaPlayer();
            initBaseHandler();
            initPlayHandler();
            initProfile();
        }
    }

    public void clearResource() {
        releaseMediaPlayer();
    }

    /**
     * Each call registers a new YoukuPlayerMonitor and reapplies the saved settings, even when the
     * player instance is reused. The screen view is looked up again because releaseMediaPlayer
     * nulls it.
     */
    private void initMediaPlayer() {
        Logger.d(TAG,"@initMediaPlayer mYoukuVideoPlayer is "+mYoukuVideoPlayer);
        if (mYoukuVideoPlayer == null) {
            mYoukuVideoPlayer = new YoukuVideoPlayer(getActivity().getApplicationContext());
        }
        if (mYoukuScreenView == null) {
            mYoukuScreenView = (YoukuScreenView) this.getView().findViewById(R.id.screen_container);
        }
        mYoukuVideoPlayer.setScreenView(mYoukuScreenView);
        setMediaListenerAndCallback();
        SettingsUtil.readSettings();
        SettingsUtil.setSettingsForPlayer(mYoukuVideoPlayer);
    }

    /**
     * The monitor is marked complete before it is detached, and the player is stopped, detached
     * from its screen and listener, released and nulled. Every step checks for null, so repeated
     * calls do nothing extra.
     */
    private void releaseMediaPlayer() {
        Logger.d(TAG, "@releaseMediaPlayer");
        if (mYoukuPlayerMonitor != null) {
            mYoukuPlayerMonitor.setComplete(true);
            mYoukuPlayerMonitor = null;
            mYoukuVideoPlayer.setPlayerMonitor(null);
        }

        if (mYoukuScreenView != null) {
            mYoukuScreenView.removeAllViews();
            mYoukuScreenView = null;
        }

        if (mYoukuVideoPlayer != null) {
            mYoukuVideoPlayer.stop();
            mYoukuVideoPlayer.setScreenView(null);
            mYoukuVideoPlayer.setExtraParamsListener(null);
            mYoukuVideoPlayer.release();
            mYoukuVideoPlayer = null;
        }
    }

    /**
     * Pending play-handler messages are cleared so callbacks queued for the previous video cannot
     * act on the new one.
     */
    public void requestToPlay(Intent intent) {
        if (mYoukuPlayerMonitor != null) {
            mYoukuPlayerMonitor.setComplete(false);
        }
        if (playHandler != null) {
            playHandler.removeCallbacksAndMessages(null);
        }

        Logger.e(TAG, "### -----  is not FromDmc don't bindDmrService----");
        Logger.d(TAG, "requestToPlay endState=" + String.valueOf(endState));

        // Only a true "isNewIntent" extra resets per-video flags; goPlayer never sets it, so a
        // channel's first video keeps the flags that changeChannel and initParams already set.
        boolean isNewIntent = intent.getBooleanExtra("isNewIntent", false);
        if (isNewIntent) {
            initParams();
            Logger.d(TAG, "requestToPlay #initParams()");
        }
        setPlayData(intent);
        requestPlayUrl();
        if (mPluginTVPlay != null) {
            mPluginTVPlay.initViewState();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logger.d(TAG,"onHiddenChanged hidden="+hidden);
        // Hiding does a full close through stopVideoPlay. Showing repeats onResume's rebuild and
        // channel restart, but without its check for a video that is already playing.
        if(hidden){
            stopVideoPlay();
        }else{
            init();
            if (mYoukuPlayerMonitor != null) {
                Logger.d(TAG, "onResume # mYoukuPlayerMonitor != null");
                mYoukuPlayerMonitor.setComplete(false);
            }

            if (playHandler != null) {
                Logger.d(TAG, "onResume # playHandler != null");
                playHandler.removeCallbacksAndMessages(null);
            }

            if (mYoukuVideoPlayer != null) {
                Logger.d(TAG, "onResume # mYoukuVideoPlayer != null");
                mYoukuVideoPlayer.startSession(getActivity());
            }
            super.onResume();
            Logger.d(TAG, "### -----onResume---------TaskId:" + String.valueOf(getActivity().getTaskId()) + "----hashCode:"
                        + String.valueOf(hashCode()));
            Logger.e(TAG, "### -----  is not FromDmc don't bindDmrService----");
            Logger.d(TAG, "onResume endState=" + String.valueOf(endState));

            if (endState == END_STATE_PLAY_ERROR) {
                Logger.d(TAG,"onResume endState == END_STATE_PLAY_ERROR");
                destroyData_EndState(endState);
            } else {
                prepareDataForChangeRotateChannel();
                if (mPluginTVPlay != null) {
                    mPluginTVPlay.initViewState();
                }
            }
        
        }
    }

    /**
     * With a playlist loaded, the sub-channel saved in the OTHERS block for the stored channel ID
     * is restarted; otherwise the default saved sub-channel is used.
     */
    private void prepareDataForChangeRotateChannel() {
        if (mRotateVideos != null) {
            Logger.d(TAG, "onResume local last rotate channel");
            SubChannel subChannel = ChannelPreference.getSubChannel(ChannelPreference.getChannelID(),
                    SubChannel.ChannelBlockPosition.OTHERS);
            changeRotateChannel(subChannel);
        } else {
            Logger.d(TAG, "onResume start rotate by default channelID");
            changeRotateChannel(ChannelPreference.getSubChannel());
        }
    }

    @Override
    public void onResume() {
        // Everything is rebuilt first, and then the monitor is re-armed, stale play messages are
        // cleared and a player session is started.
        init();
        if (mYoukuPlayerMonitor != null) {
            Logger.d(TAG, "onResume # mYoukuPlayerMonitor != null");
            mYoukuPlayerMonitor.setComplete(false);
        }

        if (playHandler != null) {
            Logger.d(TAG, "onResume # playHandler != null");
            playHandler.removeCallbacksAndMessages(null);
        }

        if (mYoukuVideoPlayer != null) {
            Logger.d(TAG, "onResume # mYoukuVideoPlayer != null");
            mYoukuVideoPlayer.startSession(getActivity());
        }
        super.onResume();
        Logger.d(TAG, "### -----onResume---------TaskId:" + String.valueOf(getActivity().getTaskId()) + "----hashCode:"
                + String.valueOf(hashCode()));
        Logger.e(TAG, "### -----  is not FromDmc don't bindDmrService----");
        Logger.d(TAG, "onResume endState=" + String.valueOf(endState));
        
        // A video that has really started and is still playing is left alone; otherwise an error
        // state is retried, or else the saved channel is entered again.
        if(isMediaPlaying() && isRealVideoStart()){
            
        }else{
            if (endState == END_STATE_PLAY_ERROR) {
                Logger.d(TAG,"onResume endState == END_STATE_PLAY_ERROR");
                destroyData_EndState(endState);
            } else {
                prepareDataForChangeRotateChannel();
                if (mPluginTVPlay != null) {
                    mPluginTVPlay.initViewState();
                }
            }
        
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    public void setPlayData(Intent intent) {// Intent起播
        Logger.d(TAG, "@setPlayData ");
        try {
            PlayHistory ph = (PlayHistory) intent.getSerializableExtra(KEY_PLAY_HISTORY);
            Logger.d(TAG,"setPlayData playHistory="+ph);
            // Without a PlayHistory extra, PlayData keeps its previous contents. The next title
            // and channel name come from the current playlist and fall back to empty strings when
            // none is loaded.
            if (null != ph) {
                PlayData.clear();
                PlayData.setStartSecond(ph.getPoint());
                Logger.d(TAG, "@setPlayData & playHistory.getPoint() is " + ph.getPoint());
                PlayData.setVid(ph.getVideoid());
                PlayData.setTitle(ph.getTitle());
                PlayData.setNextTitle(getNextTitle());
                PlayData.setChannelTitle(getChannelName());
                Logger.d(TAG, "setPlayData title=" + PlayData.getTitle());
            }
        } catch (Exception e) {
            Logger.w(TAG, "setPlayData e=" + e);
        }
    }

    public void requestPlayUrl() {
        // The channel is captured here, when the URL request is made, and not later when the video
        // starts.
        mVVChannelID = mCurrentChannelID;
        // Posted to the base handler, so the request runs after any messages already queued there.
        getBaseHandler().post(new Runnable() {
            public void run() {
                getRequestDataForPlayer().request();
            }
        });
    }

    /**
     * Peeks at the entry after currentIndex without advancing it. With no such entry, the channel
     * counts as failed and the next channel is tried, with "001" reported when no playlist is
     * loaded.
     */
    public void requestPlayUrlForPreLoad() {
        RotateVideo rotateVideo = getPreloadRotateVideo();
        if (rotateVideo == null) {
            Logger.d(TAG, "@requestPlayUrlForPreLoad # getNextRotateVideo is null");
            handleErrorWhenChangeChannel(true, mRotateVideos != null ? mRotateVideos.channel_id : "001");
            return;
        }
        try {
            // PlayData is overwritten with the preloaded entry, starting at 0 seconds.
            PlayData.clear();
            PlayData.setStartSecond(0);
            PlayData.setVid(rotateVideo.vid);
            PlayData.setTitle(rotateVideo.title);
            Logger.d(TAG, "@requestPlayUrlForPreLoad # vid=" + PlayData.getVid());
            getBaseHandler().post(new Runnable() {
                public void run() {
                    getRequestDataForPlayer();
                    RequestDataForPlayer.getDataForPreLoad();
                }
            });
        } catch (Exception e) {
            Logger.e(TAG, "Main.playAnother()", e);
        }
    }

    /**
     * Needs a live player; it passes the preloaded info straight to it.
     */
    public void setPreloadNextInfo(VideoInfo videoInfo) {
        mYoukuVideoPlayer.setPreloadNextInfo(videoInfo);
    }
    
    /**
     * Flags are reset before playback, so firstFrameShowed and isRealVideoStart describe only the
     * video about to start.
     */
    public void goPlay() {
        Logger.d(TAG, "@goPlay");
        if (mPluginTVPlay != null) {
            mPluginTVPlay.setLogoTitleColor(getResources().getColor(R.color.white));
        }
        initParams();
        playVideo();
    }

    /**
     * Called once the main video really begins: it enables progress updates, sets the flag that
     * creates a RotateSettingHelper, and stores the player's current definition as a PlayData
     * video level.
     */
    public void onRealVideoStart() {
        if (mPluginTVPlay != null) {
            mPluginTVPlay.setNeedUpdateProgress(true);
        }
        setRealVideoStart(true);
        if (getYoukuVideoPlayer() != null) {
            int curDef = getYoukuVideoPlayer().getCurrentDefinition();
            PlayData.setCurVideoLevel(QualityConvertUtil.convertPE_QUALITY2VideoLevel(curDef));
            Logger.d(TAG, "onRealVideoStart curDef=" + curDef + " CurVideoLevel=" + PlayData.getCurVideoLevel());
        }
    }

    public void onFirstFrameLoaded() {
        setFirstFrameShowed(true);
    }

    public void logMsg(String s) {
        Logger.d(TAG, s);
    }

    private void initProfile() {
        Profile_TVPlayer.setPlayMode(1);
    }

    /**
     * The listener methods read fields when the player calls them, so later changes to mFromNo or
     * mVVChannelID are reported without registering again.
     */
    private void setMediaListenerAndCallback() {
        Logger.d(TAG, "@setMediaListenerAndCallback");
        if (mYoukuVideoPlayer != null) {
            mYoukuPlayerMonitor = new YoukuPlayerMonitor(this);
            mYoukuVideoPlayer.setPlayerMonitor(mYoukuPlayerMonitor);
            Logger.d(TAG, "@setMediaListenerAndCallback =====> setPlayerMonitor");
            mYoukuVideoPlayer.setPlayerDataRequest(new TudouPlayerDataRequest());
            Logger.d(TAG, "@setMediaListenerAndCallback =====> setPlayerDataRequest");
            mYoukuVideoPlayer.setPreloadCallback(new PreloadCallback() {
                @Override
                public void startPreloadNextVideo() {
                    Logger.d(TAG, "YoukuVideoPlayer @startPreloadNextVideo");

                    // Preloading is ignored until the real video has started, so a player callback
                    // during loading does not fetch the next entry.
                    if (isRealVideoStart) {
                        requestPlayUrlForPreLoad();
                    }
                }
            });
            Logger.d(TAG, "@setMediaListenerAndCallback =====> setPreloadCallback");
            mYoukuVideoPlayer.setExtraParamsListener(new ExtraParamsListener() {

                @Override
                public String getFrom() {
                    return ChannelPreference.getVvFrom();
                }

                @Override
                public int getFromNo() {
                    return mFromNo;
                }

                @Override
                public String getSessionId() {
                    return YoukuUtil.getSessionID();
                }

                @Override
                public String getUserId() {
                    return YoukuTVBaseApplication.UID;
                }
                 
                @Override
                public HashMap<String, String> getExtraParams() {
                    // "pt" is always "0". lb_category is the saved sub-channel's category when it
                    // is non-empty, otherwise the stored category, and lb_channel is the channel
                    // snapshot from requestPlayUrl.
                    HashMap<String, String> rotateParams = new HashMap<String, String>();
                    SubChannel subChannel = ChannelPreference.getSubChannel();
                    rotateParams.put("pt", "0");
                    if (subChannel != null && !StringUtil.isEmpty(subChannel.category)) {
                        rotateParams.put("lb_category", subChannel.category);
                    } else {
                        rotateParams.put("lb_category", ChannelPreference.getCategory());
                    }
                    rotateParams.put("lb_channel", mVVChannelID);
                    return rotateParams;
                }

            });
            Logger.d(TAG, "@setMediaListenerAndCallback =====> setExtraParamsListener");
        }
    }

    /**
     * isRealVideoStart is false by the time setRotateSettingHelper runs, so this always drops the
     * helper.
     */
    private void initParams() {
        Logger.d(TAG, "@initParams");
        firstFrameShowed = false;
        isRealVideoStart = false;
        endState = END_STATE_PLAY_PAUSE;
        if (mPluginTVPlay != null) {
            Logger.d(TAG, "@initParams mPluginTVPlay.initParams()");
            mPluginTVPlay.initParams();
        }
        if (mYoukuPlayerMonitor != null) {
            Logger.d(TAG, "@initParams mYoukuPlayerMonitor.initParams()");
            mYoukuPlayerMonitor.initParams();
        }
        setRotateSettingHelper();
    }

    /**
     * Does nothing when the overlay or player is missing; any exception during start closes
     * playback with END_STATE_CLOSE.
     */
    private void playVideo() {
        Logger.d(TAG, "@playVideo");
        try {
            if (mPluginTVPlay != null && getYoukuVideoPlayer() != null) {
                Logger.d(TAG, "@playVideo play when not null");
                startPlay();
            } else {
                Logger.d(TAG, "@playVideo return when null");
            }
        } catch (Exception e) {
            Logger.w(TAG, "playVideo e=" + e);
            destroyData_EndState(END_STATE_CLOSE);
        }

    }

    private void startPlay() {
        Logger.d(TAG, "@startPlay");
        if (mYoukuVideoPlayer != null) {
            Logger.d(TAG, "@startPlay mYoukuVideoPlayer != null");
            PlayItemBuilder builder = parseVideoInfo();
            Logger.d(TAG, "startPlay builder=" + builder);
            Logger.d(TAG, "@startPlay builder != null");
            mYoukuVideoPlayer.setDataSource(builder);
            Logger.d(TAG, "@startPlay mYoukuVideoPlayer.play();");
            mYoukuVideoPlayer.play();
        } else {
            Logger.d(TAG, "@startPlay mYoukuVideoPlayer is null");
        }
    }

    /**
     * PlayData holds the start position in milliseconds and the builder takes whole seconds; for
     * example, 95500 ms becomes 95 through integer division.
     */
    private PlayItemBuilder parseVideoInfo() {
        String vid = PlayData.getVideoInfo().videoid;
        int pos = PlayData.getStartPosition() / 1000;
        Logger.d(TAG, "@parseVideoInfo vid is " + vid + " & pos is " + pos);
        PlayItemBuilder playItemBuilder = new PlayItemBuilder(vid);
        playItemBuilder.setStartPosition(pos);
        return playItemBuilder;
    }

    @Override
    public void onPause() {
        // The player session is ended, and then stopVideoPlay closes everything, so the next
        // onResume rebuilds through init.
        Logger.d(TAG, "mYoukuVideoPlayer is " + mYoukuVideoPlayer);
        isMediaPlaying();
        super.onPause();
        Logger.d(TAG, "### -----onPause endState = " + endState + "-----" + "TaskId:" + String.valueOf(getActivity().getTaskId())
                + "----hashCode:" + String.valueOf(hashCode()));

        if (mYoukuVideoPlayer != null) {
            mYoukuVideoPlayer.endSession(getActivity());
        }
        stopVideoPlay();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }
    
    private void stopVideoPlay(){
        Logger.d(TAG, "mYoukuVideoPlayer is " + mYoukuVideoPlayer);
        isMediaPlaying();
        
        Logger.d(TAG, "onStop-----" + "TaskId:" + String.valueOf(getActivity().getTaskId())
                + "----hashCode:" + String.valueOf(hashCode()));
        if(mYoukuPlayerMonitor != null){
            mYoukuPlayerMonitor.setComplete(true);
        }
        // The progress reached is saved as the start position so a later replay resumes there.
        PlayData.setStartPosition(PlayData.getProgress());
        releaseMediaPlayer();
        // Clearing the playlist makes the next resume take the default sub-channel path in
        // prepareDataForChangeRotateChannel.
        mRotateVideos = null;
        destroyData();
        Logger.d(TAG, "--------STATE_CONTINUE---");
        // The close nulls the overlay and handlers, and then finishPlay shows the no-network view
        // through a newly created RequestDataForPlayer.
        destroyData_EndState(END_STATE_CLOSE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Logger.d(TAG, "### -----onDestroy  Youku.isInPlayer=" + inPlayer + "-----" + "TaskId:" + String.valueOf(getActivity().getTaskId())
                + "----hashCode:" + String.valueOf(hashCode()) + " endState: " + String.valueOf(endState) + " vid: " + PlayData.getVid()
                + " PlayData.getRetryTimes()=" + PlayData.getRetryTimes());

        // The static PlayData is cleared so a later fragment instance starts with no video data.
        mYoukuVideoPlayer = null;
        inPlayer = false;
        PlayData.clear();
        if (mRotateSettingHelper != null) {
            mRotateSettingHelper.clearResource(this);
        }
    }

    public boolean isRealVideoStart() {
        return isRealVideoStart;
    }

    /**
     * Also rebuilds the rotate helper: each true call creates a new RotateSettingHelper, and false
     * drops it.
     */
    public void setRealVideoStart(boolean isRealVideoStart) {
        this.isRealVideoStart = isRealVideoStart;
        setRotateSettingHelper();
    }

    private void initBaseHandler() {
        getBaseHandler();
    }

    public Handler getBaseHandler() {
        if (baseHandler == null) {
            baseHandler = new BaseHandler(this);
        }
        return baseHandler;
    }

    private void initPlayHandler() {
        getPlayHandler();
    }

    public Handler getPlayHandler() {
        if (playHandler == null) {
            playHandler = new PlayHandler(this);
        }
        return playHandler;
    }

    public RequestDataForPlayer getRequestDataForPlayer() {

        if (requestDataForPlayer == null) {
            requestDataForPlayer = new RequestDataForPlayer(this);
        }
        return requestDataForPlayer;
    }

    /**
     * May be called from other threads; the overlay update runs on the UI thread and needs an
     * attached activity.
     */
    public void showBuffSeconds(final int buffSeconds) {
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                if (mPluginTVPlay != null) {
                    mPluginTVPlay.updateBuffSeconds(buffSeconds);
                }
            }
        });
    }

    public boolean isMediaPlaying() {

        return (mYoukuVideoPlayer != null && mYoukuVideoPlayer.isPlaybackState());
    }

    public void play() {
        if (mYoukuVideoPlayer != null) {
            mYoukuVideoPlayer.play();
        }
    }

    public void seekTo(int progress) {
        if (mYoukuVideoPlayer != null) {
            mYoukuVideoPlayer.seekTo(progress);
        }
    }

    /**
     * The monitor is marked complete and the real-start flag is cleared (dropping the rotate
     * helper) before either change, so callbacks from the old stream are not counted for the new
     * one.
     */
    public void changeQualityOrLanguage(int changeID) {
        Logger.d(TAG, "changeQualityOrLanguage changeID=" + changeID);

        if (mYoukuPlayerMonitor != null) {
            mYoukuPlayerMonitor.setComplete(true);
        }
        setRealVideoStart(false);
        switch (changeID) {
        case CHANGE_LANGUAGE:
            try {
                getPlayHandler().removeCallbacksAndMessages(null);
                if (mPluginTVPlay != null) {
                    mPluginTVPlay.setStateLoading();
                }
                getRequestDataForPlayer().changeLanguage();
            } catch (Exception e) {
                e.printStackTrace();
            }
            break;
        case CHANGE_QUALITY:
            try {
                getPlayHandler().removeCallbacksAndMessages(null);
                // The target quality is read now, so the delayed change applies the level chosen
                // at the time of the call.
                final int quality = getTargetPE_QUALITY();
                if (mPluginTVPlay != null) {
                    mPluginTVPlay.setDefinitionChanging();
                }

                if (mYoukuVideoPlayer != null) {
                    // The switch is delayed by the definition-change animation duration so the
                    // overlay's changing state shows first; the runnable checks again for a player
                    // because it may have been released meanwhile.
                    getBaseHandler().postDelayed(new Runnable() {
                        public void run() {
                            if (mYoukuVideoPlayer == null) {
                                return;
                            }
                            mYoukuVideoPlayer.changeDefinition(quality);
                            mYoukuVideoPlayer.setPreferDefinition(quality);
                            Logger.d(TAG, "@changeQualityOrLanguage changeDefinition by " + getTargetPE_QUALITY());
                        }
                    }, getResources().getInteger(R.integer.player_def_change_anim_duration));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            break;
        }
    }

    /**
     * Converts the target video level in PlayData into the player's quality constant.
     */
    private int getTargetPE_QUALITY() {
        return QualityConvertUtil.convertVideoLevel2PE_QUALITY(PlayData.getTargetVideoLevel());
    }

    /**
     * A null suffix does nothing. Otherwise the error tip is the current entry's title plus the
     * suffix, or "内容" plus the suffix when there is no playlist or the index is out of range, and
     * then playback moves to the next entry.
     */
    public void handleErrorWhenGetVideoInfo(String sAddition) {
        if (sAddition != null) {
            try {
                PlayData.setErrTip(mRotateVideos.results.get(mRotateVideos.currentIndex).title + sAddition);
            } catch (Exception e) {
                PlayData.setErrTip("内容" + sAddition);
            }
            playAnother(getNextRotateVideo());
        }
    }

    /**
     * The player is rebuilt, and flags are reset before the null check, so even a failed advance
     * leaves fresh state. A null entry moves to the next channel.
     */
    private void playAnother(RotateVideo rotateVideo) {
        initMediaPlayer();
        initParams();
        Logger.d(TAG, "playAnother");
        if (rotateVideo == null) {
            handleErrorWhenChangeChannel(true, mRotateVideos != null ? mRotateVideos.channel_id : "001");
            return;
        }
        try {
            Intent it = new Intent();
            PlayHistory ph = new PlayHistory();
            ph.setVideoid(rotateVideo.vid);
            ph.setTitle(rotateVideo.title);
            Logger.d(TAG, "rotateVideo.title is " + rotateVideo.title + "rotateVideo.currentPos is" + rotateVideo.currentPos);
            // The entry's currentPos becomes the start point of the new video.
            ph.setPoint(rotateVideo.currentPos);

            it.putExtra(KEY_PLAY_HISTORY, ph);

            setPlayData(it);
            // setPlayData has just filled in the channel name; clearing it means only a channel's
            // first video, started through goPlayer, shows the channel title.
            PlayData.setChannelTitle(null);
            if (mPluginTVPlay != null) {
                mPluginTVPlay.initViewState();
            }
            requestPlayUrl();
        } catch (Exception e) {
            Logger.e(TAG, "Main.playAnother()", e);
        }
    }

    public int getCompletionEndState() {
        Logger.d(TAG, "getCompletionEndState");
        return END_STATE_PLAY_NEXT;
    }

    /**
     * The player is released before the retry, and the progress is kept as the start position so
     * InterruptProcessor can resume from it.
     */
    private void toInterrupt(final String front) {
        Logger.d(TAG, "toInterrupt::style==" + front);

        try {
            releaseMediaPlayer();
            if (mPluginTVPlay != null) {
                mPluginTVPlay.setStateRetry();
            }
            PlayData.setStartPosition(PlayData.getProgress());
            getInterruptProcessor().processInterrupt(front);
        } catch (Exception e) {
            Logger.e(TAG, "toInterrupt e=" + e);
        }
    }

    public void replay() {
        if (mPluginTVPlay != null) {
            mPluginTVPlay.setStateRetry();
        }
        initMediaPlayer();
        if (getYoukuVideoPlayer() != null) {
            logMsg("replay() 播放正片 retryTimes=" + PlayData.getRetryTimes());
            // From the second retry on, a full data request replaces a plain restart; below that,
            // startPlay resumes from the saved start position. The progress value here is only
            // logged.
            if (PlayData.getRetryTimes() >= 2) {
                getRequestDataForPlayer().request();
            } else {
                int progress = PlayData.getStartPosition() / 1000;
                Logger.d(TAG, "replay 正片进度 progress=" + progress + " 秒");
                startPlay();
            }
        } else {
            destroyData_EndState(END_STATE_CLOSE);
        }
    }

    public void destroyData_EndState(final int state) {
        Logger.d(TAG, "destroyDataThread state==" + state);
        // endState is stored before the switch, because destroyData reads it to decide what to
        // release.
        endState = state;
        switch (endState) {
        case END_STATE_CLOSE:
            destroyData();
            finishPlay();
            break;
        case END_STATE_PLAY_PAUSE:
            Logger.d(TAG, "playPause");
            destroyData();
            break;
        case END_STATE_PLAY_NEXT:
            Logger.d(TAG, "END_STATE_PLAY_NEXT");
            if (mYoukuPlayerMonitor != null) {
                mYoukuPlayerMonitor.setComplete(true);
            }

            destroyData();
            PlayData.setErrTip(null);
            playAnother(getNextRotateVideo());
            break;
        case END_STATE_PLAY_ERROR:
            Logger.d(TAG, "destroyData_EndState END_STATE_PLAY_ERROR retry");
            toInterrupt("retry");
            break;

        default:
            Logger.d(TAG, "destroyData_EndState default");
            finishPlay();
            destroyData();
            break;
        }
    }

    private void finishPlay() {
        Logger.d(TAG, "---### ### -----YoukuTVPlayerActivity finishPlay() ----- ");
        handleNoNetwork();
    }

    /**
     * Tiered teardown: a close also clears retry counts, the overlay and the handlers; every state
     * except ERROR, TIMEOUT and RETRY cancels and drops the data request; and the player is always
     * released. Exceptions are logged, not thrown.
     */
    public void destroyData()// 销毁数据
    {
        isMediaPlaying();
        try {
            Logger.d(TAG, "destroyData endState=" + endState);
            if (endState == END_STATE_CLOSE) {
                PlayData.clearRetryTimes();
                clearObject();
                releaseHandler();
            }
            if (endState != END_STATE_PLAY_ERROR && endState != END_STATE_PLAY_TIMEOUT && endState != END_STATE_RETRY) {
                if (requestDataForPlayer != null) {
                    requestDataForPlayer.cancelAndClear();
                    requestDataForPlayer = null;
                    Logger.d(TAG, "dataForPlayer=null");
                }
            }
            releaseMediaPlayer();
            Logger.d(TAG, "destroyData");
        } catch (Exception e) {
            Logger.e(TAG, Arrays.toString(e.getStackTrace()));
        }
    }

    /**
     * The overlay is unplugged before it is destroyed. Nulling the manager, processor and
     * container makes init and the lazy getters build new ones.
     */
    private void clearObject() {
        Logger.d(TAG, "@clearObject");
        if (mPluginTVPlay != null) {
            mPluginManager.removePlugin(mPluginTVPlay, mUiContainer);
            mPluginTVPlay.destroy();
            mPluginTVPlay = null;
        }
        mUiContainer.removeAllViews();
        mUiContainer = null;
        mPluginManager =null;
        requestDataForPlayer = null;
        mInterruptProcessor = null;

    }

    private void releaseHandler() {
        Logger.d(TAG, "@releaseHandler");
        if (playHandler != null) {
            playHandler.removeCallbacksAndMessages(null);// 清空队列中的所有 msg
            playHandler = null;
        }

        if (baseHandler != null) {
            baseHandler.removeCallbacksAndMessages(null);
            baseHandler = null;
        }
    }
    
    public YoukuVideoPlayer getYoukuVideoPlayer() {
        return mYoukuVideoPlayer;
    }

    public PluginManager getPluginManager() {
        return mPluginManager;
    }

    public boolean isFirstFrameShowed() {
        return firstFrameShowed;
    }

    public void setFirstFrameShowed(boolean firstFrameShowed) {
        this.firstFrameShowed = firstFrameShowed;
    }

    public InterruptProcessor getInterruptProcessor() {
        if (mInterruptProcessor == null) {
            mInterruptProcessor = new InterruptProcessor(this);
        }
        return mInterruptProcessor;
    }

    public RotateSettingHelper getRotateSettingHelper() {
        return mRotateSettingHelper;
    }

    /**
     * Called from initParams and setRealVideoStart, so a helper exists only while a real video is
     * playing.
     */
    private void setRotateSettingHelper() {
        if (isRealVideoStart) {
            mRotateSettingHelper = new RotateSettingHelper(this);
            Logger.d(TAG, "setRotateSettingHelper new helper");

        } else {
            mRotateSettingHelper = null;
            Logger.d(TAG, "setRotateSettingHelper set null");
        }
    }

    public void setRotateVideos(RotateVideos rotateVideos) {
        try {
            // A response for the current channel, with a playlist already loaded, only appends
            // newer entries. Any other case replaces the list and plays its current entry from
            // that entry's currentPos.
            if (mRotateVideos != null && rotateVideos.channel_id.equals(mCurrentChannelID)) {
                Logger.d(TAG, "@setRotateVideos update rotate video list");
                List<RotateVideo> newVideos = updateRotateVideoList(rotateVideos);
                if (newVideos != null) {
                    mRotateVideos.results.addAll(newVideos);
                }
            } else {
                Logger.d(TAG, "@setRotateVideos channel changing");
                mRotateVideos = rotateVideos;
                PlayData.setErrTip(null);
                RotateVideo rotateVideo = rotateVideos.results.get(rotateVideos.currentIndex);
                PlayHistory ph = new PlayHistory();
                ph.setVideoid(rotateVideo.vid);
                ph.setTitle(rotateVideo.title);
                Logger.d(TAG, "rotateVideo.currentPos is " + rotateVideo.currentPos);
                ph.setPoint(rotateVideo.currentPos);
                goPlayer(ph);
            }
        } catch (NullPointerException e) {
            handleErrorWhenChangeChannel(true, null);
        }
    }

    /**
     * Expects the existing list to be non-empty. For example, with old end_times [100,200,300] and
     * new [200,300,400,500], newSize = min(3,4) = 3, and the first end_time above 300 is at index
     * 2, giving [400]. Entries past the old list's size are not taken, and null means nothing
     * newer was found.
     */
    private List<RotateVideo> updateRotateVideoList(RotateVideos rotateVideos) {
        List<RotateVideo> list = null;
        int listSize = mRotateVideos.results.size();
        long end_time = mRotateVideos.results.get(listSize - 1).end_time;
        int newSize = Math.min(listSize, rotateVideos.results.size());
        for (int i = 0; i < newSize; i++) {
            if (rotateVideos.results.get(i).end_time > end_time) {
                list = rotateVideos.results.subList(i, newSize);
                break;
            }
        }
        return list;
    }

    private RotateVideo getNextRotateVideo() {
        RotateVideo rotateVideo = null;
        try {
            // The index is advanced even past the end. When fewer than 3 entries remain, the same
            // channel is fetched again to extend the list; for example, size 10 and new index 8
            // leaves 2, which triggers a fetch. Any exception gives null, which callers treat as a
            // channel failure.
            mRotateVideos.currentIndex++;
            if (mRotateVideos.results.size() - mRotateVideos.currentIndex < 3) {
                requestForChangingChannel(mRotateVideos.channel_id, true);
            }
            rotateVideo = mRotateVideos.results.get(mRotateVideos.currentIndex);
        } catch (Exception e) {

        }
        return rotateVideo;
    }

    private RotateVideo getPreloadRotateVideo() {
        RotateVideo rotateVideo = null;
        if (mRotateVideos != null) {
            int preloadIndex = mRotateVideos.currentIndex + 1;
            try {
                rotateVideo = mRotateVideos.results.get(preloadIndex);
            } catch (Exception e) {

            }
        }
        return rotateVideo;
    }

    /**
     * Returns an empty string when there is no playlist or no following entry.
     */
    private String getNextTitle() {
        String title = "";
        try {
            title = mRotateVideos.results.get(mRotateVideos.currentIndex + 1).title;
        } catch (Exception e) {

        }
        return title;
    }

    private String getChannelName() {
        String channel_name = "";
        try {
            channel_name = mRotateVideos.channel_name;
        } catch (Exception e) {

        }
        return channel_name;
    }

    /**
     * Neighbour channels in the OTHERS block are chosen relative to mCurrentChannelID, and only
     * rotate-type channels are switched to; otherwise nothing happens. The failing channel ID is
     * passed on so the error tip can name it.
     */
    private void toPreviousChannel(String channelIDWithError) {
        SubChannel subChannel = ChannelPreference.getPreviousSubChannel(mCurrentChannelID, SubChannel.ChannelBlockPosition.OTHERS);
        if (subChannel != null && subChannel.type == SignalSourceType.ROTATE) {
            setDataWhenChangeChannel(subChannel, false, channelIDWithError);
        }
    }

    private void toNextChannel(String channelIDWithError) {
        SubChannel subChannel = ChannelPreference.getNextSubChannel(mCurrentChannelID, SubChannel.ChannelBlockPosition.OTHERS);
        if (subChannel != null && subChannel.type == SignalSourceType.ROTATE) {
            setDataWhenChangeChannel(subChannel, true, channelIDWithError);
        }
    }

    /**
     * Reads the visibility of the static network-error layout in RequestDataForPlayer.
     */
    public boolean isRotateWithoutNetworkError() {
        return RequestDataForPlayer.layoutNetError.getVisibility() == View.VISIBLE;
    }

    public void resumeRotate() {

        // Acts only when no real video has started and nothing is playing; otherwise the current
        // playback continues.
        if (!isRealVideoStart && !isMediaPlaying()) {
            Logger.d("RotateAndLiveActivity", "resumeRotate in YoukuTVPlayerFragment");
            if (playHandler != null) {
                Logger.d(TAG, "resumeRotate # playHandler != null");
                playHandler.removeCallbacksAndMessages(null);
            }

            if (mYoukuVideoPlayer != null) {
                Logger.d(TAG, "resumeRotate # mYoukuVideoPlayer != null");
                mYoukuVideoPlayer.startSession(getActivity());
            }

            Logger.d(TAG, "resumeRotate endState=" + String.valueOf(endState));

            if (endState == END_STATE_PLAY_ERROR) {
                Logger.d(TAG, "resumeRotate endState == END_STATE_PLAY_ERROR");
                destroyData_EndState(endState);
            } else {
                // After a close, destroyData has released the player and plugin and reset state, so
                // they are rebuilt before changing channel.
                if (endState == END_STATE_CLOSE) {
                    Logger.d(TAG, "resumeRotate endState == END_STATE_CLOSE");
                    init();
                    initParams();
                }

                if (mPluginTVPlay != null) {
                    mPluginTVPlay.initViewState();
                }
                changeRotateChannel(ChannelPreference.getSubChannel());
            }

        } else {
            Logger.d("RotateAndLiveActivity", "rotate is already playing");
        }

    }

    /**
     * A sub-channel needs a non-empty vid to be used. Otherwise the sub-channel saved for "001" is
     * tried, and if there is none, changeChannel runs directly for "001" without updating the
     * overlay.
     */
    public void changeRotateChannel(SubChannel subChannel) {
        if (subChannel != null && !TextUtils.isEmpty(subChannel.vid)) {
            setDataWhenChangeChannel(subChannel, true, null);
        } else {
            SubChannel savedSubChannel = ChannelPreference.getSubChannel("001", SubChannel.ChannelBlockPosition.OTHERS);
            if (savedSubChannel != null) {
                setDataWhenChangeChannel(savedSubChannel, true, null);
            } else {
                changeChannel("001", false, true);
            }
        }
    }

    public void setDataWhenChangeChannel(final SubChannel channel, final boolean isNext, String channelIDWithError) {

        if (channel != null) {

            Logger.d(TAG, "setDataWhenChangeChannel channelID is " + channel.channel_id + "name is " + channel.channel_name);

            // Pending change messages are removed so only this switch fires after the delay.
            Handler handler = getBaseHandler();
            handler.removeMessages(TO_NEXT_CHANNEL);
            handler.removeMessages(TO_PREVIOUS_CHANNEL);

            mRotateVideos = null;// 必须放在这个地方 要不然 不会执行setRotateVideos 的else
            try {

                Logger.d(TAG, "@setDataWhenChangeChannel # channelID is " + channel.channel_id + " isNext is " + isNext);

                // The tip is set only when switching away from a failed channel: that channel's
                // name followed by the offline text.
                PlayData.setErrTip(channelIDWithError != null ? ChannelPreference.getChannelNameByID(channelIDWithError)
                        + getString(R.string.rotate_channel_offline) : null);
                PlayData.setTitle(channel.title);
                PlayData.setNextTitle(channel.next_title);
                PlayData.setChannelTitle(channel.channel_name);

                mPluginTVPlay.setWatermarkURL(channel.channel_icon);
                mPluginTVPlay.setNeedUpdateProgress(false);
                // The channel duration is in seconds and the bar takes milliseconds; for example,
                // 1800 becomes 1800000.
                mPluginTVPlay.updateBottomBarDuration((int) channel.duration * 1000);
                mPluginTVPlay.updateBottomBarProgress(channel.progress);

                // Saved so prepareDataForChangeRotateChannel and resumeRotate can restart this
                // channel.
                ChannelPreference.putSubChannel(channel);

                changeChannel(channel.channel_id, true, isNext);
            } catch (NullPointerException e) {
                Logger.e(TAG, "NullPointerException" + e);
            } catch (IllegalStateException e) {
                Logger.e(TAG, "IllegalStateException" + e);
            }
        } else {
            Logger.d(TAG, "setDataWhenChangeChannel channel is null");
        }
    }

    private void changeChannel(String channelID, boolean needShowBottomBar, boolean isNext) {
        
        // Clearing the real-start flag drops the rotate helper and stops preloading until the new
        // channel's video really starts.
        setRealVideoStart(false);
        mCurrentChannelID = channelID;

        Logger.d(TAG, "@changeChannel # channelID is " + channelID + " isNext is " + isNext);

        getRequestDataForPlayer().showLogoView();
        if (needShowBottomBar) {

            mPluginTVPlay.showBottomBar();
            mPluginTVPlay.initLogoUI();
            // Stopping the player here lets the logo and bottom bar show while the change message
            // waits.
            mYoukuVideoPlayer.stop();
        }
        mFromNo = 1;

        // The channel ID travels in msg.obj, and the direction is kept so a later failure moves on
        // the same way.
        Message msg = Message.obtain();
        if (isNext) {
            msg.what = TO_NEXT_CHANNEL;
        } else {
            msg.what = TO_PREVIOUS_CHANNEL;
        }
        msg.obj = channelID;
        getBaseHandler().sendMessageDelayed(msg, MSG_CHANGE_CHANNEL_DELAY);
    }

    public void requestForChangingChannel(final String channelID, final boolean isNext) {
        // Without a network, no request is made and the no-network view is shown.
        if (!Util.hasInternet()) {
            Logger.d(TAG, "no network @ requestForChangingChannel");
            handleNoNetwork();
            return;
        } else {
            Logger.d(TAG, "@requestForChangingChannel # channelID is " + channelID + " isNext is " + String.valueOf(isNext));
            RotateAndLiveService mRotateService = new RotateAndLiveService();
            mRotateService.getRotateVideosTask(channelID, new RotateAndLiveService.RotateVideosListener() {

                @Override
                public void onSuccess(RotateVideos rotateVideos) {
                    Logger.d(TAG, "@requestForChangingChannel # currentIndex is " + rotateVideos.currentIndex);
                    // A non-negative currentIndex means a usable list; it is applied only if no
                    // channel is set or the channel is still current, so responses for channels
                    // already left are dropped.
                    if (rotateVideos.currentIndex >= 0) {
                        if (TextUtils.isEmpty(mCurrentChannelID) || mCurrentChannelID.equals(channelID)) {
                            rotateVideos.channel_id = channelID;
                            setRotateVideos(rotateVideos);
                        }
                        return;
                    }

                    // A negative index counts as a failure only when nothing is loaded or the
                    // channel is still current.
                    if (mRotateVideos == null || mCurrentChannelID.equals(channelID)) {
                        handleErrorWhenChangeChannel(isNext, channelID);
                    }

                }

                @Override
                public void onFailed() {
                    handleErrorWhenChangeChannel(isNext, channelID);
                }
            });
        }
    }

    /**
     * Moves to the neighbour channel in the direction of the failed switch, or shows the
     * no-network view when offline.
     */
    private void handleErrorWhenChangeChannel(boolean isNext, String channelID) {
        Logger.d(TAG, "@handleErrorWhenChangeChannel " + (isNext ? "toNextChannel" : "toPreviousChannel"));

        if (!Util.hasInternet()) {
            Logger.d(TAG, "no network @ handleErrorWhenChangeChannel");
            handleNoNetwork();
            return;
        } else {
            if (isNext) {
                toNextChannel(channelID);
            } else {
                toPreviousChannel(channelID);
            }
        }

    }

    /**
     * Once retries are exhausted, playback skips to the next channel after the current one.
     */
    public void handleErrorAfterRetry() {
        if (!Util.hasInternet()) {
            Logger.d(TAG, "no network @ handleErrorWhenChangeChannel");
            handleNoNetwork();
            return;
        } else {
            toNextChannel(mCurrentChannelID);
        }
    }

    /**
     * Hides the overlay's logo and bar when an overlay exists, and then makes sure a
     * RequestDataForPlayer exists before its static no-network display is called.
     */
    public void handleNoNetwork() {
        if (mPluginTVPlay != null) {
            mPluginTVPlay.hideLogo();
            mPluginTVPlay.hideBottomBar();
        }
        getRequestDataForPlayer();
        RequestDataForPlayer.show_error_no_network();
    }

    /**
     * Wraps the entry in an Intent so channel starts share requestToPlay with external Intent
     * starts.
     */
    private void goPlayer(PlayHistory ph) {
        Intent playIntent = new Intent();
        Logger.d("YouKu.goPlayer", ph.getVideoid() + "===" + ph.getTitle() + "===");
        playIntent.putExtra(KEY_PLAY_HISTORY, ph);
        requestToPlay(playIntent);
    }

    public void resizeMediaPlayer(String curAspectRatio) {
        Logger.d(TAG, "resizeMediaPlayer curAspectRatio:" + curAspectRatio);
        SettingsUtil.setPlayerScreenPercent(mYoukuVideoPlayer, curAspectRatio);
    }

    public String getStreamCoding() {
        // Returns null without a player; otherwise "h265" when the device supports it, else
        // "h264".
        return mYoukuVideoPlayer == null ? null : (mYoukuVideoPlayer.isSupportH265Device(getActivity()) ? "h265" : "h264");
    }

    public void increaseFromNo() {
        mFromNo++;      
    }
    
    public String getSupportMaxDefinitionFormat(){
        // Falls back to the format stored in PlayData when no player exists.
        return mYoukuVideoPlayer == null ? PlayData.getFormat() :mYoukuVideoPlayer.getSupportMaxDefinitionFormat(getActivity());
    }
    
    public void hideBottomBar(){
        if (mPluginTVPlay != null) {
            mPluginTVPlay.hideBottomBar();
        }
    }
}
