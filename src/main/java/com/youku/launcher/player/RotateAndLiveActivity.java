/*
 * Runs a full-screen TV player that plays either rotating-program channels or live channels, and
 * switches between them as the user changes channel with the remote or picks one from a channel
 * list overlay. Key events drive two hidden overlay fragments, the channel list and the bottom
 * menu, whose visibility is tracked in two boolean flags that the key handling and the handler
 * both read. Channel changes from any source go through changeChannelAndSignal, which records
 * watch time, stores the channel in ChannelPreference, and then either swaps the signal-source
 * fragment or hands the channel to the rotate player. For live channels it fetches the schedule,
 * then recommendations and poster bitmaps, and posts a delayed handler message that opens a
 * recommendation dialog. A network broadcast receiver and a weak-referenced handler feed messages
 * back that resume rotation after connectivity returns and reset the double-back exit flag.
 */
package com.youku.launcher.player;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.baseproject.utils.Profile;
import com.baseproject.utils.Util;
import com.baseproject.volley.VolleyError;
import com.baseproject.volley.toolbox.ImageLoader;
import com.youku.launcher.lib.BaseActivity;
import com.youku.launcher.lib.YoukuTVBaseApplication;
import com.youku.launcher.lib.data.LiveRecStar;
import com.youku.launcher.lib.data.LiveRecommendations;
import com.youku.launcher.lib.data.RotateVideo;
import com.youku.launcher.lib.data.RotateVideos;
import com.youku.launcher.lib.data.SignalSourceType;
import com.youku.launcher.lib.data.SubChannel;
import com.youku.launcher.lib.service.RotateAndLiveService;
import com.youku.launcher.lib.util.ChannelPreference;
import com.youku.launcher.player.utils.HandleBottomFragmentListener;
import com.youku.launcher.player.utils.NetworkHelper;
import com.youku.launcher.player.utils.OftenseeDataManager;
import com.youku.launcher.player.utils.RotateSettingHelper;
import com.youku.launcher.player.view.ChannelListDataProvider;
import com.youku.launcher.player.view.ChannelListFragment;
import com.youku.launcher.player.view.LiveRecommendDialog;
import com.youku.launcher.player.view.RotateToast;
import com.youku.logger.utils.Logger;

import java.lang.ref.WeakReference;

/**
 * Fragments are not kept in fields; each method looks them up again by tag through the support
 * fragment manager, so fragments the manager restores after recreation are reused instead of
 * duplicated.
 */
public class RotateAndLiveActivity extends BaseActivity {

    private static final String TAG = RotateAndLiveActivity.class.getSimpleName();
    /**
     * Extra keys read by startRotateOrLive; the two string values are stored in ChannelPreference,
     * and the channel id selects the starting channel.
     */
    public static final String INTENT_VV_FROM = "vv_from";
    public static final String INTENT_CATEGORY = "rotate_category";
    public static final String INTENT_ROTATE_CHANNEL_ID = "rotate_rotate_channel_id";

    /**
     * Carries the int value of a SignalSourceType; a missing extra falls back to DEFAULT.
     */
    public static final String INTENT_ROTATE_OR_LIVE = "rotate_or_live";
    private static final String ROTATE_FRAGMENT_TAG = "rotate_player_fragment_tag";
    private static final String LIVE_FRAGMENT_TAG = "live_source_fragment_tag";
    private static final String VL_FRAGMENT_TAG = "video_list_fragment_tag";
    private static final String VB_FRAGMENT_TAG = "video_bottom_fragment_tag";

    private SubChannel mCurrentSubChannel;
    private SignalSourceType mCurrentSignalSourceType;
    /**
     * What values each handled by RotateAndLiveHandler.handleMessage.
     */
    private static final int MSG_GET_NET_WORK_STATUS = 0;
    private static final int MSG_SHOW_LIVE_RECOMMENDATION = 1;
    private static final int MSG_EXIT_TIMEOUT = 2;
    /**
     * The first network broadcast after registration only updates the shared network info and
     * never posts a resume message.
     */
    private boolean mIsFirstCheck = true;
    /**
     * Reassigned each time a transaction begins, because a FragmentTransaction can be committed
     * only once.
     */
    private FragmentTransaction mTransaction;
    /**
     * While an up or down key is held, its repeated down events change channel at most once per
     * 500 ms.
     */
    private static final long LONG_PRESS_SPACE = 500;
    /**
     * Event time of the last channel switch from the up or down key; 0 means no key is held, so
     * the next press switches at once.
     */
    private long mLongPressStamp;
    private CheckNetWorkReceiver mCheckNetWorkReceiver;
    private RotateAndLiveHandler mRotateAndLiveHandler;
    /**
     * Set by the first Back press and cleared by MSG_EXIT_TIMEOUT after EXIT_TIMEOUT ms; a second
     * Back while it is set finishes the activity.
     */
    private boolean mIsExit;
    private static final int EXIT_TIMEOUT = 2000;

    /**
     * Start of the current channel's viewing stretch; recordWatchTime measures from here and then
     * resets it.
     */
    private long mCurrentChannelEnterTime = 0;
    private int mLiveHdmiIndex = -1;
    private LiveRecommendDialog mDialog;
    /**
     * Poster bitmaps for the recommendation dialog, filled asynchronously by getImage and cleared
     * before each new recommendation request.
     */
    private Bitmap mBitmapLiveRecStar;
    private Bitmap mBitmapLiveRecMovie;
    /**
     * The dialog is aimed one minute (60,000 ms) before the show ends, and it is scheduled only if
     * that moment is at least 120,000 ms away. With 10 minutes left, 600,000 - 60,000 = 540,000
     * qualifies; with 2.5 minutes left, 90,000 does not.
     */
    private static final int LIVE_RECOMMENDATION_IN_ADVANCE = 1 * 60 * 1000;
    private static final int LIVE_RECOMMENDATION_REMAINING_TIME =
            LIVE_RECOMMENDATION_IN_ADVANCE * 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fragments are added before any channel change so lookups by tag can find them. The
        // handler exists before the receiver can post to it, and the stored channel and enter time
        // are set before the first channel change.
        super.onCreate(savedInstanceState);
        initUI();
        getRotateAndLiveHandler();
        registerReceiver();
        mCurrentSubChannel = ChannelPreference.getSubChannel();
        mCurrentChannelEnterTime = System.currentTimeMillis();
        startRotateOrLive();
        loadOftenseeData();
    }

    private void initUI() {
        setContentView(R.layout.activity_rotate_and_live);
        initFragment();
    }

    /**
     * Pressing Home finishes the activity instead of leaving it in the background, so onDestroy
     * records the last watch time.
     */
    @Override
    protected void homeKeyHook() {
        super.homeKeyHook();
        this.finish();
    }

    /**
     * Loaded once at start and cleared in onDestroy.
     */
    private void loadOftenseeData() {
        OftenseeDataManager.instance().loadData();
    }

    /**
     * Adds the channel list and bottom menu in one transaction, both hidden, or reuses instances
     * the manager already holds. The callbacks are attached after the commit to whichever instance
     * was found or created, so restored fragments are wired up too.
     */
    @SuppressLint("CommitTransaction")
    private void initFragment() {
        mTransaction = getSupportFragmentManager().beginTransaction();
        ChannelListFragment channelFragment = (ChannelListFragment) getSupportFragmentManager()
                .findFragmentByTag(VL_FRAGMENT_TAG);
        if (channelFragment == null) {
            channelFragment = new ChannelListFragment();
            mTransaction.add(com.youku.launcher.player.R.id.vl_fragment,
                    channelFragment, VL_FRAGMENT_TAG);
            Logger.d("player_test", "initFragment create video list fragment");
        } else {
            Logger.d("player_test", "initFragment video list fragment is not null");
        }
        mTransaction.hide(channelFragment);

        VideoMenuFragment bottomMenuFragment = (VideoMenuFragment) getSupportFragmentManager()
                .findFragmentByTag(VB_FRAGMENT_TAG);
        if (bottomMenuFragment == null) {
            bottomMenuFragment = new VideoMenuFragment();
            mTransaction.add(com.youku.launcher.player.R.id.vb_fragment,
                    bottomMenuFragment, VB_FRAGMENT_TAG);
            Logger.d("player_test", "initFragment create video bottom fragment");
        } else {
            Logger.d("player_test", "initFragment video bottom fragment is not null");
        }
        mTransaction.hide(bottomMenuFragment);
        mTransaction.commit();

        // The bottom menu reports close requests and launch actions through this listener.
        bottomMenuFragment.setCloseListener(mHandleBottomFragmentListener);
        channelFragment.setCallBack(new ChannelListFragment.FragmentCallBack() {

            @Override
            public void changeChannel(SubChannel subChannel) {
                // A null channel is ignored, and the list stays open.
                if (subChannel != null) {
                    // 并非重复点击才切换频道
                    if (!subChannel.channel_id.equals(ChannelPreference.getChannelID())) {
                        changeChannelAndSignal(subChannel, true);
                    }
                    // The list closes whether or not the channel actually changed.
                    finishFragment();
                }

            }

            @Override
            public void finishFragment() {
                hideChannelFragment();
            }
        });
    }

    /**
     * Bottom-menu callbacks. Three of them start activities through ACTION_VIEW or action intents
     * instead of acting inside this screen.
     */
    private HandleBottomFragmentListener mHandleBottomFragmentListener = new HandleBottomFragmentListener(){

        @Override
        public void onCallback() {
            hideBottomFragment();
        }

        @Override
        public void callCibn(String showID,String videoId) {
            String scheme = "cykew";
            String detail = "detail";
            String url = scheme + "://" + detail + "?showid=" + showID+"&videoid="+videoId;
            Logger.d(TAG,"callCIBN url:"+url);
            Intent intentPlayVip = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(url));
            startActivity(intentPlayVip);
        }

        @Override
        public void callCibnActor(LiveRecStar star) {
            String scheme = "cykew";
            String starpagedetail = "star_page_detail";
            Intent starPageIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(scheme + "://" + starpagedetail + "?starname=" + star.personname + "&starid="
                            + star.personid));
            startActivity(starPageIntent);
        }

        @Override
        public void callIntentAction(String action) {
            // The action string comes straight from the menu and is sent as an implicit intent.
            Intent settingIntent = new Intent(action);
            startActivity(settingIntent);
        }
    };

    /**
     * Listens for connectivity changes and Wi-Fi signal-strength changes; onDestroy unregisters
     * the receiver.
     */
    private void registerReceiver() {
        mCheckNetWorkReceiver = new CheckNetWorkReceiver(this);
        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(WifiManager.RSSI_CHANGED_ACTION);
        registerReceiver(mCheckNetWorkReceiver,intentFilter);
    }

    /**
     * Static, and holds the activity only weakly, so a pending registration does not keep a
     * destroyed activity alive.
     */
    public static class CheckNetWorkReceiver extends BroadcastReceiver {

        private WeakReference<RotateAndLiveActivity> mOutActivity;

        CheckNetWorkReceiver(RotateAndLiveActivity outActivity) {
            mOutActivity = new WeakReference<RotateAndLiveActivity>(outActivity);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Once the activity has been collected, broadcasts are ignored.
            RotateAndLiveActivity outActivity = mOutActivity.get();
            if (outActivity != null) {
                String action = intent.getAction();
                if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)
                        || WifiManager.RSSI_CHANGED_ACTION.equals(action)) {
                    // 获取网络状态，包括有线、无线是否连接
                    YoukuTVBaseApplication.mCurrNetwork = NetworkHelper.getInstance(context)
                            .getNetworkInfos();
                    Logger.i(TAG, "CheckNetWorkReceiver action is " + action);
                    Logger.i(TAG, "CheckNetWorkReceiver " + YoukuTVBaseApplication.mCurrNetwork);
                    // A connectivity receiver is given the current state right after it registers,
                    // so that first delivery is skipped.
                    if (outActivity.mIsFirstCheck) {
                        Logger.d(TAG, "CheckNetWorkReceiver first check");
                        outActivity.mIsFirstCheck = false;
                    } else {
                        // Only a wired or wireless connection schedules a resume. Removing the
                        // message before reposting collapses a burst of broadcasts into one
                        // attempt 2 s after the last one: broadcasts at 0, 0.5 and 1.0 s give a
                        // single message at 3.0 s.
                        if (YoukuTVBaseApplication.mCurrNetwork.ethernetConnected
                                || YoukuTVBaseApplication.mCurrNetwork.wifiConnected) {
                            outActivity.getRotateAndLiveHandler().removeMessages
                                    (MSG_GET_NET_WORK_STATUS);
                            outActivity.getRotateAndLiveHandler().sendEmptyMessageDelayed(
                                    MSG_GET_NET_WORK_STATUS, 2 * 1000);
                        }
                    }
                }
            }
        }
    }

    /**
     * Enter or D-pad center opens the channel list only when no overlay is showing. Menu toggles
     * the bottom menu unless the channel list is up. Back closes overlays first and otherwise runs
     * the double-press exit, and is acted on at key up only. All other keys reach super, and so do
     * up and down after they change channel.
     */
    @Override
    public boolean dispatchKeyEvent(@NonNull KeyEvent event) {
        Logger.d(TAG, "dispatchKeyEvent code:" + event.getKeyCode());
        // While an overlay is showing, Enter falls through to super so the focused fragment
        // receives it.
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER)
                && !channelFragmentIsShowing && !bottomFragmentIsShowing) {
            showChannelFragment();
        } else {
            if ((event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN)
                    && !channelFragmentIsShowing && !bottomFragmentIsShowing) {
                // The returned flag is not used; these events still reach super through the last
                // branch below.
                dispatchKeyEventForChannelChanging(event);
            }
            if (event.getAction() == KeyEvent.ACTION_DOWN
                    && event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
                if (!channelFragmentIsShowing) {
                    if (bottomFragmentIsShowing) {
                        hideBottomFragment();
                    } else {
                        showBottomFragment();
                        // The player's own bottom bar is hidden so it does not sit under the menu.
                        YoukuTVPlayerFragment playerFragment = (YoukuTVPlayerFragment) getSupportFragmentManager()
                                .findFragmentByTag(ROTATE_FRAGMENT_TAG);
                        if (playerFragment != null) {
                            playerFragment.hideBottomBar();
                        }
                    }
                }
            } else if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                if (channelFragmentIsShowing) {
                    hideChannelFragment();
                } else if (bottomFragmentIsShowing) {
                    hideBottomFragment();
                } else if (!mIsExit) {
                    RotateToast toast = new RotateToast(this);
                    toast.showToast(getResources().getString(R.string.confirm_quit_rotate));
                    mIsExit = true;
                    mRotateAndLiveHandler.sendEmptyMessageDelayed(MSG_EXIT_TIMEOUT, EXIT_TIMEOUT);
                } else {
                    this.finish();
                }
            } else {
                return super.dispatchKeyEvent(event);
            }
        }

        return true;
    }
    @Override
    protected void onDestroy() {
        // Removing the handler's callbacks and messages keeps a delayed recommendation or resume
        // from running after destruction.
        super.onDestroy();
        if (mCheckNetWorkReceiver != null) {
            unregisterReceiver(mCheckNetWorkReceiver);
            mCheckNetWorkReceiver = null;
        }
        if (mRotateAndLiveHandler != null) {
            mRotateAndLiveHandler.removeCallbacksAndMessages(null);
            mRotateAndLiveHandler = null;
        }
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
        if (mBitmapLiveRecStar != null) {
            mBitmapLiveRecStar = null;
        }
        if (mBitmapLiveRecMovie != null) {
            mBitmapLiveRecMovie = null;
        }
        // Has to run before mCurrentSubChannel is cleared, or the last channel's time is not
        // credited.
        recordWatchTime();
        mCurrentSubChannel = null;
        OftenseeDataManager.instance().clearData();
        ChannelListDataProvider.instance().clear();
        clearResource();
    }

    private void clearResource(){
        mHandleBottomFragmentListener = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Throttles held keys. A first press switches at once; key repeats switch again only once more
     * than 500 ms has passed since the last switch, measured by event time; key up resets the
     * stamp. Repeats at 0, 50, ..., 550 ms switch at 0 and 550. Returns true for up and down
     * events.
     */
    private boolean dispatchKeyEventForChannelChanging(KeyEvent event) {
        boolean consumed = true;
        long stamp = event.getEventTime();

        switch (event.getAction()) {
            case KeyEvent.ACTION_DOWN:
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                        if (0 == mLongPressStamp || (stamp - mLongPressStamp > LONG_PRESS_SPACE)) {
                            mLongPressStamp = stamp;
                            toPreviousChannel();
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        if (0 == mLongPressStamp || (stamp - mLongPressStamp > LONG_PRESS_SPACE)) {
                            mLongPressStamp = stamp;
                            toNextChannel();
                        }
                        break;
                    default:
                        consumed = false;
                        break;
                }
                break;
            case KeyEvent.ACTION_UP:
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                        mLongPressStamp = 0;
                        break;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        mLongPressStamp = 0;
                        break;
                    default:
                        consumed = false;
                        break;
                }
                break;
            default:
                consumed = false;
                break;
        }

        return consumed;
    }

    private void toPreviousChannel() {
        // Without a current channel, nothing happens. Moving to the previous channel passes
        // isNext false.
        if (mCurrentSubChannel == null) {
            return;
        }
        // The lookup uses the block position as well as the id. A null result still goes to
        // changeChannelAndSignal, which then restarts the current signal source.
        SubChannel subChnnel = ChannelPreference.getPreviousSubChannel(mCurrentSubChannel.channel_id, mCurrentSubChannel.blockPosition);
        changeChannelAndSignal(subChnnel, false);
    }

    /**
     * Mirror of toPreviousChannel, stepping forward and passing isNext true.
     */
    private void toNextChannel() {
        if (mCurrentSubChannel == null) {
            return;
        }
        SubChannel subChannel = ChannelPreference.getNextSubChannel(mCurrentSubChannel.channel_id, mCurrentSubChannel.blockPosition);
        changeChannelAndSignal(subChannel, true);
    }

    /**
     * Returns null until a rotate player has been added; showBottomFragment then refuses to open
     * the menu for a rotate channel.
     */
    private RotateSettingHelper getRotateSettingHelper() {
        YoukuTVPlayerFragment rotateFragment = (YoukuTVPlayerFragment) getSupportFragmentManager()
                .findFragmentByTag(ROTATE_FRAGMENT_TAG);
        if (rotateFragment == null) {
            // 还没有加入Fragment直接返回空
            return null;
        }
        return rotateFragment.getRotateSettingHelper();
    }

    /**
     * Mirrors the channel list's visibility. dispatchKeyEvent and the handler read it, so showing
     * and hiding must go through the two methods below.
     */
    private boolean channelFragmentIsShowing = false;
    @SuppressLint("CommitTransaction")
    private void showChannelFragment() {
        Logger.d(TAG, "showChannelFragment");
        ChannelListFragment channelFragment = (ChannelListFragment) getSupportFragmentManager().findFragmentByTag(VL_FRAGMENT_TAG);
        if (channelFragment == null) {
            Logger.i(TAG, "showChannelFragment channelFragment = null");
        } else {
            mTransaction = getSupportFragmentManager().beginTransaction();
            mTransaction.show(channelFragment);
            mTransaction.commit();
            channelFragmentIsShowing = true;
            channelFragment.showInit();
            YoukuTVPlayerFragment playerFragment = (YoukuTVPlayerFragment) getSupportFragmentManager()
                    .findFragmentByTag(ROTATE_FRAGMENT_TAG);
            if (playerFragment != null) {
                playerFragment.hideBottomBar();
            }
        }
    }
    @SuppressLint("CommitTransaction")
    private void hideChannelFragment() {
        Logger.d(TAG, "hideChannelFragment");
        ChannelListFragment channelFragment = (ChannelListFragment) getSupportFragmentManager().findFragmentByTag(VL_FRAGMENT_TAG);
        if (channelFragment == null) {
            Logger.i(TAG, "showChannelFragment channelFragment = null");
        } else {
            mTransaction = getSupportFragmentManager().beginTransaction();
            mTransaction.hide(channelFragment);
            mTransaction.commit();
            channelFragmentIsShowing = false;
            channelFragment.hideInit();
        }
    }
    private boolean bottomFragmentIsShowing = false;

    /**
     * Dismisses any recommendation dialog, then fills the menu for the current channel's type
     * before showing it. A rotate channel needs the player's setting helper; a live channel gets
     * the cached recommendations, which may be null. Any other type, or a missing helper, returns
     * without showing anything or setting the flag.
     */
    @SuppressLint("CommitTransaction")
    private void showBottomFragment() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        RotateSettingHelper rotateSettingHelper = getRotateSettingHelper();
        if (mCurrentSubChannel == null) {
            Logger.e(TAG, "showBottomFragment current subchannel is null");
            return;
        }
        VideoMenuFragment bottomFragment = (VideoMenuFragment) getSupportFragmentManager()
                .findFragmentByTag(VB_FRAGMENT_TAG);
        if (bottomFragment == null) {
            Logger.i(TAG, "showChannelFragment channelFragment = null");
        } else {
            if (mCurrentSubChannel.type == SignalSourceType.ROTATE) {
                if (rotateSettingHelper != null) {
                    bottomFragment.fillRotateSetting(rotateSettingHelper);
                } else {
                    return;
                }
            } else if (mCurrentSubChannel.type == SignalSourceType.LIVE) {
                LiveRecommendations recommendation = ChannelListDataProvider.instance().getLiveRecommendations();
                if (recommendation == null) {
                    Logger.i(TAG, "recommendation is null");
                } else {
                    Logger.i(TAG, "recommendation " + recommendation.status);
                }
                bottomFragment.fillLiveMenu(recommendation);
            } else {
                Logger.i(TAG, "unknow subchannel type");
                return;
            }
            Logger.i(TAG, "show bottom menu fragment");
            mTransaction = getSupportFragmentManager().beginTransaction();
            mTransaction.show(bottomFragment);
            mTransaction.commit();
            bottomFragment.initAnim();
            bottomFragmentIsShowing = true;
        }
    }
    @SuppressLint("CommitTransaction")
    private void hideBottomFragment() {
        VideoMenuFragment bottomFragment = (VideoMenuFragment) getSupportFragmentManager()
                .findFragmentByTag(VB_FRAGMENT_TAG);
        if (bottomFragment == null) {
            Logger.i(TAG, "showChannelFragment channelFragment = null");
        } else {
            mTransaction = getSupportFragmentManager().beginTransaction();
            mTransaction.hide(bottomFragment);
            mTransaction.commit();
            bottomFragmentIsShowing = false;
        }
    }

    /**
     * Reads the source type, vv_from and category from the launching intent and stores the last
     * two in ChannelPreference. A channel id of at least three characters selects that channel in
     * the OTHERS block. Otherwise a null channel makes changeChannelAndSignal restart the source
     * type from the intent: a DEFAULT intent with no id resolves to the stored channel, or to the
     * default rotate channel.
     */
    private void startRotateOrLive() {
        Intent intent = getIntent();
        int type = intent.getIntExtra(INTENT_ROTATE_OR_LIVE, SignalSourceType.DEFAULT.value());
        mCurrentSignalSourceType = SignalSourceType.valueOf(type);
        Logger.d(TAG, "startRotateOrLive handle intent mCurrentSignalSourceType is " + mCurrentSignalSourceType);
        String vvFrom = intent.getStringExtra(INTENT_VV_FROM);
        String category = intent.getStringExtra(INTENT_CATEGORY);
        ChannelPreference.setVvFrom(vvFrom);
        ChannelPreference.setCategory(category);
        String channelId = intent.getStringExtra(INTENT_ROTATE_CHANNEL_ID);
        if (channelId != null && channelId.length() >= 3) {
            changeChannelAndSignal(ChannelPreference.getSubChannel(channelId, SubChannel.ChannelBlockPosition.OTHERS), true);
        } else {
            changeChannelAndSignal(null, true);
        }
    }


    /**
     * Records the type first. DEFAULT is resolved instead of shown. A stored LIVE channel goes
     * back through changeChannelAndSignal; because DEFAULT differs from LIVE, that calls
     * switchSignalSource(LIVE) and then changeLiveChannel.
     */
    private void switchSignalSource(SignalSourceType signalSourceType) {
        Logger.d(TAG, "@switchSignalSource signalSourceType is " + signalSourceType);
        mCurrentSignalSourceType = signalSourceType;
        if (SignalSourceType.LIVE == signalSourceType) {
            switch2Live();
        } else if (SignalSourceType.ROTATE == signalSourceType) {
            switch2Rotate();
        } else if (SignalSourceType.DEFAULT == signalSourceType) {
            if (ChannelPreference.getSubChannel() != null) {
                changeChannelAndSignal(ChannelPreference.getSubChannel(), true);
            } else {
                startRotateWithDefaultChannel();
            }
        }
    }
    @SuppressLint("CommitTransaction")
    private void switch2Rotate() {
        Logger.d(TAG, "@switch2Rotate");
        mTransaction = getSupportFragmentManager().beginTransaction();
        YoukuTVPlayerFragment player = (YoukuTVPlayerFragment) getSupportFragmentManager()
                .findFragmentByTag(ROTATE_FRAGMENT_TAG);
        if (player == null) {
            player = new YoukuTVPlayerFragment();
            mTransaction.add(R.id.rotate_player_fragment, player, ROTATE_FRAGMENT_TAG);
        }
        mTransaction.show(player);
        Fragment liveSourceFragment = getSupportFragmentManager().findFragmentByTag(
                LIVE_FRAGMENT_TAG);
        if (liveSourceFragment != null) {
            mTransaction.hide(liveSourceFragment);
        }
        mTransaction.commit();
    }

    @SuppressLint("CommitTransaction")
    private void switch2Live() {
        Logger.d(TAG, "@switch2Live");
        mTransaction = getSupportFragmentManager().beginTransaction();
        if (mLiveHdmiIndex < 0) {
            Logger.d(TAG, "@switch2Live live hdmi index illegal!");
        }
        YoukuTVPlayerFragment player = (YoukuTVPlayerFragment) getSupportFragmentManager()
                .findFragmentByTag(ROTATE_FRAGMENT_TAG);
        if (player != null) {
            mTransaction.hide(player);
        }
        mTransaction.commit();
    }

    /**
     * Called for MSG_GET_NET_WORK_STATUS; it resumes only when the player reports that rotation
     * stopped on a network error.
     */
    public void resumeRotate() {
        YoukuTVPlayerFragment player = (YoukuTVPlayerFragment) getSupportFragmentManager()
                .findFragmentByTag(ROTATE_FRAGMENT_TAG);
        if (player != null && player.isRotateWithoutNetworkError()) {
            Logger.d(TAG, "@resumeRotate by CheckNetWorkReceiver");
            player.resumeRotate();
        }
    }

    private void startRotateWithDefaultChannel() {
        Logger.d(TAG, "startRotateWithDefaultChannel ");
        switch2Rotate();
        // Commit is asynchronous, so the pending add has to run now for the lookup below to find
        // the new player.
        getSupportFragmentManager().executePendingTransactions();
        YoukuTVPlayerFragment player = (YoukuTVPlayerFragment) getSupportFragmentManager()
                .findFragmentByTag(ROTATE_FRAGMENT_TAG);
        if (player != null) {
            player.changeRotateChannel(null);
        }
    }
    /**
     * Passes the channel and step direction to the rotate player and does nothing if no player
     * exists.
     */
    private void changeRotateChannel(SubChannel subChannel, boolean isNext) {
        Logger.d(TAG, "changeRotateChannel name=" + subChannel.channel_name +
                "id=" + subChannel.channel_id);
        YoukuTVPlayerFragment player = (YoukuTVPlayerFragment) getSupportFragmentManager()
                .findFragmentByTag(ROTATE_FRAGMENT_TAG);
        if (player != null) {
            player.setDataWhenChangeChannel(subChannel, isNext, null);
        }
    }
    private void changeLiveChannel(final SubChannel subChannel, final boolean isNext) {
        Logger.d(TAG, "changeLiveChannel");
        // Cancels any recommendation scheduled for the previous live channel before requesting
        // this channel's schedule.
        getRotateAndLiveHandler().removeMessages
                (MSG_SHOW_LIVE_RECOMMENDATION);
        ChannelListDataProvider.instance().updateLiveVideos(subChannel.channel, new RotateAndLiveService.RotateVideosListener() {
            @Override
            public void onFailed() {

            }

            @Override
            public void onSuccess(RotateVideos rotateVideos) {
                // The request is asynchronous, so the response is dropped if the user has since
                // moved to another channel.
                if (mCurrentSubChannel == null || TextUtils.isEmpty(mCurrentSubChannel.channel_id)) {
                    Logger.d(TAG, "get mCurrentSubChannel with error");
                    return;
                }
                if (!mCurrentSubChannel.channel_id.equals(subChannel.channel_id)) {
                    Logger.d(TAG, "current channel has been changed during request live videos data");
                    return;
                }
                if (rotateVideos == null || rotateVideos.results.size() <= 0
                        || rotateVideos.currentIndex < 0) {
                    Logger.d(TAG, "updateLiveVideos rotateVideos is null");
                    return;
                }
                Logger.d(TAG, "updateLiveVideos onSuccess");
                RotateVideo currentVideo = rotateVideos.results.get(rotateVideos.currentIndex);
                // Treated as milliseconds, since liveRecTime becomes a handler delay. With
                // end_time - currentPos = 300,000, liveRecTime is 240,000 and a recommendation is
                // requested.
                long showRemainingTime = currentVideo.end_time - currentVideo.currentPos;
                long liveRecTime = showRemainingTime - LIVE_RECOMMENDATION_IN_ADVANCE;
                if (liveRecTime >= LIVE_RECOMMENDATION_REMAINING_TIME) {
                    getLiveRecommendation(currentVideo, subChannel.channel_id, liveRecTime);
                }
            }
        });
    }

    /**
     * Credits watch time to the outgoing channel before replacing it, persists the new channel,
     * and cancels or clears the previous channel's recommendation state. A new type swaps the
     * signal source; the same type changes channel within it. A null channel restarts the current
     * source type.
     */
    private void changeChannelAndSignal(SubChannel subChannel, final boolean isNext) {
        if (subChannel != null) {
            Logger.d(TAG, "changeChannelAndSignal name=" + subChannel.channel_name +
                    "id=" + subChannel.channel_id + " type=" + subChannel.type);
            recordWatchTime();
            mCurrentSubChannel = subChannel;
            ChannelPreference.putSubChannel(subChannel);
            getRotateAndLiveHandler().removeMessages
                    (MSG_SHOW_LIVE_RECOMMENDATION);
            ChannelListDataProvider.instance().setLiveRecommendations(null);
            // A change of type to ROTATE only swaps fragments here; a change to LIVE also starts
            // the live schedule request.
            if (mCurrentSignalSourceType != subChannel.type) {
                switchSignalSource(subChannel.type);
                if (SignalSourceType.LIVE == subChannel.type) {
                    changeLiveChannel(subChannel, isNext);
                }
            } else {
                if (SignalSourceType.ROTATE == subChannel.type) {
                    changeRotateChannel(subChannel, isNext);
                } else if (SignalSourceType.LIVE == subChannel.type) {
                    changeLiveChannel(subChannel, isNext);
                }
            }
        } else {
            Logger.d(TAG, "changeChannelAndSignal subChannel is null \n " +
                    "SignalSourceType is " + mCurrentSignalSourceType);
            switchSignalSource(mCurrentSignalSourceType);
        }
    }

    private void recordWatchTime() {
        long duration = System.currentTimeMillis() - mCurrentChannelEnterTime;
        // Only stretches longer than 25 minutes (1,500,000 ms) are recorded. The enter time resets
        // on every call. So the duration covers only the current channel, and is credited to it.
        mCurrentChannelEnterTime = System.currentTimeMillis();
        // mCurrentChannelEnterTime already holds the current time here, so the stamp passed is the
        // moment the stretch ended.
        if (duration > OftenseeDataManager.MIN_DURATION && mCurrentSubChannel != null) {
            OftenseeDataManager.instance().recordData(mCurrentSubChannel, duration, mCurrentChannelEnterTime);
        }
    }

    /**
     * Created lazily, so the receiver and the channel callbacks can obtain it no matter which of
     * them runs first.
     */
    public RotateAndLiveHandler getRotateAndLiveHandler() {
        if (mRotateAndLiveHandler == null) {
            mRotateAndLiveHandler = new RotateAndLiveHandler(this);
        }
        return mRotateAndLiveHandler;
    }

    /**
     * Static with a weak reference, so queued messages do not keep the activity alive. Messages
     * that arrive after it is collected are dropped, and exceptions are printed instead of
     * reaching the looper.
     */
    public static class RotateAndLiveHandler extends Handler {
        private WeakReference<RotateAndLiveActivity> activityWeakReference;

        public RotateAndLiveHandler(RotateAndLiveActivity activity) {
            activityWeakReference = new WeakReference<RotateAndLiveActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                RotateAndLiveActivity activity = activityWeakReference.get();
                if (activity != null) {
                    switch (msg.what) {
                        case MSG_GET_NET_WORK_STATUS:
                            // Network recovery matters only while the rotate source is active.
                            if (activity.mCurrentSignalSourceType == SignalSourceType.ROTATE) {
                                Logger.d(TAG, "SignalSourceType is ROTATE, so try to resume rotate");
                                activity.resumeRotate();
                            }
                            break;
                        case MSG_SHOW_LIVE_RECOMMENDATION:
                            // If an overlay is showing when the time comes, the dialog is skipped
                            // and not rescheduled.
                            if (!activity.bottomFragmentIsShowing && !activity.channelFragmentIsShowing) {
                                activity.showLiveRecommendationDialog();
                            }
                            break;
                        case MSG_EXIT_TIMEOUT:
                            activity.mIsExit = false;
                            break;
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClickDialogRetry() {

    }

    @Override
    public void onClickDialogCancel() {

    }
    /**
     * Clears both posters so the previous show's images are never shown. With no connection it
     * returns without a request. On a response for the channel that is still current, it caches
     * the recommendations for the bottom menu, starts poster loads for the first star and first
     * show, and schedules the dialog liveRecTime ms later.
     */
    private void getLiveRecommendation(RotateVideo rotateVideo, final String channelID, final long liveRecTime) {
        Logger.d(TAG, "getLiveRecommendation for " + rotateVideo.title);
        mBitmapLiveRecMovie = null;
        mBitmapLiveRecStar = null;
        if (!Util.hasInternet()) {
            Logger.d(TAG, "getLiveRecommendation no network");
            return;
        }
        RotateAndLiveService mRotateService = new RotateAndLiveService();
        ChannelListDataProvider.instance().setLiveRecommendations(null);
        mRotateService.getLiveRecommendationsTask(rotateVideo.title,
                rotateVideo.star_info, 20, rotateVideo.genre, rotateVideo.type,
                new RotateAndLiveService.LiveRecListener() {

                    @Override
                    public void onSuccess(LiveRecommendations livecommendations) {
                        if (mCurrentSubChannel == null || TextUtils.isEmpty(mCurrentSubChannel.channel_id)) {
                            Logger.d(TAG, "get mCurrentSubChannel with error");
                            return;
                        }
                        // Same stale-response guard as in changeLiveChannel, keyed on the channel
                        // id captured at request time.
                        if (!mCurrentSubChannel.channel_id.equals(channelID)) {
                            Logger.d(TAG, "current channel has been changed during request live recommendation data");
                            return;
                        }
                        Logger.d(TAG, "getLiveRecommendation onSuccess");
                        if (livecommendations != null) {
                            ChannelListDataProvider.instance().setLiveRecommendations(livecommendations);
                            if (livecommendations.star_info != null && livecommendations.star_info.results.size() > 0) {
                                getImage(livecommendations.star_info.results.get(0).getPoster(),LiveRecommendDialog.RecommendType.STAR);
                            }
                            if (livecommendations.recommdate_show != null && livecommendations.recommdate_show.results.size() > 0) {
                                getImage(livecommendations.recommdate_show.results.get(0).getPoster(), LiveRecommendDialog.RecommendType.MOVIE);
                            }
                            // The poster loads are still running at this point; the dialog later
                            // uses whichever bitmaps have arrived by then.
                            getRotateAndLiveHandler().sendEmptyMessageDelayed(MSG_SHOW_LIVE_RECOMMENDATION, liveRecTime);
                        } else {
                            Logger.d(TAG, "getLiveRecommendation null");
                        }
                    }

                    @Override
                    public void onFailed() {
                        Logger.d(TAG, "getLiveRecommendation onFailed");
                    }
                });
    }

    /**
     * Empty URLs are skipped. Volley's ImageLoader may call onResponse right away with a null
     * bitmap when the image is not cached and call it again once it loads, so only non-null
     * bitmaps are stored, by recommendation type.
     */
    private void getImage(String url, final LiveRecommendDialog.RecommendType type) {
        Logger.d(TAG, "getImage type = " + type + " & url = " + url);
        if (!TextUtils.isEmpty(url)) {
            Profile.getImageLoader().get(url, new ImageLoader.ImageListener() {

                @Override
                public void onErrorResponse(VolleyError error) {

                }

                @Override
                public void onResponse(ImageLoader.ImageContainer imageContainer, boolean isImmediate) {
                    if (imageContainer != null && imageContainer.getBitmap() != null) {
                        if (LiveRecommendDialog.RecommendType.STAR == type) {
                            mBitmapLiveRecStar = imageContainer.getBitmap();
                            Logger.d(TAG, "getImage STAR success");
                        } else if (LiveRecommendDialog.RecommendType.MOVIE == type) {
                            mBitmapLiveRecMovie = imageContainer.getBitmap();
                            Logger.d(TAG, "getImage MOVIE success");
                        }
                    }

                }
            });
        }
    }

    /**
     * Needs at least one poster; the missing one is passed as null. The dialog is kept in mDialog
     * so the bottom menu and onDestroy can dismiss it.
     */
    private void showLiveRecommendationDialog(){
        if(null == mBitmapLiveRecStar && null == mBitmapLiveRecMovie){
            Logger.d(TAG,"showLiveRecommendationDialog no available bitmap");
            return;
        }
        mDialog = new LiveRecommendDialog(this, mBitmapLiveRecStar, mBitmapLiveRecMovie);
        mDialog.show();
        Logger.d(TAG,"showLiveRecommendationDialog");
    }
}
