package com.youku.tv.ui.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;
import com.baseproject.utils.Util;
import com.youku.launcher.player.view.ChannelListDataProvider;
import com.youku.lib.InitData;
import com.youku.lib.YoukuTVBaseApplication;
import com.youku.lib.data.NetworkInfos;
import com.youku.lib.data.WeatherInfo;
import com.youku.lib.event.EventNetwork;
import com.youku.lib.event.EventWeather;
import com.youku.lib.event.UIMessageDispatchCenter;
import com.youku.lib.focuslayer.FocusUtil;
import com.youku.lib.support.v4.widget.ViewPager;
import com.youku.lib.widget.LoginDialog;
import com.youku.lib.widget.LoginStateListener;
import com.youku.lib.widget.MergeDataCallback;
import com.youku.lib.widget.YoukuHandler;
import com.youku.logger.utils.Logger;
import com.youku.tv.CrazyClicker;
import com.youku.tv.R;
import com.youku.tv.Youku;
import com.youku.tv.settings.SettingsActivity;
import com.youku.tv.settings.fragment.OptionsFragment;
import com.youku.tv.settings.fragment.PropertiesFragment;
import com.youku.tv.settings.service.WeatherService;
import com.youku.tv.settings.util.YouKuMap;
import com.youku.tv.stubs.impl.CallLoginDialogStubImpl;
import com.youku.tv.stubs.impl.SwitchMultiScreenStubImpl;
import com.youku.tv.util.Preference;
import java.util.ArrayList;
import java.util.HashMap;

public class HomeActivityWithViewPager extends BaseActivity {
    private static final String TAG = HomeActivityWithViewPager.class
            .getSimpleName();
    private BigDataStatHandler mBigDataStatHandler;
    private CrazyClicker mCrazyClicker;
    private FocusHistoryTracker mFocusHistoryTracker;
    private int mLastClickId;
    private LoginDialog mLoginDialog;
    private ImageView mMultiScreenIcon;
    private View mNewFocus;
    private View mOldFocus;
    private ViewPager mPager;
    private Adapter mPagerAdapter;
    private ArrayList<HomeBasePage> mPagerSpecs;
    protected boolean mPendingUpdate;
    private RefreshDataHandler mRefreshDataHandler;
    private View mToolBar;
    private ViewGroup mTopNavigatorContainer;
    private ImageView mWeatherIconView;
    private TextView mWeatherView;
    private ImageView mWifiIconView;
    private HomeCellOnClickListener topbarContainerListener;
    private boolean mForce = false;
    private Handler mHandler = new Handler();
    private boolean mFirstResume = true;
    private boolean mOnStop = false;
    private boolean mDeviceNameChanged = false;
    private String mConnectDeviceName = null;
    private int curentPosition = 0;
    private boolean channelListUpdated = false;

    /**
     * Shows the no-network dialog instead of the normal action when there is
     * no internet connection.
     */
    private abstract static class HomeCellOnClickListener implements View.OnClickListener {
        private BaseActivity baseActivity;

        public HomeCellOnClickListener(BaseActivity activity) {
            baseActivity = activity;
        }

        @Override
        public void onClick(View v) {
            // Connectivity is checked on every click, so the no-network dialog replaces the action
            // for as long as there is no internet.
            if (!Util.hasInternet()) {
                onNoNetWorkClick();
            } else {
                onNormalClick(v);
            }
        }

        public void onNoNetWorkClick() {
            baseActivity.showNoNetworkCancelDialog();
        }

        public abstract void onNormalClick(View view);
    }

    /**
     * Refreshes the home data every 30 minutes.
     */
    private static class RefreshDataHandler extends YoukuHandler<HomeActivityWithViewPager> {
        public RefreshDataHandler(HomeActivityWithViewPager activity) {
            super(activity);
        }

        @Override
        public void handleYKMessage(HomeActivityWithViewPager object, Message msg) {
            switch (msg.what) {
            case 0:
                object.updateHomeData();
                // The handler reposts itself, so the refresh repeats every 1,800,000 ms (30
                // minutes) once onCreate sends the first message.
                sendEmptyMessageDelayed(0, 1800000L);
                break;
            default:
                break;
            }
        }
    }

    @SuppressLint("InlinedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the ".extra_force" extra, false when absent.
        mForce = getIntent().getBooleanExtra(".extra_force", false);
        mCrazyClicker = new CrazyClicker(new CrazyClicker.Callback() {

            @Override
            public void onFireInTheHole() {
                Intent intent = new Intent(HomeActivityWithViewPager.this,
                        LogcatActivity.class);
                startActivity(intent);
            }
        });
        topbarContainerListener = new HomeCellOnClickListener(this) {
            @Override
            public void onNormalClick(View v) {
                switch (v.getId()) {
                case R.id.rl_search_layout:
                    mSearchListener.onClick(v);
                    break;

                case R.id.ll_multiscreen_container:
                    YoukuTVBaseApplication.umengStat(
                            HomeActivityWithViewPager.this, "CLICK_OPT",
                            "首页多屏");
                    Intent multiIntent = new Intent(
                            HomeActivityWithViewPager.this,
                            MultiScreenActivity.class);
                    Youku.startActivity(HomeActivityWithViewPager.this,
                            multiIntent);

                    Preference.setHasClickMultiscreen();
                    break;

                case R.id.ll_setting_container:
                    mSettingListener.onClick(v);
                    break;

                case R.id.ll_wifi_container:
                    YoukuTVBaseApplication.umengStat(
                            HomeActivityWithViewPager.this, "CLICK_OPT",
                            "首页网络");
                    Logger.e(TAG, "ll_wifi_container");
                    Intent wifi_SettingsActivity = new Intent(
                            HomeActivityWithViewPager.this,
                            SettingsActivity.class);
                    // Fragment id 1 opens the network settings. The weather entry below uses 2.
                    wifi_SettingsActivity.putExtra("show_fragment_id", 1);
                    Logger.e(
                            TAG,
                            "fragment id = "
                                    + wifi_SettingsActivity
                                            .getIntExtra("show_fragment_id", -3));
                    Youku.startActivity(HomeActivityWithViewPager.this,
                            wifi_SettingsActivity);

                    break;
                case R.id.ll_weather_container:
                    YoukuTVBaseApplication.umengStat(
                            HomeActivityWithViewPager.this, "CLICK_OPT",
                            "首页天气");
                    Logger.d(TAG, "onclick weather settings...");
                    Intent weather_SettingsActivity = new Intent(
                            HomeActivityWithViewPager.this,
                            SettingsActivity.class);
                    weather_SettingsActivity.putExtra("show_fragment_id", 2);
                    Logger.d(
                            TAG,
                            "fragment id = "
                                    + weather_SettingsActivity
                                            .getIntExtra("show_fragment_id", -3));
                    Youku.startActivity(HomeActivityWithViewPager.this,
                            weather_SettingsActivity);
                    break;

                default:
                    break;
                }
            }
        };

        mFocusHistoryTracker = new FocusHistoryTracker();
        mBigDataStatHandler = new BigDataStatHandler(InitData.getInstance(
                getApplication()).mBigData);

        mRefreshDataHandler = new RefreshDataHandler(this);

        initUi();
        sendStatistics();

        // Recorded after initUi and sendStatistics have run.
        Preference.setHasLaunch();

        mRefreshDataHandler.sendEmptyMessageDelayed(0, 1800000);

        mLoginDialog = new LoginDialog(this, R.style.login_dialog);
        mLoginDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        mLoginDialog.setLoginStateListener(new LoginStateListener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailed() {
            }
        });
        // All three merge outcomes refresh user info. When the user is then logged in, they reopen
        // the page stored in mLastClickId, so the target picked before the login dialog still
        // opens.
        mLoginDialog.setMergeDialogCallback(new MergeDataCallback() {

            @Override
            public void noMergeDialogShow() {
                updateUserInfo();

                if (Youku.isLogined) {

                    performUserCenterClick();
                }
            }

            @Override
            public void mergeDataSuccess() {
                updateUserInfo();

                if (Youku.isLogined) {
                    performUserCenterClick();
                }
            }

            @Override
            public void mergeDataCancel() {
                updateUserInfo();

                if (Youku.isLogined) {
                    performUserCenterClick();
                }
            }
        });

        // mPager must be non-null by this point. initUi is the only call before this line that
        // could set it.
        mPager.getViewTreeObserver().addOnGlobalFocusChangeListener(
                new ViewTreeObserver.OnGlobalFocusChangeListener() {

                    @Override
                    public void onGlobalFocusChanged(View oldFocus,
                            View newFocus) {
                        Logger.d(TAG, "onGlobalFocusChanged. oldFocus: "
                                + oldFocus + " newFocus: " + newFocus);

                        View newFocusColleage = FocusUtil
                                .findFocusColleagueUp(newFocus);

                        // Focus moving into the top navigator or the toolbar ends the focus
                        // history session. Moves between other views keep it open.
                        if (newFocus != null
                                && newFocusColleage != null
                                && (newFocusColleage == mTopNavigatorContainer || newFocusColleage == mToolBar)) {
                            mFocusHistoryTracker.endSession();
                        }

                        // Keeps the last two focused views, shifting the previous new focus into
                        // the old slot.
                        mOldFocus = mNewFocus;
                        mNewFocus = newFocus;
                    }
                });

        initFocusState();

        parseNetworkInfo(YoukuTVBaseApplication.mCurrNetwork);
        parseWeatherInfo(YoukuTVBaseApplication.mCurrWeather);

        startWeatherService();

        UIMessageDispatchCenter.getInstance().register(this);

        OptionsFragment.callLoginDialog = new CallLoginDialogStubImpl();
        PropertiesFragment.switchMultiscreen = new SwitchMultiScreenStubImpl();
        // Static hooks let the settings fragments call back into login and multi-screen handling.
        // They are set on every create and replace any earlier values.
        YoukuTVBaseApplication.sActivity = this;
        // channelListUpdated records only the latest result: true on success, false on failure.
        updateChannelListData();
    }

    private void updateChannelListData(){
        ChannelListDataProvider.instance().updateSourceData(new ChannelListDataProvider.SourceRequestListener() {
            @Override
            public void onSuccess() {
                Logger.i(TAG, "updateSourceData onSuccess");
                channelListUpdated = true;
            }

            @Override
            public void onFailed(String failedInfo) {
                Logger.i(TAG, "updateSourceData failed");
                channelListUpdated = false;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the register call in onCreate.
        UIMessageDispatchCenter.getInstance().unregister(this);
        // Clears the static reference set in onCreate so the destroyed activity is not kept
        // reachable.
        YoukuTVBaseApplication.sActivity = null;
    }

    public void onEventMainThread(EventWeather event){
        WeatherInfo mCurrWeather = event.getWeatherInfo();
        parseWeatherInfo(mCurrWeather);
    }

    public void onEventMainThread(EventNetwork event){
        NetworkInfos mCurrNetwork = event.getNetworkInfo();
        parseNetworkInfo(mCurrNetwork);
    }

    private void parseWeatherInfo(WeatherInfo mWeatherInfo){
        if (mWeatherInfo != null) {
            // With an empty temperature the info is set to "0" and the views keep their previous
            // text and icon.
            if (TextUtils.isEmpty(mWeatherInfo.temperature)) {
                mWeatherInfo.temperature = "0";
            } else {
                mWeatherView.setText(mWeatherInfo.temperature + "℃");
                // The night icon is used only for codes "00" and "01". Every other code gets the
                // day icon even at night. weather_code must be non-null when is_night is 1.
                if (mWeatherInfo.is_night == 1
                        && (mWeatherInfo.weather_code.equals("00") || mWeatherInfo.weather_code
                                .equals("01"))) {
                    mWeatherIconView
                            .setImageResource(YouKuMap
                                    .getWeatherNightIcon(mWeatherInfo.weather_code));
                } else {
                    mWeatherIconView
                            .setImageResource(YouKuMap
                                    .getWeatherDayIcon(mWeatherInfo.weather_code));
                }
            }
        }
    }

    private void parseNetworkInfo(NetworkInfos mNetworkInfo){
        if(mNetworkInfo != null){
            // Disconnected takes precedence over ethernet, and ethernet over wifi. Both visibility
            // branches set the same icon. If no flag is set, the icon is left as it was.
            if (mNetworkInfo.networkDisconnected) {
                if (mWifiIconView.getVisibility() == View.VISIBLE) {
                    mWifiIconView.setImageResource(R.drawable.selector_wifi_disconnect_icon);
                } else {
                    mWifiIconView.setImageResource(R.drawable.selector_wifi_disconnect_icon);
                }
            } else if (mNetworkInfo.ethernetConnected) {
                if (mWifiIconView.getVisibility() == View.VISIBLE) {
                    mWifiIconView.setImageResource(R.drawable.selector_ethernet_icon);
                } else {
                    mWifiIconView.setImageResource(R.drawable.selector_ethernet_icon);
                }
            } else if (mNetworkInfo.wifiConnected) {
                if (mWifiIconView.getVisibility() == View.VISIBLE) {
                    mWifiIconView.setImageResource(R.drawable.selector_wifi_icon);
                } else {
                    mWifiIconView.setImageResource(R.drawable.selector_wifi_icon);
                }
            }
        }
    }

    /**
     * 初始化默认的焦点状态 
     */
    private void initFocusState() {

        int showFocusPosition = 0;

        // The top navigator needs at least one child, otherwise getChildAt returns null.
        mTopNavigatorContainer.getChildAt(showFocusPosition).setSelected(true);
        mTopNavigatorContainer.getChildAt(showFocusPosition).requestFocus();
    }

    private void onUserCenterClick(View v) {
        String whichUi = "";
        switch (mLastClickId) {
        case R.id.user_center_nav_login:
            whichUi = "登录";
            break;
        case R.id.user_center_nav_my_favour:
            whichUi = "我的收藏";
            break;
        case R.id.user_center_nav_watch_history:
            whichUi = "观看记录";
            break;
        case R.id.user_center_nav_my_subscribe:
            whichUi = "我的订阅";
            break;
        case R.id.user_center_nav_my_recommend:
            whichUi = "为我推荐";
            break;
        case R.id.user_center_nav_my_upload:
            whichUi = "我的上传";
            break;
        default:
            break;
        }
        Youku.umengStat(this, "USER_CENTER_CLICK", whichUi);
        HashMap<String, String> param = new HashMap<String, String>();
        // Statistics failures are caught, so a bad page index or missing spec can never block the
        // navigation below.
        try {
            param.put("频道", mPagerSpecs.get(curentPosition).getContentViewTitle());
            param.put("类型", whichUi);
            YoukuTVBaseApplication.umengStat(this,"home_action", param);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mLastClickId = v.getId();
        // The cases fall through on purpose. A logged-in login click opens member details. A
        // logged-out click on login, subscribe or upload shows the login dialog. A logged-in click
        // on subscribe or upload goes on to performUserCenterClick.
        switch (mLastClickId) {
        case R.id.user_center_nav_login:
            if (Youku.isLogined) {
                Intent infoIntent = new Intent(this,
                        MemberDetailActivity.class);
                infoIntent.putExtra("UserInfo",
                        InitData.getInstance(getApplication()).mUserInfor);
                startActivityWithPageRef(infoIntent);
                break;
            }
        case R.id.user_center_nav_my_subscribe:
        case R.id.user_center_nav_my_upload:
            if (!Youku.isLogined) {
                mLoginDialog.show();
                break;
            }
        case R.id.navigator_2:
        case R.id.user_center_nav_my_favour:
        case R.id.user_center_nav_my_recommend:
            performUserCenterClick();
            break;

        case R.id.user_center_nav_watch_history:
            mHistoryListener.onClick(v);
            break;

        default:
            break;
        }
    }

    protected void performUserCenterClick() {
        Intent intent = new Intent();
        switch (mLastClickId) {
        case R.id.navigator_2:
        case R.id.user_center_nav_my_favour:
            intent = new Intent(this, UserFavoriteActivity.class);
            break;
        case R.id.user_center_nav_my_subscribe:
            intent.setClass(this, SubscriptActivity.class);
            break;
        case R.id.user_center_nav_my_recommend:
            intent = new Intent(this, RecommendActivity.class);
            break;
        case R.id.user_center_nav_my_upload:
            intent = new Intent(this, MyUploadActivity.class);
            break;
        default:
            break;
        }
        Logger.d(TAG, "performUserCenterClick(). id: " + mLastClickId);
        // The intent is never null here. Its component stays null for ids with no target page,
        // such as the login entry, so those ids start nothing.
        if (intent != null && intent.getComponent() != null) {
            startActivityWithPageRef(intent);
        }
    }

    @SuppressLint("NewApi")
    @Override
    protected void onResume() {
        super.onResume();
        Logger.d(TAG, "onResume");
        mOnStop = false;
        if (mDeviceNameChanged) {
            mDeviceNameChanged = false;
            showTip(mConnectDeviceName, true);
        }

        if (mPager.getCurrentItem() == 0) {// 只有首页可见才有大数据统计
            mBigDataStatHandler.onUiShow();
        }

        // The first resume follows onCreate, so the user info refresh is skipped then and only
        // runs on later returns to this activity.
        if (!mFirstResume) {
            updateUserInfo();
        }
        mFirstResume = false; 
        // The flag is cleared only after the update, so a pending update survives until the next
        // resume.
        if (mPendingUpdate) {
            updateViewPagerDataIfNecessary();
            mPendingUpdate = false;
        }

        // On these device models the pager's layer type is toggled, ending on a software layer.
        // The last call decides the final type.
        if((Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB 
                && "ideatv K91".equalsIgnoreCase(Build.MODEL))
                || "MagicBox1s".equalsIgnoreCase(Build.MODEL)
                || "MagicBox".equalsIgnoreCase(Build.MODEL)
                || "M8_SDK1.0".equalsIgnoreCase(Build.MODEL)) {
            mPager.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            mPager.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            mPager.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            mPager.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        startMultiScreenCoreService();
        binderYoukuCoreService();

        // Posted to the view's queue so the tip check runs after onResume returns, not during it.
        mMultiScreenIcon.post(new Runnable() {

            @Override
            public void run() {
                checkIfNeedToShowTip();
            }
        });

        showBootupDialog();
    }

    private void showBootupDialog() {
        if(Youku.canShowBootupDialog() && mHandler != null) {
            mHandler.postDelayed(rShowBootupDialog, Youku.DELAY_SHOW_BOOTUP_DIALOG);
        }
    }

    private void startWeatherService() {
        Intent i = new Intent(getApplicationContext(), WeatherService.class);
        startService(i);
    }

    private void updateUserInfo() {
        Logger.i(TAG, "updateUserInfo()");
        InitData data = InitData.getInstance(getApplication());
        data.updateUserData(new InitData.UpdateUserInfoListener() {
            @Override
            public void onUpdate(int whichData) {
                Logger.i(TAG,
                        "new use info data is ready, try update UI.");
                // whichData is ignored. Any user data update refreshes both the user centre page
                // and its navigator item.
                mPagerAdapter.updateUserCenterPageData();
                mPagerAdapter.updateNavigatorItem();
            }

            @Override
            public void onUpdateError() {
                Logger.w(TAG, "onUpdateError on update user info.");
            }
        });
    }

    protected void updateViewPagerDataIfNecessary() {
        Logger.i(TAG, "updateViewPagerDataIfNecessary");
        int count = mPagerAdapter.getCount();
        boolean[] updated = new boolean[count];

        int changedMask = InitData.getInstance(getApplication()).mChangedData;

        if ((changedMask & 2) == 2) {
            updated[0] = true;
            mPagerAdapter.updateRecommendPageData();
        }

        if ((changedMask & 4) == 4) {
            updated[1] = true;
            updated[2] = true;
            mPagerAdapter.updateChannelPageData();
            mPagerAdapter.updateTopPageData();
        }

        if ((changedMask & 8) == 8) {
            updated[0] = true;
            mPagerAdapter.updateRecommendPageData();
        }

        if ((changedMask & 1) == 1) {
            updated[3] = true;
            mPagerAdapter.updateUserCenterPageData();
        }

        if ((changedMask & 16) == 16) {
            updated[4] = true;
            mPagerAdapter.updateAppData();
        }

        // The recommend page and the specific channel page are refreshed on every call, whatever
        // the mask holds.
        mPagerAdapter.updateRecommendPageData();

        mPagerAdapter.updateSpecificChannelPageData();
    }

    @Override
    protected void cookieInvalidate() {
        super.cookieInvalidate();
        // After the cookie becomes invalid, the user info and user centre views are reloaded.
        updateUserInfo();
    }

    private String getScreenPixels() {
        DisplayMetrics dm = new DisplayMetrics();  
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        String res = (int)(dm.widthPixels) + "x" + (int)(dm.heightPixels);
        return res;

    }

    private String getScreenInfo() {
        DisplayMetrics dm = new DisplayMetrics();  
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        String res = dm.widthPixels + "x" + dm.heightPixels+"_"+dm.densityDpi;
        return res;

    }

    private String getHWRange(double mem) {
        // Divides by 1000 and rounds, so mem = 1536000 gives 1536 and the "1500-2000" bucket.
        // Anything below 500 (a value of 0 after rounding) yields "0". A negative mem falls into
        // the "under 500" bucket.
        long value = Math.round((mem/1000));
        String range = "";
        if(value == 0) {
            range = "0";
        }else if(value < 500) {
            range = "小于500";
        }else if(value >= 500 && value < 1000) {
            range = "500-1000";
        }else if(value >= 1000 && value < 1500) {
            range = "1000-1500";
        }else if(value >= 1500 && value < 2000) {
            range = "1500-2000";
        }else {
            range = "2000+";
        }
        return range;

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mPager.getCurrentItem() == 0) {// 只有首页可见才有大数据统计
            mBigDataStatHandler.onUiHide();
        }
        // Once the activity has paused, mHandler is null for good, so showBootupDialog only
        // schedules the dialog before the first pause.
        if(mHandler != null) {
            // Drops a pending bootup dialog so it cannot show while the activity is in the
            // background.
            mHandler.removeCallbacks(rShowBootupDialog);
            mHandler = null;
        }
    }

    @Override
    protected void onStop() {
        // The flag is set before super.onStop runs.
        mOnStop = true;
        super.onStop();
    }
}
