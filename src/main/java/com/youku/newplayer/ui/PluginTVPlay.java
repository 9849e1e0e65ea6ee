/*
 * Drives the on-screen layer of a TV video player. It inflates the player layout and switches its
 * logo, loading, retry, pause/seek icon, top bar, bottom bar and related panel as the player
 * reports events. It also turns remote-control keys and touch clicks into seeks, pauses and
 * dialogs. Player callbacks such as OnCurrentPositionChangeListener and onLoadingListener push
 * progress and state into the views. Key input flows from ownDispatchKeyEvent and ownKeyDown into
 * small per-key handlers, and commands go back out as messages on the activity's play handler or
 * as direct activity calls. Shared state sits in fields: the current icon state, the seek state, a
 * last-interaction stamp that stretches the 5-second auto-hide timers, and flags for one-shot
 * toasts and deferred pause or loading; destroy dismisses the held dialogs and nulls views,
 * handler and timers.
 */
package com.youku.newplayer.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baseproject.network.HttpRequestManager;
import com.baseproject.network.IHttpRequest;
import com.baseproject.utils.Util;
import com.youku.lib.InitData;
import com.youku.lib.YoukuTVBaseApplication;
import com.youku.lib.adapter.TVAdapter;
import com.youku.lib.protocol.BranchHookManager;
import com.youku.lib.ui.TVBaseActivity;
import com.youku.lib.util.DialogManager;
import com.youku.lib.util.KeyEventListener;
import com.youku.lib.util.Utils_TVPlayer;
import com.youku.lib.util.YoukuUtil;
import com.youku.lib.widget.selectdialog.BaseDialog;
import com.youku.logger.utils.Logger;
import com.youku.newplayer.R;
import com.youku.newplayer.data.ChannelVideos;
import com.youku.newplayer.data.PayInfo;
import com.youku.newplayer.data.PlayData;
import com.youku.newplayer.data.ShowRelated;
import com.youku.newplayer.dialog.PayDialog;
import com.youku.newplayer.dialog.PlayerExitDialog;
import com.youku.newplayer.dialog.PlayerPasswordDialog;
import com.youku.newplayer.dialog.PlayerSettingDialog;
import com.youku.newplayer.dialog.SettingDialogDataProvider;
import com.youku.newplayer.dialog.SimplePayDialogFactory;
import com.youku.newplayer.dialog.VipCardPwdDialog;
import com.youku.newplayer.plugin.PluginOverlay;
import com.youku.newplayer.utils.CommUtil;
import com.youku.newplayer.utils.MessageID;
import com.youku.newplayer.utils.QualityConvertUtil;
import com.youku.player.ProfileTVPlayer;
import com.youku.player.YoukuTVNewPlayerActivity;
import com.youku.player.YoukuVideoPlayer;
import com.youku.service.login.ILogin;
import com.youku.service.login.LoginException;
import com.youku.tv.settings.model.VideoGradeInfo;

import java.util.Random;

/**
 * Implementing MessageID and PlayerIconCode lets the body use constants such as PLAYER_SEEK,
 * TO_END, ON_COMPLETION and the ICON_* codes without qualification.
 */
public class PluginTVPlay extends PluginOverlay implements MessageID,
        PlayerIconCode {

    private static final String TAG = PluginTVPlay.class.getSimpleName();

    
    /**
     * LayoutInflater.inflate with a non-null root attaches the layout to that root and returns the
     * root, so this field ends up referring to the overlay itself rather than to the inner layout.
     */
    View mContainerView;
    
    protected YoukuTVNewPlayerActivity mActivity;
    protected LayoutInflater mLayoutInflater;

    protected ViewGroup layoutVideoInfo;
    private LinearLayout layoutLogo;
    private RelativeLayout layoutRetry;
    private RelativeLayout layoutLoading;
    RelativeLayout layoutPauseForwardBackward;
    LinearLayout layoutForward;
    LinearLayout layoutBackward;
    LinearLayout layoutPause;
    public LinearLayout layoutOnClickPause;
    public LinearLayout layoutOnClickPlay;
    protected ViewGroup layoutRelated;
    private RelativeLayout layoutBottomBar;
    public LinearLayout layoutTipsSwitchQuality;

    public BottomBar bottomBar;
    protected TextView txtVideoTitle;
    private TextView txtLogoTitle;
    public TextView txvTipsSwitchQuality;
    private TextView txvGuideTip;
    private ImageView imgGuide;

    protected RelatedFragment mRelatedFragment;

    protected KeyEventListener mFocusMoveListener;

    private BottomBar.Observer bottomBarObserver;

    protected Dialog dialogExit;
    private PlayerSettingDialog dialogSetting;
    private PayDialog dialogPay;
    protected Dialog dialogRequestDataFailed;

    /**
     * This is the activity's play handler. Seek and end messages are sent to it, and the auto-hide
     * and delayed-loading runnables are posted on it. destroy sets it to null, so code that can
     * run later checks it first.
     */
    protected Handler mHandler;

    /**
     * Set when this overlay pauses playback because the exit dialog is up, either from the back
     * key or from a position tick. Cancelling the dialog resumes playback only while this is true,
     * and confirming it clears the flag first so the cancel path does not resume.
     */
    private boolean doPause;
    /**
     * Length of the auto-hide window for the bars and the related panel, in milliseconds. The hide
     * runnables also use it to work out how long to wait after a recent interaction.
     */
    private final int MAX_CONTROLLER_SHOWTIME = 5000; // milliseconds
    /**
     * A value of 0 means no interaction since the last hide-timer run. Seeks, left/right keys and
     * key events while the related panel is visible stamp the current time, which makes the next
     * timer run repost itself instead of hiding.
     */
    private long lastInteractTime = 0;

    /**
     * True while the prompt dialog opened from onPreAdStart is up. onRealVideoStart uses it to
     * close that dialog once real playback begins.
     */
    private boolean isVipPromptDialogShowing;
    /**
     * Set when the prompt dialog is shown for code -206, and cleared when that dialog's positive
     * button ends playback or when destroy runs. Other classes can read it because it is public.
     */
    public boolean isVipPromptPlayError;

    /**
     * The icon state currently applied to the pause/forward/backward area. setIconState compares
     * against its code to skip redundant rebuilds, and isStatePause reads it.
     */
    private IconState mIconState;
    
    protected PlayerAnimationManager mAnimationManager;

    private View.OnClickListener mClickListener;
    
    /**
     * True between the mid-ad start and end callbacks. While it is set, ownDispatchKeyEvent passes
     * key-downs on instead of consuming them, and ownKeyDown swallows DPAD_UP.
     */
    private boolean isMidAdPlaying = false;
    
    /**
     * The order matters here. The layout must be inflated before initView can find views, and
     * initView creates bottomBar before setListener attaches an observer to it. createListener
     * must also run before setListener, which registers the listeners it builds. The animation
     * manager comes last, and startAnimation skips animating while it is still null.
     */
    public PluginTVPlay(YoukuTVNewPlayerActivity activity) {
        super(activity);
        mActivity = activity;
        mHandler = mActivity.getPlayHandler();
        mLayoutInflater = LayoutInflater.from(mActivity);
        inflateContentView();
        initView();
        createListener();
        setListener();
        mAnimationManager = new PlayerAnimationManager();
    }

    protected void inflateContentView() {
        // The layout is attached directly to this overlay, so findViewById calls on the overlay
        // reach every player view.
        mContainerView = mLayoutInflater.inflate(R.layout.player, this);
    }
    
    public void showWatermark() {
        findViewById(R.id.img_watermark).setVisibility(View.VISIBLE);
    }
    
    public void hideWatermark() {
        findViewById(R.id.img_watermark).setVisibility(View.INVISIBLE);
    }

    /**
     * This array and guideDrawables are read with the same random index in showGuide. They must
     * stay the same length and in the same order, with at least two entries, because the index is
     * drawn from 0 to 1.
     */
    private int[] guideTips = new int[]{R.string.player_guide_tip_down, R.string.player_guide_tip_menu};
    private int[] guideDrawables = new int[]{R.drawable.play_diagram_common_down, R.drawable.play_diagram_common_menu};

    /**
     * All lookups sit in one try block. If an exception is thrown midway, the fields after that
     * point stay null and construction continues; most later uses either null-check those fields
     * or run inside their own try blocks.
     */
    private void initView() {
        try {
            txtLogoTitle = (TextView) findViewById(R.id.txtLogoTitle);
            layoutVideoInfo = (ViewGroup) findViewById(R.id.layout_video_info);
            inflateTopBar(layoutVideoInfo);
            txtVideoTitle = (TextView) findViewById(R.id.txtVideoTitle);
            layoutLogo = (LinearLayout) findViewById(R.id.layout_logo);
            layoutLogo.setBackgroundResource(R.drawable.bg);
            layoutRetry = (RelativeLayout) findViewById(R.id.layout_retry);
            layoutLoading = (RelativeLayout) findViewById(R.id.layout_loading);
            layoutPauseForwardBackward = (RelativeLayout) findViewById(R.id.layout_backward_pause_forward);
            layoutPause = (LinearLayout) findViewById(R.id.layout_pause);
            layoutForward = (LinearLayout) findViewById(R.id.layout_forward);
            layoutBackward = (LinearLayout) findViewById(R.id.layout_backward);
            layoutBottomBar = (RelativeLayout) findViewById(R.id.layout_bottom_bar);
            inflateBottomBar(layoutBottomBar);
            bottomBar = new BottomBar(mHandler, layoutBottomBar);
            layoutOnClickPause = (LinearLayout) findViewById(R.id.layout_click_pause);
            layoutOnClickPlay = (LinearLayout) findViewById(R.id.layout_click_play);
            
            txvGuideTip = (TextView) findViewById(R.id.txv_guide_tip);
            imgGuide = (ImageView) findViewById(R.id.imageGuide);
            
            // For these two exact package names, the provider line and the logo image are hidden
            // from the start. Every other package keeps them visible.
            if (mActivity.getPackageName().equals("com.youku.tv") || mActivity.getPackageName().equals("com.youku.tv.c")) {
                findViewById(R.id.layout_videoProvide).setVisibility(View.GONE);
                findViewById(R.id.imageLogo).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Logger.e(TAG, "initView e=" + e);
        }
    }
    
    public void setLogoTitleColor(int color) {
        if (txtLogoTitle != null) {
            txtLogoTitle.setTextColor(color);
        }
    }
    
    public void set3dPromptImageVisibility(boolean is3d) {
    }

    /**
     * Hook for subclasses to inflate their own top bar.
     * 
     * @param parent
     */
    public void inflateTopBar(ViewGroup parent) {
    }

    /**
     * This hook runs before BottomBar is constructed over layoutBottomBar, so a subclass can add
     * its own views to that container first.
     */
    public void inflateBottomBar(ViewGroup parent) {
    }

    /**
     * Builds the two listeners that setListener installs. The seek-bar observer turns user drags
     * into PLAYER_SEEK messages, and the click listener routes touch clicks on the overlay and its
     * icon layouts.
     */
    public void createListener() {
        bottomBarObserver = new BottomBar.Observer() {
            @Override
            public void onChange(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    Logger.d(TAG,
                            "onChange seekBar.getProgress:" + seekBar.getProgress() + " progress:" + progress + " fromUser:" + fromUser
                                    + " duration:" + PlayData.getDuration());
                    // A drag to the very end is pulled back 10 ms so the seek target stays inside
                    // the media. For example, with a 60000 ms duration and a progress of 60000,
                    // PLAYER_SEEK carries 59990.
                    if (progress >= PlayData.getDuration()) {
                        progress -= 10;
                    }
                    Message msg = Message.obtain();
                    msg.what = PLAYER_SEEK;
                    msg.arg1 = progress;
                    mHandler.sendMessage(msg);
                    // Stamping the time keeps the bars on screen. The pending rHideBottomBar run
                    // sees a non-zero stamp and reposts itself instead of hiding.
                    lastInteractTime = System.currentTimeMillis();
                }
            }

            @Override
            public void onStopTouch(SeekBar seekBar) {
                Logger.d(TAG, "bottomBarObserver onStopTouch");
            }
        };

        mClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.d(TAG, "mClickListener onClick v=" + v);
                // Views are matched by identity. A click on the overlay background toggles the
                // controls, and the two click layouts pause or play. layoutPause hands control to
                // the activity's OK-key play path.
                if (v.equals(PluginTVPlay.this)) {
                    Logger.d(TAG, "mClickListener onClick containerView");
                    clickScreen();
                } else if (v.equals(layoutOnClickPause)) {
                    clickIconPause();
                } else if (v.equals(layoutOnClickPlay)) {
                    clickIconPlay();
                } else if (v.equals(layoutPause)) {
                    if (mActivity != null) {
                        mActivity.keyDownOK2Play();
                    }
                }
            }
        };
    }

    /**
     * The click-pause icon is offered only while media is playing and the video is not live. The
     * rest of the method toggles the bars whatever the playback state.
     */
    private void clickScreen() {
        try {
            if (mActivity != null && mActivity.isMediaPlaying() && !isLiveVideo()) {
                setIconState(ICON_CLICK_PAUSE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // When the bottom bar is hidden, the related panel is hidden and the bars are shown, which
        // restarts the 5-second hide timer. When the bar is already visible, it is hidden and the
        // icon falls back to the no-click-pause state.
        if (!isViewVisible(layoutBottomBar)) {
            hideRelated();
            showBottomBar();

            try {
                SeekBar sb = (SeekBar) findViewById(R.id.seekBar_progress);
                if (sb != null) {
                    ViewGroup.LayoutParams lp = sb.getLayoutParams();
                    // The progress seek bar is forced to a height of 30 px each time the bars are
                    // opened by a click. The layout parameters and the minimum height are both set
                    // so the layout cannot shrink it.
                    lp.height = 30;
                    sb.setLayoutParams(lp);
                    sb.setMinimumHeight(30);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            hideBottomBar();
            setIconState(ICON_NONE_CLICK_PAUSE);
        }
    }

    /**
     * Pauses the player directly, keeps the bars up and switches the icon to the play button. It
     * then asks the activity for a pause ad and publishes "0" through setSystemPropertiesPlaying.
     * A failing pause call is only printed, and the UI still changes.
     */
    private void clickIconPause() {
        try {
            if (getMediaPlayer() != null) {
                getMediaPlayer().pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        showBottomBar();
        setIconState(ICON_CLICK_PLAY);
        if (mActivity != null) {
            // The pause ad is requested after the icon switch, so the overlay has already changed
            // state when the ad arrives.
            mActivity.getPauseAD();
        }
        if (mActivity != null) {
            mActivity.setSystemPropertiesPlaying("0");
        }
    }

    /**
     * Mirrors clickIconPause. It resumes the player, shows the pause icon, dismisses any pause ad
     * and publishes "1" as the playing property.
     */
    private void clickIconPlay() {
        try {
            if (getMediaPlayer() != null) {
                getMediaPlayer().play();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        showBottomBar();
        setIconState(ICON_CLICK_PAUSE);
        if (mActivity != null) {
            mActivity.dismissPauseAD();
        }
        if (mActivity != null) {
            mActivity.setSystemPropertiesPlaying("1");
        }

    }

    /**
     * Each registration is null-guarded because initView may have left views unset after an
     * exception.
     */
    private void setListener() {
        if (bottomBar != null) {
            bottomBar.addObserver(bottomBarObserver);
        }
        setOnClickListener(mClickListener);
        // Clicks are for touch. A clickable view is made focusable on Android 8+, and would then
        // take the remote's OK key, which belongs to the activity.
        setFocusable(false);
        if (layoutOnClickPause != null) {
            layoutOnClickPause.setOnClickListener(mClickListener);
        }
        if (layoutOnClickPlay != null) {
            layoutOnClickPlay.setOnClickListener(mClickListener);
        }
        if (layoutPause != null) {
            layoutPause.setOnClickListener(mClickListener);
        }
    }

    private void logMsg(String msg) {
        Logger.d(TAG, msg);
    }

    /**
     * These are one-shot toast switches. Each is set by initShowToastFlags or by a player
     * callback, and it is cleared by the toast method that consumes it, so each message appears at
     * most once per video.
     */
    private boolean showToastSkipHeader;
    private boolean showToastSkipTail;
    private boolean showToastProgress;
    private boolean showToastDpadUpDownSetting;
    private boolean showToastFail2Play1080P;

    /**
     * Resets the per-video toast state. The skip-header toast stays off until onSkipHeader arms
     * it, and the skip-tail toast starts armed. The progress and menu-hint toasts are armed only
     * when playback did not come from a serial. Clearing hasUpdateBottomBarDuration lets the next
     * position tick set the duration again.
     */
    public void initShowToastFlags() {
        showToastSkipHeader = false;
        showToastSkipTail = true;
        showToastProgress = (mActivity != null && !mActivity.isFromSerial());
        showToastDpadUpDownSetting = isShowToastDpadUpDownSetting();
        showToastFail2Play1080P = true;
        hasUpdateBottomBarDuration = false;
    }
    
    protected boolean isShowToastDpadUpDownSetting() {
        return (mActivity != null && !mActivity.isFromSerial());
    }

    /**
     * Call when a new video is being prepared. It re-arms the toasts, redraws the logo screen on
     * the UI thread and zeroes both progress bars. Any exception is logged so preparation is not
     * interrupted.
     */
    public void initViewState() {
        try {
            initShowToastFlags();
            initLogoUI();
            initBottomBar(); // 清空seek进度
        } catch (Exception e) {
            Logger.e(TAG, "initViewState::e==" + e);
        }
    }

    /**
     * Posted to the UI thread because callers may be off it. A multiscreen source gets a fixed
     * title in white with the provider line hidden. Otherwise the play-data title is shown in
     * grey, and the VIP background and grade label are applied afterwards.
     */
    private void initLogoUI() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFromMultiscreenInteractive()) {
                    txtLogoTitle.setText("来自移动设备的视频");
                    setLogoTitleColor(getResources().getColor(R.color.white));
                    findViewById(R.id.layout_videoProvide).setVisibility(View.GONE);
                } else {
                    Logger.d(TAG, "initLogoUI title=" + PlayData.getTitle());
                    // The title is parsed as HTML here. updateLogoTitle later sets it as plain
                    // text.
                    txtLogoTitle.setText(Html.fromHtml(PlayData.getTitle()));
                    setLogoTitleColor(getResources().getColor(R.color.color_999999));
                }
                CommUtil.setVisibilityOfView(txtLogoTitle, View.VISIBLE);
                CommUtil.setVisibilityOfView(layoutLogo, View.VISIBLE);
                // Live videos hide the guide. Other videos show one of the two random guide tips.
                if (!isLiveVideo()) {
                    showGuide();
                } else {
                    hideGuide();
                }
                specialUI4Vip();
                specialUI4Serial();
                initVideoGradeUI();
            }
        });
    }
    
    private void showGuide() {
        // nextInt(2) yields 0 or 1, which picks the matching tip string and diagram from the two
        // parallel arrays.
        int index = new Random().nextInt(2);
        Logger.d(TAG, "showGuide randow index:" + index);
        if (txvGuideTip != null) {
            txvGuideTip.setText(guideTips[index]);
            txvGuideTip.setVisibility(View.VISIBLE);
        }
        
        if (imgGuide != null) {
            imgGuide.setBackgroundResource(guideDrawables[index]);
            imgGuide.setVisibility(View.VISIBLE);
        }
        
    }
    
    private void hideGuide() {
        if (txvGuideTip != null) {
            txvGuideTip.setVisibility(View.GONE);
        }
        
        if (imgGuide != null) {
            imgGuide.setVisibility(View.GONE);
        }
    }
    
    /**
     * The try block also covers any null along the user-info chain. In that case the default
     * background from initView stays in place and the error is only logged.
     */
    private void specialUI4Vip() {
        try {
            if (InitData.getInstance(null).mUserInfor.results.is_vip) {
                if (layoutLogo != null) {
                    layoutLogo.setBackgroundResource(R.drawable.player_logo_bg_vip);
                }
            }
        } catch (Exception e) {
            Logger.d(TAG, "specialUI4Vip e:" + e);
        }
    }

    
    private void specialUI4Serial() {
        try {
            if (mActivity != null) {
                mActivity.isFromSerial();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only a non-empty title replaces the logo text, so an empty title leaves the previous one on
     * screen.
     */
    public void updateLogoTitle() {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (txtLogoTitle != null && !TextUtils.isEmpty(PlayData.getTitle())) {
                        txtLogoTitle.setText(PlayData.getTitle());
                    }
                }
            });
        }
    }

    /**
     * The grade block shows only when a content label exists and the source is not multiscreen.
     */
    public void initVideoGradeUI() {
        if (hasContentLabel() && !isFromMultiscreenInteractive()) {
            showVideoGradeInfo();
        } else {
            goneVideoGradeInfo();
        }
    }

    private boolean hasContentLabel() {
        String contentLabel = VideoGradeInfo.getContentLabel();
        return !TextUtils.isEmpty(contentLabel);
    }

    private void showVideoGradeInfo() {
        TextView txvVideoGradeLabel = (TextView) findViewById(R.id.txv_video_grade_label);
        txvVideoGradeLabel.setText(VideoGradeInfo.getContentLabel());

        TextView txvVideoGradeDesc = (TextView) findViewById(R.id.txv_video_grade_desc);
        txvVideoGradeDesc.setText(VideoGradeInfo.getDesc());

        findViewById(R.id.layout_video_grade).setVisibility(View.VISIBLE);
    }

    private void goneVideoGradeInfo() {
        // INVISIBLE rather than GONE keeps the grade block's space in the layout, so neighbouring
        // views do not move.
        findViewById(R.id.layout_video_grade).setVisibility(View.INVISIBLE);
    }

    /**
     * Both the play progress and the buffered progress drop to zero, so a new video does not start
     * with the previous one's positions.
     */
    protected void initBottomBar() {
        if (bottomBar != null) {
            bottomBar.setPlayProgress(0);
            bottomBar.setSecondProgress(0);
        }
    }

    /**
     * Reuses the existing related fragment by asking it to reload. It builds one only when none
     * exists and the layout has a related container. The fragment is then registered as the key
     * listener that ownDispatchKeyEvent consults.
     */
    public void initRelatedFragment() {
        // For a new show with the hook enabled, the fragment and channel data are dropped so a
        // fresh fragment is built below.
        if(BranchHookManager.executePlayerRelatedDataHook(YoukuTVBaseApplication.sInstance) && mActivity != null && mActivity.isNewShow()) {
            destroyRelatedFragment();
            ChannelVideos.destroyData();
            mActivity.updatePreShowid();
        }
        Logger.d(TAG, "initRelatedFragment mRelatedFragment=" + mRelatedFragment);
        // An existing fragment is refreshed in place, and its container height is left as first
        // set.
        if (mRelatedFragment != null) {
            mRelatedFragment.getRelated();
        } else if (mActivity != null && findViewById(R.id.layout_related) != null) {
            layoutRelated = (ViewGroup) findViewById(R.id.layout_related);

          
            // The type of video picks both the fragment class and the container height, using
            // dimension px274 for the image variant and px120 otherwise.
            if(mActivity.isNotSeriesVideo()){
                mRelatedFragment = new RelatedFragment_With_Image();
                layoutRelated.getLayoutParams().height = mActivity.getResources().getDimensionPixelSize(R.dimen.px274);
            } else {
                mRelatedFragment = new RelatedFragment();
                layoutRelated.getLayoutParams().height = mActivity.getResources().getDimensionPixelSize(R.dimen.px120);
            }
                
            // The transaction is committed, not run synchronously, so the fragment attaches on a
            // later pass of the main thread.
            mActivity.getSupportFragmentManager().beginTransaction().add(R.id.layout_related, mRelatedFragment).commit();
            setFocusMoveListener(mRelatedFragment);
        }
    }

    /**
     * The fragment has to implement KeyEventListener. If the cast fails, the error is printed and
     * rethrown as a ClassCastException, which ends initRelatedFragment at that point.
     */
    protected void setFocusMoveListener(Fragment fragment) {
        try {
            mFocusMoveListener = (KeyEventListener) fragment;
            Logger.d(TAG, "" + mFocusMoveListener);
        } catch (Exception e) {
            e.printStackTrace();
            throw new ClassCastException("TabBarFragment must implement FocusMoveListener");
        }
    }

    /**
     * createVideoTitle builds the text from the play-data title and the quality label.
     */
    public void updateVideoTitle() {
        if (txtVideoTitle != null) {
            txtVideoTitle.setText(createVideoTitle(TVAdapter.sDebuggable));
        }
    }

    /**
     * Shows the network speed text, made visible on every call, as the integer followed by KB/S.
     * For example, 512 becomes "512KB/S".
     */
    public void showSpeed(int currentSpeed) {
        Logger.d(TAG, "showSpeed currentSpeed=" + currentSpeed);
        try {
            TextView txvShowSpeed = (TextView) findViewById(R.id.txv_show_speed);
            if (txvShowSpeed != null) {
                CommUtil.setVisibilityOfView(txvShowSpeed, View.VISIBLE);
                txvShowSpeed.setText(currentSpeed + "KB/S");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.w(TAG, "showSpeed e=" + e);
        }
    }

    /**
     * 初始播放（初始状态每集开始）
     */
    public void setStateFirstLoaded() {
        // Applied once real video starts. It refreshes the title, shows the watermark only if the
        // activity wants one, hides the logo cover and clears the centre icon.
        try {
            updateVideoTitle();
            if (mActivity != null && mActivity.needShowWatermark()) {
                showWatermark();
            } else {
                hideWatermark();
            }
            CommUtil.setVisibilityOfView(layoutLogo, View.GONE);
            setIconState(ICON_NONE);
            Logger.d(TAG, "!!==!! setStateFirstLoaded");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 状态loading
     */
    public void setStateLoading() {
        Logger.d(TAG, "setStateLoading");
        setIconState(ICON_NONE);
        CommUtil.setVisibilityOfView(layoutRetry, View.GONE);
        setVisibilityWithAnimation(layoutLoading, View.VISIBLE);
        // Records that the spinner should be up, so cancelling the exit dialog (which hid it) can
        // bring it back.
        needToReshowLoading = true;
    }

    /**
     * 状态loaded
     */
    public void setStateLoaded() {
        Logger.d(TAG, "setStateLoaded");
        // Cancels a spinner still waiting out its 500 ms delay from onLoadingListener, so a load
        // that finishes quickly never shows it.
        if (mHandler != null && showStateLoading != null) {
            mHandler.removeCallbacks(showStateLoading);
        }

        CommUtil.setVisibilityOfView(layoutRetry, View.GONE);
        setVisibilityWithAnimation(layoutLoading, View.GONE);
        needToReshowLoading = false;
    }

    /**
     * 状态play
     */
    public void setStatePlay() {
        Logger.d(TAG, "setStatePlay");
        CommUtil.setVisibilityOfView(layoutRetry, View.GONE);
        CommUtil.setVisibilityOfView(layoutLogo, View.GONE);
        setVisibilityWithAnimation(layoutLoading, View.GONE);
        setIconState(ICON_NONE);
    }

    /**
     * The no-argument form also shows the bars, which restarts their auto-hide timer.
     */
    public void setStatePause() {
        setStatePause(true);
    }

    /**
     * 状态Pause
     */
    public void setStatePause(boolean isShowBottomBar) {
        CommUtil.setVisibilityOfView(layoutRetry, View.GONE);
        CommUtil.setVisibilityOfView(layoutLogo, View.GONE);
        setVisibilityWithAnimation(layoutLoading, View.GONE);
        Logger.d(TAG, "setStatePause  ICON_PAUSE=" + ICON_PAUSE);
        setIconState(ICON_PAUSE);
        // Callers pass false to show the pause icon without bringing up the bars.
        if (isShowBottomBar) {
            showBottomBar();
        }
    }

    /**
     * 状态Back
     */
    public void setStateBack() {
        CommUtil.setVisibilityOfView(layoutRetry, View.GONE);
        CommUtil.setVisibilityOfView(layoutLogo, View.GONE);
        setVisibilityWithAnimation(layoutLoading, View.GONE);
        setIconState(ICON_BACKWARD);
        showBottomBar();
    }

    /**
     * 状态Forward
     */
    public void setStateForward() {
        Logger.d(TAG, "setStateForward");
        CommUtil.setVisibilityOfView(layoutRetry, View.GONE);
        CommUtil.setVisibilityOfView(layoutLogo, View.GONE);
        setVisibilityWithAnimation(layoutLoading, View.GONE);
        setIconState(ICON_FORWARD);
        showBottomBar();
    }

    /**
     * 状态Retry
     */
    public void setStateRetry() {
        Logger.d(TAG, "setStateRetry");
        CommUtil.setVisibilityOfView(layoutRetry, View.VISIBLE);
        CommUtil.setVisibilityOfView(layoutLogo, View.GONE);
        setVisibilityWithAnimation(layoutLoading, View.GONE);
        setIconState(ICON_NONE);
    }

    /**
     * Exit and completion share the idle layout, in which every panel, cover, spinner and icon is
     * hidden.
     */
    public void setStateExit() {
        setStateIdle();
    }

    /**
     * 状态Idle 在OnCompletion时
     */
    private void setStateIdle() {
        // Hiding the related panel first and then the bars also clears the top info bar, which
        // both of them share.
        hideRelated();
        hideBottomBar();
        CommUtil.setVisibilityOfView(layoutRetry, View.GONE);
        CommUtil.setVisibilityOfView(layoutLogo, View.GONE);
        setVisibilityWithAnimation(layoutLoading, View.GONE);
        setIconState(ICON_NONE);
    }

    /**
     * 在时间改变时，control bar的progress与秒表相呼吸
     */
    public void updateBottomBarProgress(int progress) {
        // Playback ticks are ignored while a left/right seek is active, so the bar keeps the
        // position the user is moving it to.
        if (seekState == null || !seekState.isSeeking()) {
            try {
                if (bottomBar != null) {
                    bottomBar.setPlayProgress(progress);
                }
            } catch (Exception e) {
                Logger.e(TAG, "updatePosition:::" + e);
            }
        }
    }

    /**
     * Set once the total duration has reached the bottom bar. It is cleared per video by
     * initShowToastFlags, or from outside through setHasUpdateBottomBarDuration.
     */
    private boolean hasUpdateBottomBarDuration;

    /**
     * 当获取到总时间
     */
    public void updateBottomBarDuration(int duration) {
        Logger.d(TAG, "updateBottomBarDuration duration=" + duration + " hasUpdateBottomBarDuration=" + hasUpdateBottomBarDuration);
        // Only the first duration per video is applied. Later calls, including the -1 that live
        // videos send, are ignored until the flag is reset.
        if (!hasUpdateBottomBarDuration && bottomBar != null) {
            bottomBar.setPlayDuration(duration);
            hasUpdateBottomBarDuration = true;
        }
    }

    public boolean hasUpdateBottomBarDuration() {
        return hasUpdateBottomBarDuration;
    }

    public void setHasUpdateBottomBarDuration(boolean hasUpdate) {
        hasUpdateBottomBarDuration = hasUpdate;
    }

    /**
     * 缓冲进度
     */
    public void updateBuffSeconds(int buffSeconds) {
        // Seconds are converted to milliseconds and clamped to the range from 0 to the duration.
        // For example, 12 s gives 12000, which becomes 10000 for a 10000 ms video. A negative
        // count gives 0, and the second progress then does not move.
        if (bottomBar != null) {
            int bufferMillis = Math.max(buffSeconds * 1000, 0);
            bufferMillis = Math.min(bufferMillis, PlayData.getDuration());

            // The buffered mark only moves when it is ahead of the play position, so it never
            // shows behind the playhead.
            if (bufferMillis > PlayData.getProgress()) {
                bottomBar.setSecondProgress(bufferMillis);
            }
        }
    }

    /**
     * Returns null when the activity reference is missing, and callers check for that before
     * pausing or playing.
     */
    private YoukuVideoPlayer getMediaPlayer() {
        return mActivity != null ? mActivity.getYoukuVideoPlayer() : null;
    }

    // 标题更新
    public String createVideoTitle(boolean isDebuggable) {
        // Falls back to a fixed string resource when the title is empty. When the activity is
        // missing, or the video is neither from a serial nor live, it appends the quality name
        // after three spaces, for example "Title   HD".
        StringBuilder sb = new StringBuilder();
        Logger.d(TAG, "createVideoTitle title=" + PlayData.getTitle());
        if (!TextUtils.isEmpty(PlayData.getTitle())) {
            sb.append(PlayData.getTitle());
        } else {
            sb.append(YoukuTVBaseApplication.getStr(R.string.player_no_video_title));
        }

        // 清晰度
        if (mActivity == null || (!mActivity.isFromSerial() && !mActivity.isLive())) {
            // An empty quality string adds nothing, so an unknown level leaves just the title.
            String finalQualityCh = QualityConvertUtil.levelToQualityCh(PlayData
                    .getCurVideoLevel());
            if (!TextUtils.isEmpty(finalQualityCh)) {
                sb.append("   " + finalQualityCh);
            }
        }

        return sb.toString();
    }

    protected boolean isViewVisible(View view) {
        return (view != null && view.getVisibility() == View.VISIBLE);
    }

    /**
     * Returns true when a change was scheduled. The comparison uses the visibility at call time,
     * while the change is applied on the UI thread. runOnUiThread runs at once on the UI thread
     * and posts otherwise. A null view or one already in the target state is left alone.
     */
    protected boolean setVisibilityWithAnimation(final View view, final int visibility) {
        boolean result = false;
        if (view != null) {
            if (view.getVisibility() != visibility) {
                // The visibility change and its animation run together on the UI thread, because
                // player callbacks may arrive on other threads.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Logger.d(TAG, view + " setVisibility: " + visibility);
                        view.setVisibility(visibility);
                        startAnimation(view, visibility);
                    }

                });

                result = true;
            }
        }
        return result;
    }

    /**
     * Animations are chosen by identity for the info bar, the loading view, the related panel and
     * the bottom bar. Any other view changes visibility without animating. GONE and INVISIBLE
     * share the hide animations.
     */
    protected void startAnimation(View view, int visibility) {
        if (view != null && mAnimationManager != null) {
            switch (visibility) {
                case View.VISIBLE:
                    if (view == layoutVideoInfo) {
                        view.startAnimation(mAnimationManager.getAnimShowTitleBar());
                    } else if (view == layoutLoading) {
                        view.startAnimation(mAnimationManager.getAnimShowLoading());
                    } else if (view == layoutRelated) {
                        view.startAnimation(mAnimationManager.getAnimShowRelated());
                    } else if (view == layoutBottomBar) {
                        view.startAnimation(mAnimationManager.getAnimShowRelated());
                    }
                    break;
                case View.GONE:
                case View.INVISIBLE:
                    if (view == layoutVideoInfo) {
                        view.startAnimation(mAnimationManager.getAnimHideTitleBar());
                    } else if (view == layoutLoading) {
                        view.startAnimation(mAnimationManager.getAnimHideLoading());
                    } else if (view == layoutRelated) {
                        view.startAnimation(mAnimationManager.getAnimHideRelated());
                    } else if (view == layoutBottomBar) {
                        view.startAnimation(mAnimationManager.getAnimHideRelated());
                    }
                    break;
            }
        }
    }

    /**
     * The state is compared and applied on the UI thread. A request for the code already in place
     * does nothing, so repeated calls from ticks or clicks do not rebuild the icons.
     */
    public void setIconState(final int state) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Once destroy has nulled layoutPauseForwardBackward, requests are dropped and
                // mIconState keeps its old value.
                if (mIconState == null || state != mIconState.getIconCode()) {
                    if (layoutPauseForwardBackward == null) {
                        return;
                    }
                    // An unknown code makes createIconState return null, which clears mIconState.
                    // The next request for any code is then applied.
                    mIconState = createIconState(state);
                    if (mIconState != null) {
                        mIconState.update(PluginTVPlay.this);
                    }
                }
            }

        });
    }

    /**
     * Subclasses can override this to supply their own icon states. Any code outside the seven
     * handled here yields null.
     */
    protected IconState createIconState(int iconCode) {
        IconState iconState = null;
        switch (iconCode) {
            case ICON_NONE:
                iconState = new NoneIconState();
                break;

            case ICON_BACKWARD:
                iconState = new BackwardIconState();
                break;

            case ICON_PAUSE:
                iconState = new PauseIconState();
                break;

            case ICON_FORWARD:
                iconState = new ForwardIconState();
                break;

            case ICON_CLICK_PAUSE:
                iconState = new ClickPauseIconState();
                break;

            case ICON_CLICK_PLAY:
                iconState = new ClickPlayIconState();
                break;

            case ICON_NONE_CLICK_PAUSE:
                iconState = new NoneClickPauseIconState();
                break;

            default:
                break;
        }
        return iconState;
    }

    /**
     * For multiscreen sources, only the bottom bar is shown and the info bar stays hidden.
     */
    protected void showBottomBar() {
        if (!isFromMultiscreenInteractive()) {
            setVisibilityWithAnimation(layoutVideoInfo, View.VISIBLE);
        }
        setVisibilityWithAnimation(layoutBottomBar, View.VISIBLE);

        if (mHandler != null) {

            // The pending hide is removed before a new one is posted, so only one hide timer
            // exists and each show restarts the 5-second window.
            mHandler.removeCallbacks(rHideBottomBar);
            mHandler.postDelayed(rHideBottomBar, MAX_CONTROLLER_SHOWTIME);
        }

    }

    /**
     * Hides the bars when the window runs out with no recent interaction. If the user interacted
     * during the window, it reposts for the time remaining from that interaction and clears the
     * stamp.
     */
    private Runnable rHideBottomBar = new Runnable() {

        @Override
        public void run() {
            try {
                // For example, an interaction 2000 ms before this run reposts the runnable for
                // 5000 − 2000 = 3000 ms. Because the stamp is then reset to 0, the next run hides
                // unless another interaction happens in between.
                if (lastInteractTime != 0) {
                    mHandler.postDelayed(this, MAX_CONTROLLER_SHOWTIME
                            - (System.currentTimeMillis() - lastInteractTime));
                    lastInteractTime = 0;
                } else {
                    hideBottomBar();// 这里只隐藏上面top bar和底部 bottom bar。
                    // After hiding, the icon moves to the no-click-pause state, matching the
                    // second half of clickScreen's toggle.
                    setIconState(ICON_NONE_CLICK_PAUSE);
                }
            } catch (Exception e) {
                Logger.e(TAG, "rHideBottomBar e=" + e);
            }

        }
    };
    /**
     * Same repost rule as rHideBottomBar, but it closes only the related panel and the info bar.
     * showRelated is what starts it.
     */
    private Runnable rHideRelated = new Runnable() {
        @Override
        public void run() {
            try {
                if (lastInteractTime != 0) {
                    mHandler.postDelayed(this, MAX_CONTROLLER_SHOWTIME
                            - (System.currentTimeMillis() - lastInteractTime));
                    lastInteractTime = 0;
                } else {
                    hideRelated();
                }
            } catch (Exception e) {
                Logger.e(TAG, "relatedHide", e);
            }
        }
    };

    /**
     * The top info bar and the bottom bar always move together here, and each uses its own hide
     * animation.
     */
    protected void hideBottomBar() {
        setVisibilityWithAnimation(layoutVideoInfo, View.GONE);
        setVisibilityWithAnimation(layoutBottomBar, View.GONE);
    }

    /**
     * The info bar is shown along with the panel. Focus is moved into the related fragment, and
     * the separate related hide timer is restarted.
     */
    protected void showRelated() {
        setVisibilityWithAnimation(layoutRelated, View.VISIBLE);
        setVisibilityWithAnimation(layoutVideoInfo, View.VISIBLE);

        Logger.d(TAG, "showRelated mRelatedFragment=" + mRelatedFragment);
        if (mRelatedFragment != null) {
            mRelatedFragment.setFocus();
        }
        if (mHandler != null) {
            mHandler.removeCallbacks(rHideRelated);
            mHandler.postDelayed(rHideRelated, MAX_CONTROLLER_SHOWTIME);
        }
    }

    /**
     * This also hides the info bar, so calling it while the bottom bar is up leaves that bar
     * without its title row.
     */
    protected void hideRelated() {
        setVisibilityWithAnimation(layoutRelated, View.GONE);
        setVisibilityWithAnimation(layoutVideoInfo, View.GONE);
    }

    // //////////////////////////////////////////player////////////////////////
    // call back////////////////////////////////////////////////////

    @Override
    public void onBufferingUpdateListener(int percent) {
    }
    
    @Override
    public void onNetSpeedUpdate(int size) {
        // Each speed report from the player updates the on-screen speed text.
        showSpeed(size);
    }

    @Override
    public void onMidAdStartListener() {
        logMsg("onMidAdStartListener");
        // Hides the watermark for the ad, and the flag turns off most key handling until the ad
        // ends.
        isMidAdPlaying = true;
        hideWatermark();
    }

    @Override
    public void onMidAdEndListener() {
        logMsg("onMidAdEndListener");
        isMidAdPlaying = false;
        // After the ad, the watermark comes back only if the activity still asks for it.
        if (mActivity != null && mActivity.needShowWatermark()) {
            showWatermark();
        } else {
            hideWatermark();
        }
    }

    @Override
    public void onCompletionListener() {
        logMsg("onCompletionListener");
        // Clears the screen to the idle layout, then tells the multiscreen helper that playback
        // ended when the source is multiscreen.
        setStateExit();
        if (isFromMultiscreenInteractive()) {
            mActivity.getMultiScreenHelper().onPlayEnd();
        }
    }

    @Override
    public boolean onErrorListener(int what, int extra) {
        return false;
    }

    @Override
    public void OnVideoSizeChangedListener(int width, int height) {
    }

    @Override
    public void OnPreparedListener() {
    }

    @Override
    public void OnTimeoutListener() {
    }

    /**
     * Runs on every position tick. The tick re-applies the pause if the exit dialog is up, sets
     * the duration once, moves the bar, clears the loading state, fires the one-shot progress and
     * menu toasts, and forwards the position to a multiscreen sender.
     */
    @Override
    public void OnCurrentPositionChangeListener(int currentPosition) {
        Logger.d(TAG, "OnCurrentPositionChangeListener currentPosition=" + currentPosition);
        // This runs before anything else so playback that resumes behind an open exit dialog is
        // paused again on the next tick.
        pauseIfExitShowing();
        if (isLiveVideo()) {
            updateBottomBarDuration(-1);
        } else {
            updateBottomBarDuration(PlayData.getDuration());
        }
        updateBottomBarProgress(currentPosition); // 播放进度发生变化
        setStateLoaded();
        if (!isFromMultiscreenInteractive()) {
            toastProgress();
            toastDpadUpDownSetting();
        }
        // The position is rounded to the nearest second. For example, 1499 ms gives 1, and 1500 ms
        // gives 2.
        int positionSeconds = Math.round(currentPosition / 1000f);
        if (isFromMultiscreenInteractive()) {
            mActivity.getMultiScreenHelper().onPlayStart();
            mActivity.getMultiScreenHelper().onPositionChange(positionSeconds);
        } 
    }

    @Override
    public void onLoadedListener() {
        logMsg("onLoadedListener");
        // A load that finishes cancels the delayed spinner before it appears.
        if (mHandler != null) {
            mHandler.removeCallbacks(showStateLoading);
        }
        setStateLoaded(); // 去掉中间转
        if (isFromMultiscreenInteractive()) {
            setStatePlay();
            mActivity.getMultiScreenHelper().onPlay();
        }
        // If the overlay is in the pause state, the player is paused again after 500 ms, so
        // loading that finishes during a pause does not leave playback running. Multiscreen
        // sessions skip this.
        if (isStatePause() && !isFromMultiscreenInteractive()) {
            if (mHandler != null) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getMediaPlayer() != null) {
                            getMediaPlayer().pause();
                            logMsg("onLoadedListener isStatePause and pause()");
                        }
                    }
                }, 500);
            }
        }
    }

    /**
     * Pauses only when the exit dialog is showing and a player exists. It marks doPause so that
     * cancelling the dialog resumes playback.
     */
    private void pauseIfExitShowing() {
        if (dialogExit != null && dialogExit.isShowing()) {
            logMsg("dialogExit.isShowing()");

            if (getMediaPlayer() != null) {
                doPause = true;
                getMediaPlayer().pause();
                logMsg("dialogExit.isShowing() and pause()");
            }
        }
    }

    /**
     * Tracks whether the loading spinner belongs on screen. setStateLoading and showStateLoading
     * set it, setStateLoaded clears it, and onCancelOfExitDialog reads it to restore the spinner
     * after the exit dialog closed.
     */
    private boolean needToReshowLoading;

    @Override
    public void onLoadingListener() {
        logMsg("onLoadingListener");
        if (mHandler != null) {
            // The spinner is delayed by 500 ms, and onLoadedListener or setStateLoaded cancels it.
            // Buffering shorter than that never shows the spinner.
            mHandler.postDelayed(showStateLoading, 500);
        }
    }

    /**
     * Three cases: in the pause state it does nothing; while the exit dialog is open it only
     * records that the spinner is owed; otherwise it shows the spinner and tells a multiscreen
     * sender about the loading.
     */
    Runnable showStateLoading = new Runnable() {

        @Override
        public void run() {
            if (isStatePause()) {
                Logger.d(TAG, "showStateLoading isStatePause");
            } else {
                if (isExitDialogShowing()) {
                    Logger.d(TAG, "showStateLoading isExitDialogShowing");
                    // The spinner is not drawn over the exit dialog. It is shown later by
                    // onCancelOfExitDialog if the dialog is dismissed.
                    needToReshowLoading = true;
                } else {
                    setStateLoading(); // 中间转
                    if (isFromMultiscreenInteractive()) {
                        mActivity.getMultiScreenHelper().onLoading();
                    }
                }
            }
        }
    };

    /**
     * Either signal counts: the current icon code is ICON_PAUSE, or both the icon container and
     * the pause icon are visible.
     */
    private boolean isStatePause() {
        return (mIconState != null && mIconState.getIconCode() == ICON_PAUSE)
                || (isViewVisible(layoutPauseForwardBackward) && isViewVisible(layoutPause));
    }

    @Override
    public void onRealVideoStart() {
        logMsg("onRealVideoStart\uff0c isVipPromptDialogShowing" + isVipPromptDialogShowing);
        // Real video start is the point where the skip-header toast armed by onSkipHeader is
        // shown.
        setStateFirstLoaded();
        toastSkipHeader(); // 这里toast是否跳片头
        if (isLiveVideo()) {
            setLiveVideoState();
        }
        // The prompt opened during the pre-ad is closed once real playback starts.
        if (isVipPromptDialogShowing) {
            dismissRequestDataFailedDialog();
            isVipPromptDialogShowing = false;
        }
    }

    @Override
    public void onPreAdStart() {
        logMsg("onPreAdStart");
        CommUtil.setVisibilityOfView(layoutLogo, View.GONE);
        hideWatermark();
        // When the play code is not -206 and a prompt reason exists, the prompt is shown through
        // the code-800 path of showDialogByCode. That path shows the QR dialog without marking a
        // play error.
        if (PlayData.getCode() != -206 && PlayData.getVipPromptReason() != null) {
            showDialogByCode(800);
            isVipPromptDialogShowing = true;
        }
    }

    @Override
    public void setVisible(boolean visible) {
    }

    @Override
    public void onSkipHeader() {
    	super.onSkipHeader();
        // Only arms the toast. The message appears at onRealVideoStart through toastSkipHeader.
        showToastSkipHeader = true;
    }

    @Override
    public void onSkipTail() {
        super.onSkipTail();
        // Unlike the header case, the tail toast is shown right away, once per video.
        toastSkipTail();
    }

    // //////////////////////////////////////////显示Tip start/////////////////////////////////////////

    public void toastSkipHeader() {
        // Clearing the flag after showing keeps this to one toast per skip.
        if (showToastSkipHeader) {
            showToast(YoukuTVBaseApplication.getStr(R.string.player_tip_skip_head));
            showToastSkipHeader = false;
            Logger.d(TAG, "toastSkipHeader");
        }
    }

    public void toastSkipTail() {
        if (showToastSkipTail) {
            showToast(YoukuTVBaseApplication.getStr(R.string.player_tip_skip_tail));
            showToastSkipTail = false;
            Logger.d(TAG, "toastSkipTail");
        }
    }

    public void setShowToastProgress(boolean showToastProgress){
    	this.showToastProgress = showToastProgress;
    }
    
    /**
     * Shows one resume hint per video, built from the start position in whole seconds.
     */
    public void toastProgress() {
        if (showToastProgress) {
            Logger.d(TAG, "toastProgress");
            showToastProgress = false;
            // Integer division drops milliseconds. For example, a start of 95400 ms gives a point
            // of 95, which is formatted into the "last time … continue" text.
            int point = PlayData.getStartPosition() / 1000;
            String tips = "";
            // At position 0, a replay gets the play-again text unless the play is a trial.
            // Otherwise, only the configured pid gets a play-from-start text; anyone else gets no
            // toast.
            if (point == 0) {
                if (PlayData.isPlayAgain()) {
                    tips = mActivity.getString(R.string.player_tip_play_again);
                    if(PayInfo.isTrial()) {
                        tips = "";
                    }
                } else if (TVAdapter.isPid(mActivity, R.string.pid_lenovo)) {
                    tips = mActivity.getString(R.string.player_tip_play_first);
                }
            } else {
                tips = mActivity.getString(R.string.player_tip_lasttime) + YoukuUtil.formatDuration(point)
                        + mActivity.getString(R.string.player_tip_continue_to_play);
            }
            Logger.d(TAG, "toastProgress tips=" + tips);
            if (!TextUtils.isEmpty(tips)) {
                showToast(tips);
            }
        }
    }

    protected void toastDpadUpDownSetting() {
        try {
            if (showToastDpadUpDownSetting) {
                showToastDpadUpDownSetting = false;
                // A persisted counter caps this hint across sessions. Counts 0 and 1 show it and
                // store 1 and 2; at 2 it never shows again. The toast itself waits 8000 ms.
                int showCount = YoukuTVBaseApplication.getPreferenceInt("ShowDpadUpDownSettingCount", 0);
                // The counter is saved before the delayed toast runs, so a session that ends
                // within the 8 seconds still uses up one of the two showings.
                if (showCount < 2) {
                    showCount++;
                    YoukuTVBaseApplication.putPreferenceInt("ShowDpadUpDownSettingCount", showCount);
                    if (mHandler != null) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showToast("按“菜单键”可以使用更多功能");
                            }
                        }, 8000);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void toastFail2PlaySpecialLevel(int finalVideoLevel) {
        // Fires once per video. It names the preferred quality that failed and the level actually
        // chosen.
        if (showToastFail2Play1080P) {
            showToastFail2Play1080P = false;
            String preferQuality = Utils_TVPlayer.levelToQualityCh(ProfileTVPlayer.getPreferVideoLevel());
            String finalQuality = Utils_TVPlayer.levelToQualityCh(finalVideoLevel);
            StringBuffer tip = new StringBuffer(YoukuTVBaseApplication.getStr(R.string.player_tip_fail_to_play)).append(preferQuality).append("格式，为您选择").append(finalQuality).append("播放");
            showToast(tip.toString());
            Logger.d(TAG, "toastFail2Play1080P");
        }
    }

    public void showToast(String tips) {
        showToast(tips, Toast.LENGTH_LONG);
    }
    
    public void showToast(String tips, int duration) {
        // Uses a custom toast layout, shown horizontally centred and offset 300 px from the
        // gravity edge. Each call inflates a fresh view.
        View toastRoot = mActivity.getLayoutInflater().inflate(R.layout.player_toast, null);
        TextView tv = (TextView) toastRoot.findViewById(R.id.toastText);
        tv.setText(tips);
        Toast toast = new Toast(mActivity);
        toast.setDuration(duration);
        toast.setView(toastRoot);
        toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 300);
        toast.show();
    }

    // //////////////////////////////////////////显示Tip end/////////////////////////////////////////

    /**
     * Dispatches a key event to the overlay.
     * 
     * @param event
     * @return true if the event was consumed
     */
    public boolean ownDispatchKeyEvent(KeyEvent event) {
        // Returns true when the overlay consumed the event. Only key-down events can be consumed,
        // and only while not multiscreen, not live and not in a mid ad; then the related
        // fragment's answer decides.
        boolean result = true;
        Logger.d(TAG, "dispatch event.getKeyCode():" + event.getKeyCode());

        // While the spinner is up, OK and Enter are swallowed unless the related panel or the
        // quality tip is visible.
        if (isViewVisible(layoutLoading) && !isViewVisible(layoutRelated) && !isViewVisible(layoutTipsSwitchQuality)
                && (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER || event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            return true;
        }

        Logger.d(TAG, "dispatch event.getAction()  " + event.getAction());
        // 240 is 0xF0, so with no related fragment registered the default branch sees that value
        // and does not consume the event.
        int showWindow = 240;
        // Any key while the related panel is open counts as interaction and postpones its
        // auto-hide.
        if (isViewVisible(layoutRelated)) {
            lastInteractTime = System.currentTimeMillis();
        }

        
        // This runs for every action, not just key-downs. The first event with a repeat count of 0
        // during a seek, such as the key release, ends the seek and clears the icon. Held-key
        // repeats keep the seek going.
        if (seekState != null && seekState.stopSeeking(event)) {
            Logger.d(TAG, "stopSeeking内");
            setIconState(ICON_NONE);
            if (bottomBar != null) {
                bottomBar.onKeyUp();
            }
        }

        // The return value is false for everything except key-downs.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (isFromMultiscreenInteractive() || isLiveVideo()) {
                Logger.d(TAG, "FromMultiscreenInteractive || isLiveVideo");
                result = false;
            } else {
                if (isMidAdPlaying) {
                    result = false;
                } else {
                    if (mFocusMoveListener != null) {
                        // The fragment's reply is a packed code: the low four bits ask for a panel
                        // change, and the high four bits are checked in the default branch.
                        showWindow = mFocusMoveListener.OnKeyEvent(event.getKeyCode(), event);
                    }
                    Logger.d(TAG, "dispatchKeyEvent showWindow=" + showWindow);
                    // low nibble: related panel request; high nibble 0xF0: handled by child
                    switch ((showWindow & 0x0F)) {
                    // Opening the panel: if neither bar is visible, leftover animations are
                    // cleared so they do not fight the new show; otherwise the bars are hidden
                    // first.
                    case 5:
                        if (!isViewVisible(layoutVideoInfo) && !isViewVisible(layoutBottomBar)) {
                            layoutBottomBar.clearAnimation();
                            layoutVideoInfo.clearAnimation();
                        } else {
                            hideBottomBar();
                        }
                        showRelated();
                        break;

                    case 6:
                        hideRelated();
                        break;
                    default:
                        // For example, a reply of 0xF0 gives low bits 0 and high bits 0xF0, so the
                        // event is not consumed. A reply of 0x10 also reaches this branch but
                        // stays consumed.
                        if ((showWindow & 0xF0) == 240) {
                            result = false;
                        }
                        break;
                    }
                }
            }

        } else {
            // Key-up and other actions fall through to the caller.
            result = false;
        }
        return result;
    }

    /**
     * Tracks which seek key, if any, is active. Left/right key-downs set it, and
     * ownDispatchKeyEvent clears it. destroy nulls it, which updateBottomBarProgress and
     * ownDispatchKeyEvent check for.
     */
    private SEEK seekState = new SEEK();

    /**
     * Handles a key down event for the overlay.
     * 
     * @param keyCode
     * @param event
     * @return true if the event was consumed
     */
    public boolean ownKeyDown(int keyCode, KeyEvent event) {
        Logger.d(TAG, "onKeyDown keyCode:" + keyCode + "; isMidAdPlaying:" + isMidAdPlaying);
        // During a mid ad the up key is consumed so the bars cannot be opened.
        if (isMidAdPlaying && keyCode == KeyEvent.KEYCODE_DPAD_UP) {// 中插广告时，上键无效
            return true;
        }

        // While the related panel is open, left and right are consumed here, so they do not start
        // a seek.
        if (isViewVisible(layoutRelated)) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                return true;
            }
        }
        try {
            switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                keyDown_DPAD_UP(event);
                break;
            // OK and Enter are not consumed, so the caller's own handling runs.
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                return false;
            case KeyEvent.KEYCODE_BACK:
                keyDown_BACK(event);
                break;
            case KeyEvent.KEYCODE_MENU:
                keyDown_MENU(event);
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                keyDown_DPAD_LEFT(event);
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                keyDown_DPAD_RIGHT(event);
                break;

            default:
                return false;
            }
        } catch (Exception e) {
            // Any failure inside a handler is logged and reported as not consumed.
            Logger.e(TAG, "onKeyDown e=" + e);
            return false;
        }
        return true;
    }

    /**
     * Toggles the bars. If only the info bar is up, which is how the related panel shows, the
     * panel is closed first; otherwise pending animations are cleared before showing. Showing also
     * restarts the auto-hide timer.
     */
    protected void keyDown_DPAD_UP(KeyEvent event) {
        if (!isViewVisible(layoutBottomBar)) {
            if (isViewVisible(layoutVideoInfo)) {
                hideRelated();
            } else {
                layoutRelated.clearAnimation();
                layoutVideoInfo.clearAnimation();
            }
            showBottomBar(); // 键盘上键拉出状态栏和播放条
        } else {
            hideBottomBar();
        }
    }

    /**
     * The first press closes the info bar and related panel when they are visible. Otherwise it
     * pauses non-live playback that has really started, noting that in doPause, and opens the exit
     * dialog.
     */
    protected void keyDown_BACK(KeyEvent event) {
        if (isViewVisible(layoutVideoInfo)) {
            hideBottomBar();
            hideRelated();
        } else {
            // needToPause excludes live video and a video that has not started yet, so back during
            // startup opens the dialog without pausing.
            if (needToPause()) {
                if (mActivity != null && mActivity.isMediaPlaying()) {
                    Logger.d(TAG, "KeyEvent.KEYCODE_BACK isMediaPlaying");
                    mActivity.pause();
                    doPause = true;
                }
            }
            showExit();
        }
    }

    /**
     * True only when the activity exists, real video has started and the video is not live.
     */
    private boolean needToPause() {
        boolean result = false;
        if (mActivity != null && mActivity.isRealVideoStart() && !mActivity.isLive()) { // isRealVideoStart(),有可能未prepared而点击返回键
            result = true;
        }
        Logger.d(TAG, "needToPause=" + result);
        return result;
    }
    
    /**
     * Starts a backward seek: it records the key, shows the back icon and bars, and moves the bar.
     * Playback is paused while seeking, and the interaction time is stamped to keep the bars up.
     * Live videos ignore the key.
     */
    private void keyDown_DPAD_LEFT(KeyEvent event) {
        if (!isLiveVideo()) {
            // setState keeps the first key of a seek. Pressing right while left is still active
            // leaves the recorded key as left.
            seekState.setState(KeyEvent.KEYCODE_DPAD_LEFT);
            setStateBack();
            bottomBar.onPressDPadLeft();
            if (mActivity.isMediaPlaying()) {
                mActivity.pause();
                Logger.d(TAG, "KEYCODE_DPAD_RIGHT --------------PLAYER_PAUSE");
            }

            lastInteractTime = System.currentTimeMillis();
        }
    }

    private void keyDown_DPAD_RIGHT(KeyEvent event) {
        if (!isLiveVideo()) {
            seekState.setState(KeyEvent.KEYCODE_DPAD_RIGHT);
            setStateForward();
            bottomBar.onPressDPadRight();

            if (mActivity.isMediaPlaying()) {
                mActivity.pause();
                Logger.d(TAG, "KEYCODE_DPAD_RIGHT --------------PLAYER_PAUSE");
            }
            lastInteractTime = System.currentTimeMillis();

        }
    }

    /**
     * Holds the key code of the active seek, with 0 meaning idle. Only left and right count as
     * seeking.
     */
    class SEEK {
        private int seekKeyCode;

        public void clearState() {
            seekKeyCode = 0;
        }

        /**
         * Returns true only when the state was idle and this key was recorded. Callers here ignore
         * the result.
         */
        public boolean setState(int keyCode) {
            Logger.d(TAG, "setState keyCode=" + keyCode);
            Logger.d(TAG, "setState seekKeyCode=" + seekKeyCode);
            if (seekKeyCode == 0) {
                seekKeyCode = keyCode;
                return true;
            }
            return false;
        }

        /**
         * Ends a seek on the first event with a repeat count of 0. Auto-repeat events from a held
         * key have counts above 0 and leave the seek running.
         */
        public boolean stopSeeking(KeyEvent event) {
            if (isSeeking() && event.getRepeatCount() == 0) {
                clearState();
                return true;
            }
            return false;
        }

        public boolean isSeeking() {
            return (seekKeyCode == KeyEvent.KEYCODE_DPAD_RIGHT || seekKeyCode == KeyEvent.KEYCODE_DPAD_LEFT);
        }

    }

    /**
     * Ignored right after the app returns from the background. Otherwise it hides the bars and the
     * panel and opens the settings dialog, which is created once and then reused.
     */
    private void keyDown_MENU(KeyEvent event) {
        if (mActivity != null && mActivity.isResumeFromBackground()) {
            Logger.d(TAG, "keyDown_MENU isResumeFromBackground");
            return;
        }
        hideBottomBar();
        hideRelated();
        
        if (dialogSetting == null) {
            dialogSetting = createPlayerSettingDialog();
        }
        // Whether a pause ad was up is recorded before the ad is dismissed, so the dialog's
        // dismiss listener can bring the ad back.
        dialogSetting.setEnableOnDismiss(isPauseAdShowing());
        dismissPauseAD();
        dialogSetting.show();
    }

    /**
     * Key-ups are reported as consumed only while the related panel is visible.
     */
    public boolean ownKeyUp(int keyCode, KeyEvent event) {
        boolean result = true;
        if (!isViewVisible(layoutRelated)) {
            result = false;
        }
        return result;
    }

    /**
     * Type 101 is passed to the dialog as given. A successful activation reports a payment success
     * to the activity, a failure does nothing, and the caller's dismiss listener is attached.
     */
    public void showVipCardPwdDialog(DialogInterface.OnDismissListener listener) {
        VipCardPwdDialog vipCardPwdDialog = new VipCardPwdDialog(mActivity);
        vipCardPwdDialog.setType(101);
        vipCardPwdDialog.setOnDismissListener(listener);
        vipCardPwdDialog.setActivateResultCallback(new VipCardPwdDialog.IActivateResultCallback() {
            @Override
            public void onSuccess() {
                if (mActivity != null) {
                    mActivity.paySuccess();
                }
            }

            @Override
            public void onFailed() {
            }
        });
        vipCardPwdDialog.show();
    }

    /**
     * Does nothing when a pay dialog is already showing or the video id is empty. Otherwise it
     * fetches pay info for the current video asynchronously and, when it arrives, builds and shows
     * the dialog with built-in payment and login callbacks.
     */
    public void showPayDialog(final DialogInterface.OnDismissListener listener) {
        if (mActivity != null) {
        	// This guard covers only a dialog already on screen. Two calls made before the first
        	// response arrives can each go on to build a dialog.
        	if(dialogPay != null && dialogPay.isShowing()) {
        		Logger.d(TAG, "showPayDialog: pay dialog is showing already!");
        		return;
        	}
        	
        	if(TextUtils.isEmpty(PlayData.getVid())) {
        		return;
        	}
        	
            // The result is stored in the static PayInfo.payVideoInfo, where onLoginSuccess and
            // other readers look for it.
            CommUtil.requestPayVideoInfo(PlayData.getVid(), new IHttpRequest.IHttpRequestCallBack<PayInfo.PayVideo>() {
                @Override
                public void onSuccess(HttpRequestManager<PayInfo.PayVideo> httpRequestManager) {
                    Logger.d(TAG, "pay videoinfo suceess:" + httpRequestManager.getDataString());
                    // A null payload stops here without showing a dialog.
                    PayInfo.payVideoInfo = httpRequestManager.getDataObject();
                    if (PayInfo.payVideoInfo != null) {
                        dialogPay = SimplePayDialogFactory.createPayDialog(mActivity, 515);
                        if (dialogPay != null) {
                            dialogPay.setOwnerActivity(mActivity);
                            dialogPay.setOnDismissListener(listener);

                            // The vip-card dialog opened from the pay dialog gets the same dismiss
                            // listener, so closing either one runs the caller's cleanup.
                            final DialogInterface.OnDismissListener dismissListener = listener;
                            dialogPay.setPayResultCallback(new PayDialog.IPayResultCallback() {

                                @Override
                                public void onPayFailed() {
                                }

                                @Override
                                public void onPaySuccess() {
                                	if(mActivity != null) {
                                		mActivity.paySuccess();
                                	}
                                }

                                @Override
                                public void onSelectActivateVipCard() {
                                    showVipCardPwdDialog(dismissListener);
                                }

                                @Override
                                public void onPayFailed(String errorMsg) {
                                	if(mActivity != null) {
                                		mActivity.showToast(errorMsg);
                                	}
                                }

                            });

                            dialogPay.setLoginCallBack(new ILogin.ICallBack() {

                                @Override
                                public void onSuccess() {
                                	if(mActivity != null) {
                                		mActivity.loginSuccess();
                                	}
                                }

                                @Override
                                public void onFailed(LoginException e) {
                                    Logger.d(TAG, "login onFailed e=" + e);
                                }
                            });
                            try {
                                dialogPay.show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                @Override
                public void onFailed(String s) {
                	// A failed request clears the stored pay info so stale data from an earlier
                	// video is not used.
                	PayInfo.payVideoInfo = null;
                    Logger.d(TAG, "pay videoinfo failed:" + s);
                }
            });
        }
    }

    /**
     * Same flow as the other overload, but the caller supplies the payment and login callbacks. A
     * payload whose code is -1 is also not shown. A failed request here leaves the stored pay info
     * as it was.
     */
    public void showPayDialog(final DialogInterface.OnDismissListener listener, final PayDialog.IPayResultCallback payResultCallback, final ILogin.ICallBack loginCallback) {
        if (mActivity != null) {
        	if(dialogPay != null && dialogPay.isShowing()) {
        		Logger.d(TAG, "showPayDialog: pay dialog is showing already!");
        		return;
        	}
        	
        	if(TextUtils.isEmpty(PlayData.getVid())) {
        		return;
        	}
        	
            CommUtil.requestPayVideoInfo(PlayData.getVid(), new IHttpRequest.IHttpRequestCallBack<PayInfo.PayVideo>() {
                @Override
                public void onSuccess(HttpRequestManager<PayInfo.PayVideo> httpRequestManager) {
                    Logger.d(TAG, "pay videoinfo suceess:" + httpRequestManager.getDataString());
                    PayInfo.payVideoInfo = httpRequestManager.getDataObject();
                    // The dialog is built only for a non-null payload whose code is not -1.
                    if (PayInfo.payVideoInfo != null && PayInfo.payVideoInfo.code != -1) {
                        dialogPay = SimplePayDialogFactory.createPayDialog(mActivity, 515);
                        if (dialogPay != null) {
                            dialogPay.setOwnerActivity(mActivity);
                            dialogPay.setOnDismissListener(listener);

                            dialogPay.setPayResultCallback(payResultCallback);

                            dialogPay.setLoginCallBack(loginCallback);
                            try {
                                dialogPay.show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                @Override
                public void onFailed(String s) {
                    Logger.d(TAG, "pay videoinfo failed:" + s);
                }
            });
        }
    }

    /**
     * When, after login, the stored pay info has display template 1 and the user is VIP, the video
     * counts as paid. The pay dialog closes without running its dismiss listener, and a success
     * toast is shown.
     */
    private void onLoginSuccess() {
        if (PayInfo.payVideoInfo != null && PayInfo.payVideoInfo.result != null
                && PayInfo.payVideoInfo.result.display_template == 1 && YoukuTVBaseApplication.IS_VIP) { // 登录之后发现是免费vip片
            if (mActivity != null) {
            	mActivity.paySuccess();
            }
            // The listener is cleared before dismissing so the data-destroying dismiss listener
            // set in showDialogByCode does not run once the video is treated as paid.
            clearPayDialogOnDismissListener();
            dismissPayDialog();
            showToast(YoukuTVBaseApplication.getStr(R.string.pay_dialog_login_success_in_player));
        }
    }

    /**
     * The reference is nulled so the next showPayDialog builds a fresh dialog.
     */
    public void dismissPayDialog() {
        if (dialogPay != null) {
            dialogPay.dismiss();
            dialogPay = null;
        }
    }

    public void clearPayDialogOnDismissListener() {
        if (dialogPay != null) {
            dialogPay.setOnDismissListener(null);
        }
    }

    private void showPauseAD() {
        logMsg("showPauseAD");
        if (mActivity != null) {
            mActivity.showPauseAD();
        }
    }
    
    private void dismissPauseAD() {
        logMsg("dismissPauseAD");
        if (mActivity != null) {
            mActivity.dismissPauseAD();
        }
    }
    
    private boolean isPauseAdShowing() {
        boolean showing = false;
        if (mActivity != null) {
            showing = mActivity.isPauseAdShowing();
        }
        logMsg("isPauseAdShowing " + showing);
        return showing;
    }

    /**
     * The settings data provider is initialised before the dialog is built. On dismiss, the pause
     * ad is shown again only if it was showing when the menu opened.
     */
    protected PlayerSettingDialog createPlayerSettingDialog() {
        SettingDialogDataProvider.init(mActivity);
        final PlayerSettingDialog dialog = newPlayerSettingDialog();
        dialog.setOwnerActivity(mActivity);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                boolean enableOnDismiss = dialog.isEnableOnDismiss();
                logMsg("createPlayerSettingDialog enableOnDismiss=" + enableOnDismiss);
                if (enableOnDismiss) {
                    showPauseAD();
                }   
            }
        });
        
        return dialog;
    }
    
    protected PlayerSettingDialog newPlayerSettingDialog() {
        return new PlayerSettingDialog(mActivity, CommUtil.getDialogStyleTheme(mActivity));
    }

    /**
     * The listener is removed first so this dismissal does not reshow the pause ad. The dialog is
     * then cleared and dropped, and the next menu key builds a new one.
     */
    public void resetSettingDialog() {
        if (dialogSetting != null) {
            dialogSetting.setOnDismissListener(null);
            dialogSetting.dismiss();
            dialogSetting.clear();
            dialogSetting = null;
        }
    }

    public void dismissExitDialog() {
        if (dialogExit != null) {
            dialogExit.dismiss();
        }
    }

    public boolean isExitDialogShowing() {
        return (dialogExit != null && dialogExit.isShowing());
    }

    /**
     * Each call builds a new exit dialog and replaces dialogExit. The spinner is hidden first, and
     * both the cancel callback and the cancel listener route to onCancelOfExitDialog.
     */
    public void showExit() {
        setVisibilityWithAnimation(layoutLoading, View.GONE);
        dialogExit = createExitDialog();
        dialogExit.setCancelable(true);
        dialogExit.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                onCancelOfExitDialog();
            }
        });

        dialogExit.show();
    }

    /**
     * The plain dialog is used for multiscreen, offline, live or show-less videos. Otherwise the
     * dialog with recommendations is used, where a recommendation click opens that show's detail
     * page.
     */
    protected Dialog createExitDialog() {
        Dialog exitDialog = null;
        if (isFromMultiscreenInteractive() || !Util.hasInternet() || isLiveVideo() || TextUtils.isEmpty(PlayData.getVideoInfo().showid)) {
            exitDialog =  DialogManager.showDialog(mActivity, DialogManager.PLAYER_EXIT, new BaseDialog.ButtonCallback() {
                @Override
                public void callback(int btnStringId) {
                    switch (btnStringId) {
                    case DialogInterface.BUTTON_POSITIVE:
                        onEnsureOfExitDialog();
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        onCancelOfExitDialog();
                        break;
                    }
                }
            });
        } else {
            PlayerExitDialog playerExitDialog = new PlayerExitDialog(mActivity, CommUtil.getDialogStyleTheme(mActivity));
            exitDialog = playerExitDialog;
            playerExitDialog.setDialogCallback(new PlayerExitDialog.DialogCallback() {
                @Override
                public void onEnsure() {
                    onEnsureOfExitDialog();
                }

                @Override
                public void onCancel() {
                    onCancelOfExitDialog();
                }

                @Override
                public void onRecommendClick(View view) {
                    Logger.d(TAG, "view=" + view);
                    if (view != null) {
                        onRecommendClickOfExitDialog(view.getTag());
                    }
                }
            });
        }
        
        return exitDialog;
    }

    /**
     * Marks playback complete, cancels the dialog, clears the screen, drops every pending handler
     * message and runnable, and then asks the activity to end.
     */
    protected void onEnsureOfExitDialog() {
        if (mActivity != null) {
            mActivity.setComplete(true);
        }
        // This is cleared before cancel() because cancel fires onCancelOfExitDialog, which would
        // otherwise resume playback on the way out.
        doPause = false;
        if (dialogExit != null) {
            dialogExit.cancel();
        }
        setStateExit(); // 清空之前的播放界面，让切换集数时的动画效果更好。
        if (mHandler != null) {
            // Removing everything cancels pending hide timers, the delayed spinner and queued
            // seeks, so none of them runs after TO_END.
            mHandler.removeCallbacksAndMessages(null);
            mHandler.sendEmptyMessage(TO_END);
        }
    }

    /**
     * Resumes playback only if the overlay paused it for this dialog, then brings back the spinner
     * if loading was still in progress.
     */
    protected void onCancelOfExitDialog() {
        Logger.d(TAG, "onCancelOfExitDialog doPause=" + doPause);
        if (doPause) {
            doPause = false;
            if (mActivity != null) {
                mActivity.play();
            }
        }
        Logger.d(TAG, "onCancelOfExitDialog needToReshowLoading=" + needToReshowLoading);
        if (needToReshowLoading) {
            setVisibilityWithAnimation(layoutLoading, View.VISIBLE);
        }
    }

    /**
     * Items without data are logged and ignored, and only ShowRelatedItem tags are handled.
     * Playback is ended as if the user confirmed exit before the detail page is opened.
     */
    private void onRecommendClickOfExitDialog(Object data) {
        if (data == null) {
            Logger.e(TAG, "the data of the recommend view is empty !!!");
            return;
        }
        
        if (data instanceof ShowRelated.ShowRelatedItem) {
            String showid = ((ShowRelated.ShowRelatedItem)data).showid;
            Logger.d(TAG, "onRecommendClickOfExitDialog showid=" + showid);
            onEnsureOfExitDialog();
            startDetailActivity(showid);
        }
    }

    /**
     * A page reference tag is set on the activity before launch so the detail page records where
     * it came from.
     */
    private void startDetailActivity(String showid) {
        if (mActivity != null) {
            // UT统计
            TVBaseActivity.PageRef pageRef = new TVBaseActivity.PageRef();
            pageRef.tag = "PLAYER_EXIT_RECOMMEND_VV";
            mActivity.setCurPageRef(pageRef);
            // 启动详情页面
            Intent intent = new Intent();
            // The package-name prefix chooses which of the two detail activity class names is
            // launched.
            if (mActivity.getPackageName().startsWith("com.youku")) {
                intent.setClassName(mActivity, "com.youku.tv.ui.activity.DetailActivity");
            } else {
                intent.setClassName(mActivity, "com.cibn.tv.ui.activity.DetailActivity");
            }
            intent.putExtra("showid", showid);
            mActivity.startActivityWithPageRef(intent);
        }
    }

    /**
     * This and the method below toggle the logo progress bar around data requests. INVISIBLE keeps
     * its layout space.
     */
    private void showLoadingLayoutOnRequestData() {
        CommUtil.setVisibilityOfView(findViewById(R.id.logo_ProgressBar), View.VISIBLE);
    }

    private void goneLoadingLayoutOnExcepetion() {
        CommUtil.setVisibilityOfView(findViewById(R.id.logo_ProgressBar), View.INVISIBLE);
    }

    /**
     * Shows the no-network dialog (code 100). Its negative button ends playback, and the positive
     * button does nothing here.
     */
    public void showNoNetworkPanelOnRequestData() {
        Logger.d(TAG, "DialogManager.NO_NETWORK");
        goneLoadingLayoutOnExcepetion();
        DialogManager.showDialog(mActivity, 100, new BaseDialog.ButtonCallback() {
            @Override
            public void callback(int btnStringId) {
                switch (btnStringId) {
                    case DialogInterface.BUTTON_NEGATIVE:
                        finishOnException();
                        break;
                }
            }
        });
    }

    /**
     * The logo progress bar stays up for serial sources and for codes -201 and -207. The dialog is
     * shown in every case.
     */
    public void showRequestDataFailedPanel(int code) {
        if (mActivity != null
                && !mActivity.isFromSerial()
                && (code != -201)
                && (code != -207)
        ) {
            goneLoadingLayoutOnExcepetion();
        }
        showDialogByCode(code);
    }

    /**
     * Routes a play code to a dialog. Codes that CommUtil.isFCode rejects, other than 800, get the
     * generic retry/exit dialog. Everything else is matched below: -105 and -107 ask for a
     * password, -206 and 800 show the QR prompt, -201 and -207 open payment, and the rest get the
     * failed dialog.
     */
    public void showDialogByCode(final int code) {
        Logger.d(TAG, "showDialogByCode " + code);
        // 不是F码的
        if (!CommUtil.isFCode(code) && code != 800) {
            // This dialog is kept in dialogRequestDataFailed so onRealVideoStart and destroy can
            // dismiss it.
            dialogRequestDataFailed = DialogManager.showDialog(mActivity, code, new BaseDialog.ButtonCallback() {
                    @Override
                    public void callback(int btnStringId) {
                        switch (btnStringId) {

                            case DialogInterface.BUTTON_NEGATIVE:
                                finishOnException();
                                break;
                            case DialogInterface.BUTTON_POSITIVE:
                                // A retry shows the progress bar again and requests the play data
                                // anew. The negative button ends playback.
                                showLoadingLayoutOnRequestData();
                                if (mActivity != null) {
                                    mActivity.getRequestDataForPlayer().request();
                                }
                                break;
                        }
                    }
                });
        } else if (code == -105 || code == -107) {
            // A new password dialog is built for each code that reaches this branch.
            createPasswordDialog(code).show();
        } else if (code == -206 || code == 800) {
            // The QR prompt cannot be cancelled. Only code -206 marks a play error, and only -206
            // ends playback from the positive button; code 800 leaves the prompt with no action.
            boolean cancelable = false;
            if (code == -206) {
                isVipPromptPlayError = true;
            }
            // An earlier failure dialog is closed first, so only one is on screen.
            if (dialogRequestDataFailed != null && dialogRequestDataFailed.isShowing()) {
                dialogRequestDataFailed.dismiss();
            }
            dialogRequestDataFailed = DialogManager.showQRCodeDialog(mActivity,
                    PlayData.getVipPromptReason(),
                    PlayData.getVipPromptLink(),
                    cancelable,
                    new BaseDialog.ButtonCallback() {
                    @Override
                    public void callback(int btnStringId) {
                        switch (btnStringId) {
                            case DialogInterface.BUTTON_POSITIVE:
                                if (code == -206) {
                                    isVipPromptPlayError = false;
                                    finishOnException();
                                }
                                break;
                        }
                    }
                });
        } else if (code == -201 || code == -207) {
            // Closing the pay dialog, or the vip-card dialog opened from it, makes the activity
            // destroy its data with the current completion end state.
            final DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (mActivity != null) {
                        mActivity.destroyData_EndState(mActivity.getCompletionEndState());
                    }
                }
            };
            showPayDialog(dismissListener, new PayDialog.IPayResultCallback() {
                @Override
                public void onPaySuccess() {
                	if(mActivity != null) {
                		mActivity.paySuccess();
                	}
                }

                @Override
                public void onPayFailed() {
                }

                @Override
                public void onSelectActivateVipCard() {
                    showVipCardPwdDialog(dismissListener);
                }

                @Override
                public void onPayFailed(String errorMsg) {
                    showToast(errorMsg);
                }
            }, new ILogin.ICallBack() {

                @Override
                public void onSuccess() {
                    onLoginSuccess();
                }

                @Override
                public void onFailed(LoginException e) {
                    Logger.d(TAG, "login onFailed e=" + e);
                }
            });
        } else {
            // Codes not matched above fall back to the generic failed dialog.
            showFailedDilaog(code);
        }
    }

    /**
     * The positive button records the code as the play code. Subject sources then move on through
     * ON_COMPLETION, and all others end playback.
     */
    protected void showFailedDilaog(final int code) {
        dialogRequestDataFailed = DialogManager.showDialog(mActivity, code, new BaseDialog.ButtonCallback() {
            @Override
            public void callback(int btnStringId) {
                switch (btnStringId) {
                case DialogInterface.BUTTON_POSITIVE:
                    setPlayCode("" + code);
                    if (mActivity.isFromSubject()) {
                        mHandler.sendEmptyMessage(ON_COMPLETION);
                    } else {
                        finishOnException();
                    }
                    break;
                }
            }
        });
    }

    public void dismissRequestDataFailedDialog() {
        Logger.d(TAG, "dismissRequestDataFailedDialog, dialogRequestDataFailed:"
                + dialogRequestDataFailed);
        if (dialogRequestDataFailed != null) {
            dialogRequestDataFailed.dismiss();
        }
    }

    /**
     * Cancelling records the code and ends playback. Confirming shows the progress bar and
     * re-requests with the typed password. The message reads "password needed" for -105 and
     * "password wrong" for -107.
     */
    private PlayerPasswordDialog createPasswordDialog(final int code) {
        final PlayerPasswordDialog passwordDialog = new PlayerPasswordDialog(mActivity, CommUtil.getDialogStyleTheme(mActivity));
        passwordDialog.setCancelable(true);
        passwordDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Logger.d(TAG, "onCancel code=" + code);
                setPlayCode("" + code);
                finishOnException();
            }
        });
        passwordDialog.setDialogCallback(new PlayerPasswordDialog.PasswordDialogCallback() {
            @Override
            public void onClickBtnEnsure() {
                showLoadingLayoutOnRequestData();
                String password = passwordDialog.getPassword();
                Logger.d(TAG, "onClickBtnEnsure");
                if (mActivity != null) {
                    mActivity.getRequestDataForPlayer().requestWithPassword(password);
                }
            }
        });
        if (code == -105) {
            passwordDialog.setMessageResId(R.string.player_need_password);
        } else if (code == -107) {
            passwordDialog.setMessageResId(R.string.player_password_error);
        }
        return passwordDialog;
    }

    protected void setPlayCode(String playCode) {
        if (mActivity != null) {
            mActivity.setPlayCode(playCode);
        }
    }

    /**
     * All exception paths end by sending TO_END to the handler, which is skipped once destroy has
     * nulled it.
     */
    private void finishOnException() {

        if (mHandler != null) {
            mHandler.sendEmptyMessage(TO_END);
        }
    }

    /**
     * Call once when the player is torn down. Views are dropped first, then listeners and the
     * handler, then dialogs, timers, the related fragment and the animation manager.
     */
    public void destroy() {
        Logger.d(TAG, "destroy()");
        clearViews();
        clearListener();
        clearObject();
    }

    private void clearViews() {
        layoutVideoInfo = null;
        layoutLogo = null;
        layoutRetry = null;
        layoutLoading = null;
        layoutPauseForwardBackward = null;
        layoutPause = null;
        layoutForward = null;
        layoutBackward = null;
        layoutBottomBar = null;
    }

    /**
     * Nulling the handler here makes later postings and TO_END sends skip themselves.
     */
    private void clearListener() {
        bottomBarObserver = null;
        mFocusMoveListener = null;
        mHandler = null;
    }

    /**
     * Releases every owned object. The pending runnables themselves are not removed from the
     * handler; only the references are dropped.
     */
    private void clearObject() {
        if (bottomBar != null) {
            bottomBar.clear();
            bottomBar = null;
        }
        if (dialogExit != null) {
            dialogExit.dismiss();
            dialogExit = null;
        }
        if (dialogSetting != null) {
            dialogSetting.dismiss();
            dialogSetting = null;
        }
        // Callbacks and the dismiss listener are cleared before dismiss, so tearing down does not
        // trigger a payment result, a login result or the data-destroying dismiss logic.
        if (dialogPay != null) {
            dialogPay.setOnDismissListener(null);
            dialogPay.setPayResultCallback(null);
            dialogPay.setLoginCallBack(null);
            dialogPay.dismiss();
            dialogPay = null;
        }
        if (dialogRequestDataFailed != null) {
            dialogRequestDataFailed.dismiss();
            dialogRequestDataFailed = null;
        }
        mHandler = null;
        seekState = null;
        rHideBottomBar = null;
        rHideRelated = null;
        // The pending related request is cancelled only when the fragment is a RelatedFragment.
        // The fragment is not removed from the activity here; destroyRelatedFragment does that.
        if (mRelatedFragment != null) {
            if (mRelatedFragment instanceof RelatedFragment) {
                mRelatedFragment.cancelRelatedRequest();
            }
            mRelatedFragment = null;
        }

        if (mAnimationManager != null) {
            mAnimationManager.clear();
            mAnimationManager = null;
        }
        isVipPromptPlayError = false;
    }

    public BottomBar getBottomBar() {
        return bottomBar;
    }

    /**
     * False when the activity or its multiscreen helper is missing.
     */
    private boolean isFromMultiscreenInteractive() {
        return (mActivity != null && mActivity.getMultiScreenHelper() != null
                && mActivity.getMultiScreenHelper().isFromMultiscreenInteractive());
    }
    
    private boolean isLiveVideo() {
        return mActivity != null && mActivity.isLive();
    }

    /**
     * Sends -1 as the duration, which only takes effect if no duration was set yet for this video.
     * It reports the first frame to the activity if that has not happened.
     */
    private void setLiveVideoState() {
        updateBottomBarDuration(-1);
        if (!mActivity.isFirstFrameShowed()) {
            mActivity.onFirstFrameLoaded();
        }
    }
    
    /**
     * Removes the current related fragment from the activity.
     */
    public void destroyRelatedFragment() {
        // The removal is committed asynchronously, and the reference is dropped so
        // initRelatedFragment builds a new fragment.
        if (mRelatedFragment != null) {
            mActivity.getSupportFragmentManager().beginTransaction().remove(mRelatedFragment).commit();
            mRelatedFragment = null;
        }
    }
    
    protected void specialSerial(){
    }
    /**
     * Defaults to the play data's stored progress, and subclasses may supply another source.
     */
    protected int getProgressOfMediaDelegate() {
    	return PlayData.getProgress();
    }
}
