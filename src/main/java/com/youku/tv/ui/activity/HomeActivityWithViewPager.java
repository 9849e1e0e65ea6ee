/*
 * Runs a TV home screen: a toolbar of search, settings, multiscreen, network and weather entries
 * sits above a pager whose pages are built from layout templates and filled from the shared
 * InitData data. onCreate builds the toolbar, the page list and a navigator row with one item per
 * page, then sets up focus tracking, a half-hourly data refresh, event registration and the
 * weather service. Each onResume starts and binds the multiscreen service, whose callback lets a
 * remote device search, switch channels, change volume or exit. Each page object creates its
 * content when the adapter instantiates it and refills it through updateContentView whenever new
 * data arrives, while FocusHistoryTracker and FocusUtil remember focus moves inside pages. A back
 * press inside a page returns focus to the navigator, and two back presses within five seconds
 * from the first navigator item exit.
 */
package com.youku.tv.ui.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.os.RemoteException;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.baseproject.network.HttpIntent;
import com.baseproject.network.HttpRequestManager;
import com.baseproject.network.IHttpRequest;
import com.baseproject.utils.Profile;
import com.baseproject.utils.Util;
import com.baseproject.volley.toolbox.ImageLoader;
import com.baseproject.volley.toolbox.NetworkImageView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.youku.launcher.player.RotateAndLiveActivity;
import com.youku.launcher.player.view.ChannelListDataProvider;
import com.youku.lib.AppConfig;
import com.youku.lib.InitData;
import com.youku.lib.YoukuTVBaseApplication;
import com.youku.lib.data.Initial;
import com.youku.lib.data.NetworkInfos;
import com.youku.lib.data.PlayHistory;
import com.youku.lib.data.RecommendAppInfo;
import com.youku.lib.data.RecommendAppInfos;
import com.youku.lib.data.WeatherInfo;
import com.youku.lib.event.EventNetwork;
import com.youku.lib.event.EventWeather;
import com.youku.lib.event.UIMessageDispatchCenter;
import com.youku.lib.focuslayer.FocusUtil;
import com.youku.lib.focuslayer.TvAnimationFocusLayout;
import com.youku.lib.focuslayer.TvAnimatorFocusLayout;
import com.youku.lib.http.URLContainer;
import com.youku.lib.service.PlayHistoryService;
import com.youku.lib.support.v4.widget.ViewPager;
import com.youku.lib.ui.TVBaseActivity;
import com.youku.lib.ui.ViewBlockHelper;
import com.youku.lib.util.ViewUtil;
import com.youku.lib.util.YoukuUtil;
import com.youku.lib.vo.BigData;
import com.youku.lib.vo.Recommend20Entity;
import com.youku.lib.vo.RecommendApp;
import com.youku.lib.vo.SpecifiChannelEntity;
import com.youku.lib.vo.TopEntity;
import com.youku.lib.vo.UserInfo;
import com.youku.lib.widget.LoginDialog;
import com.youku.lib.widget.LoginStateListener;
import com.youku.lib.widget.MergeDataCallback;
import com.youku.lib.widget.TopBarLoginStatus;
import com.youku.lib.widget.YoukuHandler;
import com.youku.lib.widget.selectdialog.SelectDialogFactory;
import com.youku.lib.youkumultiscreen.GlobalCommandType;
import com.youku.lib.youkumultiscreen.TVActivityHelper;
import com.youku.logger.utils.Logger;
import com.youku.multiscreensdk.tvserver.aidl.IModel;
import com.youku.multiscreensdk.tvserver.aidl.IRemoteMultiScreenService;
import com.youku.newplayer.multiscreen.MultiscreenService;
import com.youku.player.YoukuTVNewPlayerActivity;
import com.youku.statistics.StatUtils;
import com.youku.tv.CrazyClicker;
import com.youku.tv.R;
import com.youku.tv.Youku;
import com.youku.tv.app.allappscomponent.adapter.RecommendAppsAdapter;
import com.youku.tv.app.allappscomponent.core.AppsComponentService;
import com.youku.tv.app.allappscomponent.core.IAppExcutorObserver;
import com.youku.tv.app.allappscomponent.data.App;
import com.youku.tv.app.allappscomponent.sort.IAdapterContainer;
import com.youku.tv.app.allappscomponent.utils.CollectionUtil;
import com.youku.tv.service.YoukuRecommendAppService;
import com.youku.tv.settings.SettingsActivity;
import com.youku.tv.settings.fragment.OptionsFragment;
import com.youku.tv.settings.fragment.PropertiesFragment;
import com.youku.tv.settings.service.WeatherService;
import com.youku.tv.settings.util.Utils;
import com.youku.tv.settings.util.YouKuMap;
import com.youku.tv.stubs.impl.CallLoginDialogStubImpl;
import com.youku.tv.stubs.impl.SwitchMultiScreenStubImpl;
import com.youku.tv.util.Preference;
import com.youku.tv.util.UTAnalyticsUtils;
import com.youku.tv.util.YoukuMSGlobalUtil;
import com.youku.tv.widget.HorizontalScrollView_Donut;
import com.youku.tv.widget.RecommendAppDialog;
import java.io.ByteArrayOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Home screen with a toolbar (search, settings, multiscreen, wifi, weather) above a view pager.
 * When search has focus, the box widens and the item labels collapse. When a toolbar item gains
 * focus while collapsed, the labels and icons expand again.
 * Home screen built on a ViewPager, with one navigator item per page in a top bar. Navigator child
 * index and pager position are kept equal, so either can be used to find the other.
 * Home screen whose pager pages build and fill their own content views.
 */
public class HomeActivityWithViewPager extends BaseActivity {
	private static final String TAG = HomeActivityWithViewPager.class.getSimpleName();
	private static final boolean RECYCLE_BITMAP_IN_SCROLLVIEW = false;
	/**
	 * Aliases R.id.home_top_bar, the view-tag key under which page cells store their data object
	 * (a show, channel, top list, sub-channel or big-data entry); the click listeners read the
	 * object back from the same key to decide where to go.
	 */
	protected static final int TAG_DATA = R.id.home_top_bar;
	/**
	 * Same text as the literal key onCreate reads; when the launching intent sets it to true,
	 * initViewPager discards the normal pages and the pager holds only the app page.
	 */
	public static final String EXTRA_FORCE = ".extra_force";
	public static final String TEMPERATURE_POSFIX = "℃";
	/**
	 * Keys into InitData's navigator title map; initViewPager looks up the same literals to title
	 * the recommend, all-channel and app pages, and an empty result falls back to each page's
	 * default title.
	 */
	public static final String TYPE_HOME_PAGE = "homepage";
	public static final String TYPE_ALL_CHANNEL = "all_channel";
	public static final String TYPE_APP = "app";
	/**
	 * Status text the recommend-app response must carry before its interval, timestamp and dialog
	 * are acted on; checkShowRecommendAppDialog compares against the same literal.
	 */
	private static final String REQUEST_SUCCESS = "success";
	private static final boolean ENABLE_DYNAMIC_VIEWPAGER_NUMBER = false;
	private static final boolean REMEMBER_FOCUS_PATH_HISTORY = true;
	private static final boolean DEBUG_REFRESH_HOME_DATA = false;
	private static final boolean DEBUG_DYNAMIC_VIEWPAGER_NUMBER = false;
	private static final boolean DEBUG_GC = false;
	private static final boolean DEBUG_FOCUS_PATH = false;
	private static final boolean LOAD_IMAGE = true;
	private static final boolean RECYCLE_BITMAP = false;
	private static final boolean ENABLE_HARDWARE_ACC = false;
	/**
	 * Equals the page distance, 20, that HomeBasePage.performPageSelected uses: pages at most that
	 * far from the selected position keep network images, farther ones drop them.
	 */
	private static final int VIEWPAGER_BITMAP_OFFSCREEN_LIMIT = 20;
    protected static final boolean DEBUG_USER_LOGIN = false;
	private static final String STAT_TAG = "home_action"; //事件标识符

	/**
	 * RefreshDataHandler re-posts its message with this delay after every refresh, so home data is
	 * fetched again every 1,800,000 ms while that message stays queued.
	 */
	private static final int DELAY_REFRESH_DATA = 30*60*1000;	// 30min
	/**
	 * Preference keys used by checkShowRecommendAppDialog: the first holds the request interval in
	 * hours (default 24), the second the wall-clock time in milliseconds of the last accepted
	 * response (default 0, meaning no request yet).
	 */
	private static final String EXTRA_REQUEST_INTERVAL = "request_interval";
	private static final String EXTRA_LAST_REQUEST_TO_SHOW_RECOMMEND_APP = "last_request_to_show_recommend_app";
	/**
	 * Tag value that marks the cells inside page templates; generatePageContent moves only views
	 * carrying it, and the fills and the image recycling look them up with the same literal.
	 */
	private static final String TAG_ITEM_HOLDER = "item_holder";
	/** The history clock's frames, from the first to the full watched position. */
	private static final int[] CLOCK_FRAMES = {R.drawable.clock_01, R.drawable.clock_02, R.drawable.clock_03,
			R.drawable.clock_04, R.drawable.clock_05, R.drawable.clock_06, R.drawable.clock_07, R.drawable.clock_08,
			R.drawable.clock_09, R.drawable.clock_10, R.drawable.clock_11, R.drawable.clock_12, R.drawable.clock_13,
			R.drawable.clock_14, R.drawable.clock_15, R.drawable.clock_16, R.drawable.clock_17};
	/**
	 * Single click listener shared by the five toolbar containers; it switches on the clicked
	 * view's id, and as a HomeCellOnClickListener it shows the no-network dialog instead when
	 * offline.
	 */
	private HomeCellOnClickListener topbarContainerListener;
	private ViewPager mPager;
	private boolean mForce = false;
	/**
	 * Page objects in pager order. Index i is pager position i and navigator child i, and
	 * curentPosition indexes into it to name the current page in analytics maps.
	 */
	private ArrayList<HomeBasePage> mPagerSpecs;
	private Adapter mPagerAdapter;

	/**
	 * Set when a background refresh finishes while the player screen is up; the next onResume
	 * applies the update and clears it.
	 */
	protected boolean mPendingUpdate;
	/**
	 * Receives the key code of each key-up that gets past the back and escape checks in
	 * dispatchKeyEvent; its callback opens LogcatActivity.
	 */
	private CrazyClicker mCrazyClicker;
	private View mToolBar;
	private ViewGroup mTopNavigatorContainer;
	/**
	 * Last two focus owners seen by the global focus listener, newest in mNewFocus. The navigator
	 * focus handler checks whether both sit in the navigator to tell a move along the row from a
	 * move into it.
	 */
	private View mNewFocus;
	private View mOldFocus;
	/**
	 * Most recent ACTION_DOWN event; FocusHistoryTracker hands it to FocusUtil together with the
	 * old and new focus views when recording a focus move.
	 */
	private KeyEvent mLastDownKeyEvevnt;
	private RelativeLayout mSearchContainer;

	private ImageView mSearchIconBg;
	private ImageView mSearchIconView;
	private TextView mSearchTipView;

	/**
	 * Posts the delayed bootup dialog. onPause removes the pending post and sets this field to
	 * null, and showBootupDialog posts nothing while it is null.
	 */
	private Handler mHandler = new Handler();
	private LinearLayout mWeatherLayout;
	private LinearLayout mWifiLayout;
	private RelativeLayout mSearchLayout;
	private LinearLayout mMultiscreenContainerLayout;
	private LinearLayout mMultiscreenLayout;
	private LinearLayout mSettingContainerLayout;
	private LinearLayout mSettingLayout;
	private TextView mMultiscreenView;
	private ImageView mMultiScreenIcon;
	private TextView mWeatherView;
	private ImageView mWeatherIconView;
	private TextView mWifiView;
	private ImageView mWifiIconView;
	private TextView mSettingView;
	private ImageView mSettingIcon;
	private LinearLayout mWeatherContainerLayout;
	private LinearLayout mWifiContainerLayout;
	/**
	 * The first onResume skips updateUserInfo; every later resume calls it.
	 */
	private boolean mFirstResume = true;
	private boolean mFirstTime = true;

	/**
	 * True from onStop until the next onResume. While set, a device-connected tip is deferred
	 * through mDeviceNameChanged and mConnectDeviceName, and the bootup dialog runnable does
	 * nothing.
	 */
	private boolean mOnStop = false;
	private boolean mDeviceNameChanged = false;
	private String mConnectDeviceName = null;
	private boolean bindCoreService = false;
	/**
	 * One connection object for the life of the activity, so the same instance reaches bindService
	 * and unbindService.
	 */
	private final MultiScreenCoreServiceConnection coreServiceConnection = new MultiScreenCoreServiceConnection();
	/**
	 * Periodic refresher, tracker of in-page focus moves and reporter for the big-data cells; all
	 * three are created in onCreate.
	 */
	private RefreshDataHandler mRefreshDataHandler;
	private FocusHistoryTracker mFocusHistoryTracker;
	private BigDataStatHandler mBigDataStatHandler;
	/**
	 * Id of the last user-center entry clicked. It outlives the login dialog, so the merge
	 * callbacks can call performUserCenterClick afterwards and open the page first chosen.
	 */
	private int mLastClickId;
	/**
	 * Created on the first tip by showMultiScreenTip and reused for every later tip.
	 */
	private PopupWindow mMultiScreenPopupWindow;
	/**
	 * Pager position from the last onPageSelected, 0 before any page change; indexes mPagerSpecs
	 * for the channel name in analytics maps.
	 */
	private int curentPosition = 0;
	/**
	 * True for five seconds after a back press that showed the exit toast; a second back key-up
	 * while it is set exits. Any other key-up that reaches the check clears it.
	 */
	private boolean mToasted;
	/**
	 * Created once in onCreate; onUserCenterClick shows it for entries that need a login.
	 */
	private LoginDialog mLoginDialog;
	/**
	 * Result of the last channel-list data update. Rotate items open their activity only when this
	 * is true; otherwise a click starts another update instead.
	 */
	private boolean channelListUpdated = false;
	/**
	 * Handler tied to the activity through its base class; onCreate starts it with one delayed
	 * message 0.
	 */
	private static class RefreshDataHandler extends YoukuHandler<HomeActivityWithViewPager> {
		public RefreshDataHandler(HomeActivityWithViewPager activity) {
			super(activity);
		}

		@Override
		public void handleYKMessage(HomeActivityWithViewPager activity, Message msg) {
			switch (msg.what) {
				case 0:
					// Refresh, then schedule the next one, so the single message posted in
					// onCreate keeps a refresh running every DELAY_REFRESH_DATA.
					activity.updateHomeData();
					sendEmptyMessageDelayed(0, DELAY_REFRESH_DATA);
					break;

				default:
					break;
			}
		}
	}

	static private List<Bitmap> sGCBitmaps;

	/**
	 * Click listener base for page cells and toolbar entries. onClick checks Util.hasInternet
	 * first: offline it calls onNoNetWorkClick and the subclass's onNormalClick does not run.
	 */
	private abstract static class HomeCellOnClickListener implements View.OnClickListener {
		private BaseActivity baseActivity;
		public HomeCellOnClickListener(BaseActivity baseActivity) {
			this.baseActivity = baseActivity;
		}
		@Override
		public void onClick(View v) {
			if (!Util.hasInternet()) {
				onNoNetWorkClick();
			} else {
				onNormalClick(v);
			}
		}

		/**
		 * Default offline reaction: the owning activity's no-network cancel dialog.
		 */
		public void onNoNetWorkClick() {
			baseActivity.showNoNetworkCancelDialog();
		}

		public abstract void onNormalClick(View v);
	}


	/**
	 * Handles a device notification bundle from the multiscreen callback. The work is posted with
	 * runOnUiThread because AIDL stub methods run on a binder thread and the toasts and popup
	 * touch views. Only notify_type UPDATE and CLOSE do anything; other values and a null bundle
	 * are ignored.
	 */
	private void handleDeviceNotify(final Bundle bundle) {
		if (bundle != null) {
			runOnUiThread(new Runnable() {
				public void run() {
					String action = bundle.getString("notify_type");
					if (!TextUtils.isEmpty(action)) {
						if (action.equals("UPDATE")) {
							// 连接成功
							String deviceInfo = bundle.getString("device_info");
							if (!TextUtils.isEmpty(deviceInfo)) {
								deviceInfo = "已连接你的设备 " + deviceInfo;
							} else {
								deviceInfo = "已连接优酷TV助手";
							}
							mConnectDeviceName = deviceInfo;
							showToast("已连接优酷TV助手", Toast.LENGTH_SHORT);
							// While stopped the text waits in mConnectDeviceName; onResume shows
							// it with autoHide once the activity is visible again.
							if (mOnStop) {
								mDeviceNameChanged = true;
							} else {
								showTip(deviceInfo, true);
							}
						} else if (action.equals("CLOSE")) {
							// 关闭了连接
							showToast("已断开优酷TV助手", Toast.LENGTH_SHORT);
						}
					}
				}
			});
		}
	}

	/**
	 * Binds to MultiscreenService with BIND_AUTO_CREATE. onResume calls this on every resume, and
	 * the flag, set as soon as bindService is called, makes repeats no-ops until the unbind method
	 * clears it.
	 */
	private void binderYoukuCoreService() {
		if (!bindCoreService) {
			Intent iService = new Intent(HomeActivityWithViewPager.this, MultiscreenService.class);
			bindService(iService, coreServiceConnection, BIND_AUTO_CREATE);
			bindCoreService = true;
		}
	}

	/**
	 * Unbinds once and clears the flag even when unbindService throws, for example for a
	 * connection that was never registered, so a later bind can run again.
	 */
	public void unbindYoukuCoreService() {
		if (bindCoreService) {
			try {
				unbindService(coreServiceConnection);
			} catch (Exception ex) {
			}
			bindCoreService = false;
		}
	}

	/**
	 * Starts the service only when isServiceRunning does not list it; onResume binds right after.
	 */
	private void startMultiScreenCoreService() {
		if (!isServiceRunning(this, MultiscreenService.class.getName())) {
			Intent intent = new Intent(getApplicationContext(), MultiscreenService.class);
			startService(intent);
		}
	}

	/**
	 * Returns true if any running service's class name equals className. Integer.MAX_VALUE asks for the
	 * whole list, and an empty list gives false. The loop does not stop at a match, so every
	 * service name is logged.
	 */
	private boolean isServiceRunning(Context context, String className) {
		boolean isRunning = false;
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> rsiList = activityManager.getRunningServices(Integer.MAX_VALUE);
		if (rsiList.size() <= 0) {
			isRunning = false;
		} else {
			for (int i = 0; i < rsiList.size(); i++) {
				Logger.d(TAG,rsiList.get(i).service.getClassName());
				if (rsiList.get(i).service.getClassName().equals(className)) {
					isRunning = true;
				}
			}
			Logger.d(TAG, "!!==!! " + className + " running:" + isRunning);
		}
		return isRunning;
	}

	/**
	 * Callback object handed to the remote multiscreen service in onServiceConnected and withdrawn
	 * in onServiceDisconnected and onDestroy. canExcuteCommand accepts a bundle only when its
	 * method string equals the name of some GlobalCommandType; excuteCommand dispatches on that
	 * type.
	 */
	private final IModel globalModel = new IModel.Stub() {

		@Override
		public boolean canExcuteCommand(Bundle extra) throws RemoteException {
			if (extra != null) {
				String method = extra.getString("method");
				if (!TextUtils.isEmpty(method)) {
					GlobalCommandType[] values = GlobalCommandType.values();
					for (GlobalCommandType commandType : values) {
						if (method.equals(commandType.getName())) {
							return true;
						}
					}
				}
			}
			return false;
		}

		@Override
		public void excuteCommand(final Bundle extra) throws RemoteException {
			if (extra != null) {
				String method = extra.getString("method");
				// The method name becomes a GlobalCommandType, and each case reads its own extras
				// from the same bundle.
				GlobalCommandType fromName = GlobalCommandType.parseNameToCommandType(method);
				switch (fromName) {
					case ACT_SEARCH:
						// Search opens SearchResultActivity with from set to 4, started from
						// whichever context the shared current-context reference holds; an empty
						// keyword or an empty reference does nothing.
						final String keyword = extra.getString("keyword");
						if (!TextUtils.isEmpty(keyword)
								&& YoukuUtil.gCurrentContext.get() != null) {
							Intent it_search = new Intent(
									YoukuUtil.gCurrentContext.get(), SearchResultActivity.class);
							it_search.putExtra("from", 4);
							it_search.putExtra("keyword", keyword);
							Youku.startActivity(YoukuUtil.gCurrentContext.get(), it_search);
						}
						break;
					case ACT_SWITCH:
						// Channel switch against the cached channel list: for mtype all_videos,
						// vip_videos or serial the channel is matched by mtype, otherwise by cid.
						// The loops do not stop at a match, so each matching channel gets its own
						// goChannel call.
						String cid = extra.getString("cid");
						String mtype = extra.getString("mtype");

						InitData initData = InitData
								.getInstance(getApplication());
						List<TopEntity.Channel> ChannelList = initData.mTop.results.channel;

						if (!TextUtils.isEmpty(mtype)
								&& ("all_videos".equals(mtype)
								|| "vip_videos".equals(mtype) || "serial".equals(mtype))) {
							for (TopEntity.Channel channel : ChannelList) {
								if (channel != null
										&& channel.mtype.equals(mtype)
										&& YoukuUtil.gCurrentContext.get() != null) {
									YoukuMSGlobalUtil.goChannel(
											YoukuUtil.gCurrentContext.get(), channel);
								}
							}
						} else {
							for (TopEntity.Channel channel : ChannelList) {
								String keyCid = channel.cid;
								if (cid.equals(keyCid)
										&& YoukuUtil.gCurrentContext.get() != null) {
									YoukuMSGlobalUtil.goChannel(
											YoukuUtil.gCurrentContext.get(), channel);
								}
							}
						}
						break;
					// Volume commands map one to one onto helper calls: open unmutes, mute mutes,
					// incre and decre step the volume.
					case ACT_VOL_OPEN:
						YoukuMSGlobalUtil.volumeMute(false);
						break;
					case ACT_VOL_MUTE:
						YoukuMSGlobalUtil.volumeMute(true);
						break;
					case ACT_VOL_INCRE:
						YoukuMSGlobalUtil.volumeUp();
						break;
					case ACT_VOL_DECRE:
						YoukuMSGlobalUtil.volumeDown();
						break;
					case ACT_EXIT_YOUKU:
						// Exit unbinds, closes the activities tracked by TVActivityHelper and then
						// kills the process, so nothing after killProcess runs.
						unbindYoukuCoreService();
						TVActivityHelper.exitAll();
						android.os.Process.killProcess(android.os.Process.myPid());
						break;
					case ACT_DEVICE_NOTIFY:
						handleDeviceNotify(extra);
						break;
					default:
						break;
				}
			}
		}
	};


	/**
	 * Search entry: records two analytics events, then opens SearchInputActivity. A failure while
	 * building the per-channel map is printed and does not stop the search from opening.
	 */
	View.OnClickListener mSearchListener = new HomeCellOnClickListener(this) {
		@Override
		public void onNormalClick(View v) {
			YoukuTVBaseApplication
					.umengStat(HomeActivityWithViewPager.this, "CLICK_OPT", "首页搜索");
			HashMap<String,String> map = new HashMap<String,String>();
			try {
				map.put("频道", mPagerSpecs.get(curentPosition).getContentViewTitle());
				map.put("类型", "搜索");
				YoukuTVBaseApplication.umengStat(HomeActivityWithViewPager.this, STAT_TAG,
						map);
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			Intent intent = new Intent(HomeActivityWithViewPager.this, SearchInputActivity.class);
			Youku.startActivity(HomeActivityWithViewPager.this, intent);
		}
	};
	/**
	 * Settings entry with the same analytics pattern as search, opening SettingsActivity without a
	 * fragment extra.
	 */
	View.OnClickListener mSettingListener = new HomeCellOnClickListener(this) {
		@Override
		public void onNormalClick(View v) {
			YoukuTVBaseApplication
					.umengStat(HomeActivityWithViewPager.this, "CLICK_OPT", "首页设置");
			HashMap<String,String> map = new HashMap<String,String>();
			try {
				map.put("频道", mPagerSpecs.get(curentPosition).getContentViewTitle());
				map.put("类型", "设置");
				YoukuTVBaseApplication.umengStat(HomeActivityWithViewPager.this, STAT_TAG,
						map);
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			Intent intent = new Intent(HomeActivityWithViewPager.this, SettingsActivity.class);
			Youku.startActivity(HomeActivityWithViewPager.this, intent);
		}
	};
	/**
	 * Opens MembersActivity after one analytics event; no per-channel map is sent.
	 */
	View.OnClickListener mMemberListener = new HomeCellOnClickListener(this) {
		@Override
		public void onNormalClick(View v) {
			YoukuTVBaseApplication
					.umengStat(HomeActivityWithViewPager.this, "CLICK_OPT", "会员专区");
			Intent intent = new Intent(HomeActivityWithViewPager.this, MembersActivity.class);
			Youku.startActivity(HomeActivityWithViewPager.this, intent);
		}
	};
	/**
	 * History entry. A view tagged under home_nav_history with a HistoryInfo, as initNavItemView
	 * does for the navigator_1 and navigator_2 cells, plays that record directly; any other view
	 * opens HistoryActivityNew and passes the string stored under home_nav_history_vv.
	 */
	View.OnClickListener mHistoryListener = new HomeCellOnClickListener(this) {
		@Override
		public void onNormalClick(View v) {
			Object tagObj = v.getTag(R.id.home_nav_history);
			if (tagObj != null && tagObj instanceof UserInfo.HistoryInfo) {
				HashMap<String,String> map = new HashMap<String,String>();
				try {
					map.put("频道", mPagerSpecs.get(curentPosition).getContentViewTitle());
					map.put("类型", "历史记录");
					map.put("跳转", "播放");
					YoukuTVBaseApplication.umengStat(HomeActivityWithViewPager.this, STAT_TAG, map);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				// The tagged record's stored play data is handed to the player.
				UserInfo.HistoryInfo historyInfo = (UserInfo.HistoryInfo) tagObj;
				Youku.playHistoryvideo(HomeActivityWithViewPager.this, historyInfo.data);
			} else {
				Object vvTagObj = v.getTag(R.id.home_nav_history_vv);
				String vv = (String) vvTagObj;
				YoukuTVBaseApplication.umengStat(HomeActivityWithViewPager.this, "CLICK_OPT", "首页历史");
				HashMap<String,String> map = new HashMap<String,String>();
				try {
					map.put("频道", mPagerSpecs.get(curentPosition).getContentViewTitle());
					map.put("类型", "历史记录");
					map.put("跳转", "历史记录");
					YoukuTVBaseApplication.umengStat(HomeActivityWithViewPager.this, STAT_TAG, map);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				Intent intent = new Intent(HomeActivityWithViewPager.this, HistoryActivityNew.class);
				intent.putExtra("home_nav_history", vv);
				Youku.startActivity(HomeActivityWithViewPager.this, intent);
			}
		}
	};


	/**
	 * Shows the bootup dialog after the delay posted by showBootupDialog, but only if the activity
	 * has not been stopped in the meantime; each show is counted and reported before the dialog
	 * appears.
	 */
	private Runnable rShowBootupDialog = new Runnable() {
		@Override
		public void run() {
			Logger.d(TAG, "rShowBootupDialog mOnStop=" + mOnStop);
			if (!mOnStop) {
				Youku.saveBootupDialogShowCounts();
				HashMap<String, String> bootupDialogParams = new HashMap<String, String>();
				bootupDialogParams.put("type", "显示");
				Youku.umengStat(HomeActivityWithViewPager.this, "BOOTUP_DIALOG", bootupDialogParams);
				SelectDialogFactory.ShowDialog(HomeActivityWithViewPager.this, R.string.dialog_msg_bootup,
						R.string.lib_ensure, R.string.lib_cancel, new BootupDialogCallback(HomeActivityWithViewPager.this));
			}
		}
	};

	/**
	 * Target state of the search box. expandSearchView sets it before the width animation starts,
	 * so focus handlers and the end of the bounce see where the box is heading, not where it was.
	 */
	private boolean mIsSearchViewExpand = false;

	/**
	 * Set in onServiceConnected and cleared in onServiceDisconnected; onDestroy unregisters the
	 * callback only while it is non-null.
	 */
	private IRemoteMultiScreenService remoteMultiScreenService;

    @SuppressLint("InlinedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters in onCreate: mForce must be read before initUi builds the page list, and
        // initUi must run before the focus listener uses mPager, initFocusState uses the navigator
        // and the parse methods use the toolbar views.
        mForce = getIntent().getBooleanExtra(".extra_force", false);
        // Key-up codes reach the clicker from dispatchKeyEvent; when its callback fires it opens
        // LogcatActivity.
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
                // Dispatch on container id: search and settings reuse their own listeners, the
                // other three open their screens directly.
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

                    // Marks the multiscreen entry as clicked; checkIfNeedToShowTip shows the
                    // introduction tip no more after this.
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
                    // show_fragment_id picks the settings fragment to open: 1 here for the network
                    // entry, 2 below for weather.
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

        // The tracker records focus moves inside pages; the stats handler reports exposure and
        // clicks for the big-data list cached in InitData.
        mFocusHistoryTracker = new FocusHistoryTracker();
        mBigDataStatHandler = new BigDataStatHandler(InitData.getInstance(
                getApplication()).mBigData);

        mRefreshDataHandler = new RefreshDataHandler(this);

        initUi();
        sendStatistics();

        Preference.setHasLaunch();

        // Arms the periodic refresh; the first one runs DELAY_REFRESH_DATA after creation, not at
        // once.
        mRefreshDataHandler.sendEmptyMessageDelayed(0, DELAY_REFRESH_DATA);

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
        // All three merge outcomes refresh the user data and, when logged in, reopen the
        // user-center target kept in mLastClickId, so a click that needed a login continues after
        // it.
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

        // Watches every focus change in the window, not just the pager's, and keeps the two-step
        // focus history the navigator handler reads.
        mPager.getViewTreeObserver().addOnGlobalFocusChangeListener(
                new ViewTreeObserver.OnGlobalFocusChangeListener() {

                    @Override
                    public void onGlobalFocusChanged(View oldFocus,
                            View newFocus) {
                        Logger.d(TAG, "onGlobalFocusChanged. oldFocus: "
                                + oldFocus + " newFocus: " + newFocus);

                        View newFocusColleage = FocusUtil
                                .findFocusColleagueUp(newFocus);

                        // When focus enters the navigator row or the toolbar, the in-page focus
                        // session ends, so FocusHistoryTracker reruns page selection when focus
                        // next lands inside a page.
                        if (newFocus != null
                                && newFocusColleage != null
                                && (newFocusColleage == mTopNavigatorContainer || newFocusColleage == mToolBar)) {
                            mFocusHistoryTracker.endSession();
                        }

                        // Shift the two-step history: the previous newest becomes the old focus.
                        mOldFocus = mNewFocus;
                        mNewFocus = newFocus;
                    }
                });

        // Selects and focuses navigator item 0, which needs the navigator built by initUi.
        initFocusState();

        // Apply the network and weather state the application already holds, so the toolbar is
        // filled before the first event; later changes come through the onEventMainThread methods.
        parseNetworkInfo(YoukuTVBaseApplication.mCurrNetwork);
        parseWeatherInfo(YoukuTVBaseApplication.mCurrWeather);

        startWeatherService();

        // Registers this activity so the two onEventMainThread overloads receive weather and
        // network events; onDestroy unregisters it.
        UIMessageDispatchCenter.getInstance().register(this);

        // Installs stubs in static fields of the settings fragments and publishes this activity in
        // a static field; onDestroy clears the activity field but not the fragment stubs.
        OptionsFragment.callLoginDialog = new CallLoginDialogStubImpl();
        PropertiesFragment.switchMultiscreen = new SwitchMultiScreenStubImpl();
        YoukuTVBaseApplication.sActivity = this;
        // Starts loading channel-list data at creation; rotate items stay closed until it
        // succeeds.
        updateChannelListData();
    }

    /**
     * Asks ChannelListDataProvider to reload its source data and records the outcome in
     * channelListUpdated; a failure sets it back to false.
     */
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
        // Releases what onCreate and onResume set up: event registration, the static activity
        // reference, the remote callback when a connection exists, and the service binding.
        super.onDestroy();
        UIMessageDispatchCenter.getInstance().unregister(this);
        YoukuTVBaseApplication.sActivity = null;
        if (remoteMultiScreenService != null) {
            try {
                remoteMultiScreenService.unregisterGlobalCallback(globalModel);
            } catch (RemoteException e) {
                Logger.e(TAG, e);
            }
        }
        unbindYoukuCoreService();
    }

    /**
     * Receives weather and network events after register(this) and only redraws the toolbar
     * entries.
     */
    public void onEventMainThread(EventWeather event){
        WeatherInfo mCurrWeather = event.getWeatherInfo();
        parseWeatherInfo(mCurrWeather);
    }

    public void onEventMainThread(EventNetwork event){
        NetworkInfos mCurrNetwork = event.getNetworkInfo();
        parseNetworkInfo(mCurrNetwork);
    }

    /**
     * Fills the weather text and icon. An empty temperature only writes 0 into the object and
     * leaves the views unchanged. The night icon is used only when is_night is 1 and the code is
     * 00 or 01; for example is_night 1 with code 07 still gets the day icon for that code.
     */
    private void parseWeatherInfo(WeatherInfo mWeatherInfo){
        if (mWeatherInfo != null) {
            if (TextUtils.isEmpty(mWeatherInfo.temperature)) {
                mWeatherInfo.temperature = "0";
            } else {
                mWeatherView.setText(mWeatherInfo.temperature + "℃");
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

    /**
     * Picks the network icon with disconnected taking priority over ethernet and ethernet over
     * wifi; both arms of each visibility check set the same drawable. With none of the three flags
     * set the icon keeps its previous image.
     */
    private void parseNetworkInfo(NetworkInfos mNetworkInfo){
        if(mNetworkInfo != null){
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

        // Position 0 is the first navigator item, which is also pager page 0.
        int showFocusPosition = 0;

        mTopNavigatorContainer.getChildAt(showFocusPosition).setSelected(true);
        mTopNavigatorContainer.getChildAt(showFocusPosition).requestFocus();
    }

    /**
     * Entry point for user-center cells and the recommend page's favourites cell: reports the
     * click under the entry's name, then routes by view id.
     */
    private void onUserCenterClick(View v) {
        String whichUi = "";
        switch (v.getId()) {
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
        try {
            param.put("频道", mPagerSpecs.get(curentPosition).getContentViewTitle());
            param.put("类型", whichUi);
            YoukuTVBaseApplication.umengStat(this,"home_action", param);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Stored before routing; the login dialog's merge callbacks read it later through
        // performUserCenterClick.
        mLastClickId = v.getId();
        // The cases fall through. The login entry opens member details only when logged in and
        // otherwise drops into the next group; subscribe and upload show the login dialog when
        // logged out and otherwise drop into the direct group; navigator_2, favourites and
        // recommend open their page without a login check; watch history goes to mHistoryListener.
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

    /**
     * Maps mLastClickId to its activity and starts it only when the intent got a component.
     * navigator_2 shares the favourites target. Ids with no case here, such as
     * user_center_nav_login, leave the empty Intent, so nothing starts.
     */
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
        if (intent != null && intent.getComponent() != null) {
            startActivityWithPageRef(intent);
        }
    }

    /**
     * Clears the stopped state, replays a deferred device tip, restarts big-data reporting on page
     * 0, refreshes user data after the first resume and applies a pending data update; then it
     * handles device-specific layer types, starts and binds the multiscreen service, posts the tip
     * check and schedules the bootup dialog.
     */
    @SuppressLint("NewApi")
    @Override
    protected void onResume() {
        super.onResume();
        Logger.d(TAG, "onResume");
        mOnStop = false;
        // A device connected while stopped is announced now, with the text stored by
        // handleDeviceNotify.
        if (mDeviceNameChanged) {
            mDeviceNameChanged = false;
            showTip(mConnectDeviceName, true);
        }

        // Big-data cells live on page 0 only, so exposure reporting restarts only when that page
        // is current.
        if (mPager.getCurrentItem() == 0) {// 只有首页可见才有大数据统计
            mBigDataStatHandler.onUiShow();
        }

        if (!mFirstResume) {
            updateUserInfo();
        }
        mFirstResume = false; 
        // A refresh that finished while the player was showing is applied now.
        if (mPendingUpdate) {
            updateViewPagerDataIfNecessary();
            mPendingUpdate = false;
        }

        // For the listed models the pager's layer type is switched between hardware and software
        // twice, ending in software. By operator precedence the API-level test binds only to the
        // first model name; the other models match on name alone.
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

        // Start first so the service keeps running apart from the binding, then bind; both calls
        // repeat on each resume and guard themselves.
        startMultiScreenCoreService();
        binderYoukuCoreService();

        // Posted to the icon's queue so the tip check runs after the current layout pass; the tip
        // popup anchors to this icon.
        mMultiScreenIcon.post(new Runnable() {

            @Override
            public void run() {
                checkIfNeedToShowTip();
            }
        });

        showBootupDialog();
    }

    /**
     * Posts the dialog runnable only when the app-wide counter allows another bootup dialog and
     * mHandler still exists.
     */
    private void showBootupDialog() {
        if(Youku.canShowBootupDialog() && mHandler != null) {
            mHandler.postDelayed(rShowBootupDialog, Youku.DELAY_SHOW_BOOTUP_DIALOG);
        }
    }

    private void startWeatherService() {
        Intent i = new Intent(getApplicationContext(), WeatherService.class);
        startService(i);
    }

    /**
     * Fetches fresh user data; when it arrives, the user-center page and the recommend page, whose
     * navigator cells show history, are refilled if they are attached.
     */
    private void updateUserInfo() {
        Logger.i(TAG, "updateUserInfo()");
        InitData data = InitData.getInstance(getApplication());
        data.updateUserData(new InitData.UpdateUserInfoListener() {
            @Override
            public void onUpdate(int whichData) {
                Logger.i(TAG,
                        "new use info data is ready, try update UI.");
                mPagerAdapter.updateUserCenterPageData();
                mPagerAdapter.updateNavigatorItem();
            }

            @Override
            public void onUpdateError() {
                Logger.w(TAG, "onUpdateError on update user info.");
            }
        });
    }

    /**
     * Applies a finished refresh to attached pages by InitData's change mask: bit 2 or 8 refills
     * the recommend page, bit 4 the channel and top pages, bit 1 the user center, bit 16 the app
     * data. For example mask 5 refills channel, top and user center.
     */
    protected void updateViewPagerDataIfNecessary() {
        Logger.i(TAG, "updateViewPagerDataIfNecessary");
        int count = mPagerAdapter.getCount();
        boolean[] updated = new boolean[Math.max(count, 5)];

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

        // The recommend and specific-channel pages are refilled whatever the mask, so the
        // recommend page can be filled up to three times in one call.
        mPagerAdapter.updateRecommendPageData();

        mPagerAdapter.updateSpecificChannelPageData();
    }

    @Override
    protected void cookieInvalidate() {
        super.cookieInvalidate();
        updateUserInfo();
    }

    /**
     * Default display size as widthxheight, for example 1920x1080.
     */
    private String getScreenPixels() {
        DisplayMetrics dm = new DisplayMetrics();  
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels + "x" + dm.heightPixels;

    }

    /**
     * Same size plus density, for example 1920x1080_320.
     */
    private String getScreenInfo() {
        DisplayMetrics dm = new DisplayMetrics();  
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels + "x" + dm.heightPixels+"_"+dm.densityDpi;

    }

    /**
     * Buckets a hardware figure after dividing it by 1000 and rounding. Example: 1,200,000 gives
     * 1200, in the 1000-1500 bucket; 499,400 gives 499 and the below-500 label; anything that
     * rounds to 0 gives 0.
     */
    private String getHWRange(double mem) {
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
        // Only page 0 has big-data reporting, so the pending exposure report is cancelled only
        // when leaving from there; then the bootup post is removed and the handler dropped.
        if (mPager.getCurrentItem() == 0) {// 只有首页可见才有大数据统计
            mBigDataStatHandler.onUiHide();
        }
        if(mHandler != null) {
            mHandler.removeCallbacks(rShowBootupDialog);
            mHandler = null;
        }
    }

    @Override
    protected void onStop() {
        // Set before super.onStop so deferred tips and the bootup runnable see the stopped state
        // from here on.
        mOnStop = true;
        super.onStop();
    }

	/**
	 * Sends two analytics events at creation. The first fires only when the values_dir string
	 * resolved from resources differs from values-nodpi-<width>x<height> for this screen, for
	 * example values-nodpi-1280x720; the second reports model, brand, CPU and memory buckets, NEON
	 * support, OS version, device type and screen.
	 */
	@SuppressWarnings("rawtypes")
	private void sendStatistics(){
		HashMap m = new HashMap();
		
		String devicetype=YoukuTVBaseApplication.isMobileOrPad?"mobile_or_pad":"tv_or_tvbox";
		//check if value folder is applied
		try{
			if(!getString(R.string.values_dir).equals("values-nodpi-" + getScreenPixels())){
				HashMap cm = new HashMap();
				String info = Build.MODEL + " " + getScreenInfo() + " " + getString(R.string.values_dir);
				cm.put("no_adapter", info);
				YoukuTVBaseApplication.umengStat(this, "NO_ADAPTER_SCREEN2", cm);
			}else{
				Logger.d(TAG,"!!!--### is adapter:" + getString(R.string.values_dir));
			}
		}catch(Exception e){
			Logger.w(TAG,e);
		}
		
		//report hardware info
		try{
			HashMap cm = new HashMap();
			cm.put("model", Build.MODEL);
			cm.put("brand", Build.BRAND);
			// CPU frequency and total memory are bucketed by getHWRange before sending.
			cm.put("cpu", getHWRange(YoukuTVBaseApplication.getCpuMaxFreq())+"MHZ");
			cm.put("memory", getHWRange(YoukuTVBaseApplication.getTotalMemory())+"M");
			cm.put("armv7_neon", YoukuTVBaseApplication.isNeonSupported()+"");
			cm.put("android_ver", Build.VERSION.RELEASE);
			cm.put("type", devicetype);
			cm.put("screen", getScreenInfo());
			YoukuTVBaseApplication.umengStat(this, "HARDWARE_INFO2", cm);
		}catch(Exception e){
			Logger.w(TAG,e);
		}
	}
	
	
    /**
     * True when the cached recommend-app data says an app store page should exist; initViewPager
     * adds the app page on this.
     */
    public static boolean shouldShowAppPager(){
    	return InitData.getInstance(null).mRecommendApp.has_appstore;
    }
    
    /**
     * True only when the specific-channel data exists and holds at least one result; each result
     * becomes its own page.
     */
    public static boolean shouldShowSpecificChannelPager(){
    	SpecifiChannelEntity entity=InitData.getInstance(null).mSpecificChannel;
    	return entity!=null && entity.results!=null && entity.results.size()>0;
    }
    
    /**
     * Inverse of InitData.SHOW_MULTISCREEN; when true the multiscreen entry is hidden and showTip
     * does nothing.
     */
    public static boolean shouldHideMultiScreen(){
    	return !InitData.SHOW_MULTISCREEN;
    }

	/**
	 * Builds the screen: toolbar views first, then the pager, its pages and the navigator row, and
	 * ends with a long hint toast.
	 */
	private void initUi() {
        setContentView(R.layout.activity_home);
        initToolBar();

        initViewPager();
        
        showToast("\u83dc\u5355\u952e\u6253\u5f00\u5feb\u6377\u9762\u677f", Toast.LENGTH_LONG);
	}

	/**
	 * Looks up the toolbar views and wires their focus and click behaviour.
	 */
	private void initToolBar(){
        mToolBar = findViewById(R.id.title_bar);
        // The toolbar is a focus colleague whose left and right focus ids are FocusUtil's self
        // marker, and down leads to the navigator row.
        mToolBar.setTag(FocusUtil.VIEW_ID_MARK_FOCUS_COLLEAGUE,1);
        mToolBar.setNextFocusLeftId(FocusUtil.VIEW_ID_MY_SELF);
        mToolBar.setNextFocusRightId(FocusUtil.VIEW_ID_MY_SELF);
        mToolBar.setNextFocusDownId(R.id.top_viewpager_navigator);
        mSettingContainerLayout = (LinearLayout) mToolBar.findViewById(R.id.ll_setting_container);

        mMultiscreenContainerLayout = (LinearLayout) mToolBar.findViewById(R.id.ll_multiscreen_container);
        mWifiContainerLayout = (LinearLayout) mToolBar.findViewById(R.id.ll_wifi_container);
        mWeatherContainerLayout = (LinearLayout) mToolBar.findViewById(R.id.ll_weather_container);
        mSearchContainer = (RelativeLayout) mToolBar.findViewById(R.id.rl_search_layout);
        // mSearchLayout and mSearchContainer name the same view.
        mSearchLayout = mSearchContainer;
        mSettingLayout = (LinearLayout) mToolBar.findViewById(R.id.ll_setting_text);
        mMultiscreenLayout = (LinearLayout) mToolBar.findViewById(R.id.ll_multiscreen_text);
        mWifiLayout = (LinearLayout) mToolBar.findViewById(R.id.ll_wifi_text);
        mWeatherLayout = (LinearLayout) mToolBar.findViewById(R.id.ll_weather_text);
        mSearchTipView = (TextView) mToolBar.findViewById(R.id.tv_search);
        mSearchIconView = (ImageView) mToolBar.findViewById(R.id.iv_search_logo);
        mSearchIconBg = (ImageView) mToolBar.findViewById(R.id.iv_search_light_bg);
        mSettingView = (TextView) mToolBar.findViewById(R.id.tv_setting_text);
        mSettingIcon = (ImageView) mToolBar.findViewById(R.id.iv_setting_icon);
        mMultiScreenIcon = (ImageView) mToolBar.findViewById(R.id.iv_multiscreen_icon);
        mMultiscreenView = (TextView) mToolBar.findViewById(R.id.tv_multiscreen_text);
        mWifiView = (TextView) mToolBar.findViewById(R.id.tv_wifi_text);
        mWeatherView = (TextView) mToolBar.findViewById(R.id.tv_weather_text);
        mWeatherIconView = (ImageView) mToolBar.findViewById(R.id.iv_weather_icon);
        mWifiIconView = (ImageView) mToolBar.findViewById(R.id.iv_wifi_icon);

        //searchView
        mSearchContainer.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Gaining focus hides the multiscreen tip, collapses the other entries' labels,
				// switches to the selected hint and widens the box; losing focus restores the hint
				// and narrows it.
				if(hasFocus){
					hideMultiScreenTip();
					topBarItemIndention(false);				
					mSearchTipView.setText(getString(R.string.search_hint_selected));
					mSearchTipView.setTextColor(getResources().getColorStateList(R.color.top_bar_item_search_tip_color));	
					expandSearchView(HomeActivityWithViewPager.this,500,true);
				}else{					
					mSearchTipView.setText(getString(R.string.search_hint));
					mSearchTipView.setTextColor(getResources().getColorStateList(R.color.top_bar_item_alpha_color));		
					expandSearchView(HomeActivityWithViewPager.this,500,false);		
				}
			}
		});
        mSearchContainer.setOnClickListener(topbarContainerListener);

        //setting
        mSettingContainerLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Icon selection, label colour and a parent redraw follow focus on each entry.
				mSettingIcon.setSelected(hasFocus);
				changeSettingsTextColor(mSettingView,hasFocus);
				((View)v.getParent()).invalidate();
				// Only the settings entry also narrows an expanded search box when it gains focus.
				if (hasFocus && mIsSearchViewExpand) {
					expandSearchView(HomeActivityWithViewPager.this,500,false);
				}
				// If the labels were collapsed by the search box, focusing an entry expands them
				// again.
				if(mSettingView.getVisibility() != View.VISIBLE){
					if (hasFocus) {
						topBarItemIndention(true);
					}
				}
			}
		});
        mSettingContainerLayout.setOnClickListener(topbarContainerListener);

        //multiscreen
        mMultiscreenContainerLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				mMultiScreenIcon.setSelected(hasFocus);
				changeSettingsTextColor(mMultiscreenView,hasFocus);
				((View)v.getParent()).invalidate();
				if(mMultiscreenView.getVisibility() != View.VISIBLE){
					if (hasFocus) {
						topBarItemIndention(true);
					}
				}
			}
		});
        mMultiscreenContainerLayout.setOnClickListener(topbarContainerListener);

        //wifi
        mWifiContainerLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				mWifiIconView.setSelected(hasFocus);
				changeSettingsTextColor(mWifiView,hasFocus);
				((View)v.getParent()).invalidate();
				if(mWifiView.getVisibility() != View.VISIBLE){
					if (hasFocus) {
						topBarItemIndention(true);
					}
				}
			}
		});
        mWifiContainerLayout.setOnClickListener(topbarContainerListener);

        //weather
        mWeatherContainerLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				mWeatherIconView.setSelected(hasFocus);
				changeSettingsTextColor(mWeatherView,hasFocus);
				((View)v.getParent()).invalidate();
				if(mWeatherView.getVisibility() != View.VISIBLE){
					if (hasFocus) {
						topBarItemIndention(true);
					}
				}
			}
		});
        mWeatherContainerLayout.setOnClickListener(topbarContainerListener);

        // Network and weather entries are hidden unless this app is the current home app.
        if(!Utils.isCurrentAppHome(this)){
            mWifiContainerLayout.setVisibility(View.GONE);
            mWeatherContainerLayout.setVisibility(View.GONE);
	}
	
        if(shouldHideMultiScreen()){
        	findViewById(R.id.ll_multiscreen_container).setVisibility(View.GONE);
        }
	}

    private void changeSettingsTextColor(TextView textview,boolean isSelected){
    	textview.setTextColor(isSelected?getResources().getColor(R.color.top_bar_item_focus_color):getResources().getColor(R.color.top_bar_item_normal_color));
    }

	private void hideMultiScreenTip() {
		if (mMultiScreenPopupWindow != null && mMultiScreenPopupWindow.isShowing()) {
			mMultiScreenPopupWindow.dismiss();
		}
	}

	/**
	 * Shows a message in a popup below the multiscreen icon.
	 */
	private void showMultiScreenTip(String tipString) {
		if (mMultiScreenPopupWindow == null) {
			TextView v = (TextView) getLayoutInflater().inflate(R.layout.popup_multi_screen_tip, null);
			mMultiScreenPopupWindow = new PopupWindow(v, ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			// Created once and not focusable, so d-pad focus stays where it is; shown 64 px left
			// of the icon.
			mMultiScreenPopupWindow.setFocusable(false);
			mMultiScreenPopupWindow.setOutsideTouchable(true);
		}
		TextView tv = ((TextView)mMultiScreenPopupWindow.getContentView().findViewById(R.id.tv_tip));
		tv.setMaxWidth(getResources().getDimensionPixelOffset(R.dimen.px328));
		// Shown again only when hidden or when the text changes, so repeated calls with the same
		// text do not reopen it.
		if (!mMultiScreenPopupWindow.isShowing() || !tipString.equals(tv.getText())) {
			tv.setText(tipString);
			mMultiScreenPopupWindow.showAsDropDown(mMultiScreenIcon, -64, 0);
		}
	}
	
	/**
	 * Animates the search box width between the px282 and px360 dimensions over duration ms, then
	 * swaps icon and background.
	 */
	private void expandSearchView(final Context ctx,int duration,final boolean expend){
		final int searchButtonShakeTopMargin = ctx.getResources().getDimensionPixelSize(R.dimen.px10);
		final int searchButtonShakeBottomMargin = ctx.getResources().getDimensionPixelSize(R.dimen.px5);
    	mIsSearchViewExpand = expend;
    	final ValueAnimator value;
    	if(expend){
    		value = ValueAnimator.ofInt(ctx.getResources().getDimensionPixelSize(R.dimen.px282),ctx.getResources().getDimensionPixelSize(R.dimen.px360));
    	}else{
    		value = ValueAnimator.ofInt(ctx.getResources().getDimensionPixelSize(R.dimen.px360),ctx.getResources().getDimensionPixelSize(R.dimen.px282));
    	}
    	// The same params object is changed and set again on every frame, which requests a new
    	// layout each time.
    	final ViewGroup.LayoutParams lp = mSearchLayout.getLayoutParams();
    	value.setInterpolator(new AccelerateDecelerateInterpolator());
    	value.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

	    	public void onAnimationUpdate(ValueAnimator animation) {
	    		lp.width = (Integer) animation.getAnimatedValue();
	    		mSearchLayout.setLayoutParams(lp);
	    	}
    	});
    	
    	value.addListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator arg0) {
			}
			
			@Override
			public void onAnimationRepeat(Animator arg0) {
			}
			
			@Override
			public void onAnimationEnd(Animator arg0) {
				// The end of the width animation decides the final look: expanding runs the
				// bounce, collapsing hides the glow behind the icon at once.
				if(expend){
					mSearchIconView.setImageResource(R.drawable.home_search_focused);
					mSearchLayout.setBackgroundResource(R.drawable.home_search_line_focused_selector);
					doSearchShakeAnimation();
				}else{
					mSearchIconView.setImageResource(R.drawable.home_search);
					mSearchLayout.setBackgroundResource(R.drawable.home_search_line_default_selector);
					mSearchIconBg.setVisibility(View.INVISIBLE);
				}
			}
			
			@Override
			public void onAnimationCancel(Animator arg0) {
			}
			
			// Bounce of the search icon: up by the px10 dimension in 150 ms, down past rest by px5
			// in 70 ms, up again in 100 ms and back to 0 in 50 ms, 370 ms in all.
			private void doSearchShakeAnimation(){
				AnimatorSet set = new AnimatorSet();
				ObjectAnimator ob1 = ObjectAnimator.ofFloat(mSearchIconView, "translationY", 0.0f,-searchButtonShakeTopMargin);
				ob1.setDuration(150);
				ObjectAnimator ob2 = ObjectAnimator.ofFloat(mSearchIconView, "translationY", -searchButtonShakeTopMargin,searchButtonShakeBottomMargin);
				ob2.setDuration(70);
				ObjectAnimator ob3 = ObjectAnimator.ofFloat(mSearchIconView, "translationY", searchButtonShakeBottomMargin,-searchButtonShakeTopMargin);
				ob3.setDuration(100);
				ObjectAnimator ob4 = ObjectAnimator.ofFloat(mSearchIconView, "translationY", -searchButtonShakeTopMargin,0);
				ob4.setDuration(50);
				
				set.play(ob1).before(ob2);
				set.play(ob2).before(ob3);
				set.play(ob3).before(ob4);
				set.start();
				set.addListener(new Animator.AnimatorListener() {
					
					@Override
					public void onAnimationStart(Animator arg0) {
					}
					
					@Override
					public void onAnimationRepeat(Animator arg0) {
					}
					
					@Override
					public void onAnimationEnd(Animator arg0) {
						// The box may have collapsed during the bounce, so the glow shows only if
						// mIsSearchViewExpand is still true.
						if(mIsSearchViewExpand){
							mSearchIconBg.setVisibility(View.VISIBLE);
						}else{
							mSearchIconBg.setVisibility(View.INVISIBLE);
						}
					}
					
					@Override
					public void onAnimationCancel(Animator arg0) {
					}
				});
			}
		});

    	value.setDuration(duration);
    	value.start();
    }
	
	/**
	 * Expands (true) or collapses (false) the toolbar labels: fades the settings, multiscreen and
	 * network labels, resizes the weather label and its text, animates the label containers' width
	 * between 0 and px80 and the four icons between px32 and px48.
	 */
	private void topBarItemIndention(boolean expend){
		// Collapsing when the settings label is already gone returns early, so repeated collapses
		// do not restart the animations.
		if((mSettingView.getVisibility() == View.GONE) && (!expend)){
			return;
		}
		// The AnimationSet carries only the three fades; the value animators started by the do*
		// helpers run on their own.
		AnimationSet set = new android.view.animation.AnimationSet(true);
		set.setInterpolator(new AccelerateDecelerateInterpolator());

		set.addAnimation(getExpendAnimator(mSettingView,500,expend));
		set.addAnimation(getExpendAnimator(mMultiscreenView,500,expend));
		set.addAnimation(getExpendAnimator(mWifiView,500,expend));
		doWeatherTextAnimator(HomeActivityWithViewPager.this,400,expend);
		doParentAnimation(HomeActivityWithViewPager.this,400,expend);
		doScaleAnimator(HomeActivityWithViewPager.this, mSettingIcon, 400, expend);
		doScaleAnimator(HomeActivityWithViewPager.this, mMultiScreenIcon, 400, expend);
		doScaleAnimator(HomeActivityWithViewPager.this, mWifiIconView, 400, expend);
		doScaleAnimator(HomeActivityWithViewPager.this, mWeatherIconView, 400, expend);
		set.startNow();
	}
	
	/**
	 * Width animation for the label containers between 0 and the px80 dimension.
	 */
	private void doParentAnimation(final Context ctx,int duration,final boolean expend){
		final ValueAnimator value;
    	if(expend){
    		value = ValueAnimator.ofInt(0,ctx.getResources().getDimensionPixelSize(R.dimen.px80));
    	}else{
    		value = ValueAnimator.ofInt(ctx.getResources().getDimensionPixelSize(R.dimen.px80),0);
    	}
    	// One params object is shared and set on the settings, multiscreen and network containers,
    	// so all three take the same width each frame.
    	final ViewGroup.LayoutParams lp = mSettingLayout.getLayoutParams();
    	value.setInterpolator(new AccelerateDecelerateInterpolator());

    	value.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
	    	public void onAnimationUpdate(ValueAnimator animation) {
	    		lp.width = (Integer) animation.getAnimatedValue();
	    		mSettingLayout.setLayoutParams(lp);
	    		mMultiscreenLayout.setLayoutParams(lp);
	    		mWifiLayout.setLayoutParams(lp);
	    	}
    	});

    	value.setDuration(duration);
    	value.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator arg0) {
			}

			@Override
			public void onAnimationRepeat(Animator arg0) {
			}

			@Override
			public void onAnimationEnd(Animator arg0) {
			}

			@Override
			public void onAnimationCancel(Animator arg0) {
			}
		});
    	value.start();
    }
	
	/**
	 * Builds a fade for one label and returns it for the caller's set.
	 */
	private Animation getExpendAnimator(final TextView child,int duration,boolean expend){
		child.clearAnimation();
		AlphaAnimation animation =  null;
		if(expend){
			animation = new AlphaAnimation(0.0f,1.0f);
		}else{
			animation = new AlphaAnimation(1.0f,0.0f);
		}
		animation.setDuration(duration);
		// Visibility jumps to the final state at once: VISIBLE when expanding, GONE when
		// collapsing.
		child.setVisibility(expend?View.VISIBLE:View.GONE);
		child.setAnimation(animation);
	    return animation;
	}
	
	/**
	 * Animates the icon's width and height from one value, so it stays square while scaling
	 * between the px32 and px48 dimensions.
	 */
	private void doScaleAnimator(final Context ctx,final ImageView imageview,int duration,final boolean isExpend){
    	final ValueAnimator valueAnimator;
    	if(isExpend){
    		valueAnimator = ValueAnimator.ofInt(ctx.getResources().getDimensionPixelSize(R.dimen.px32),ctx.getResources().getDimensionPixelSize(R.dimen.px48));
    	}else{
    		valueAnimator = ValueAnimator.ofInt(ctx.getResources().getDimensionPixelSize(R.dimen.px48),ctx.getResources().getDimensionPixelSize(R.dimen.px32));
    	}
    	final ViewGroup.LayoutParams lp = imageview.getLayoutParams();
    	valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
    	
    	valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

	    	public void onAnimationUpdate(ValueAnimator animation) {
	    		lp.width = (Integer) animation.getAnimatedValue();
	    		lp.height = (Integer) animation.getAnimatedValue();
	    		imageview.setLayoutParams(lp);
	    	}
    	});
    	valueAnimator.setDuration(duration).start();
    }

    /**
     * Weather label animation: width between px35 and px80 and text size between px16 and px24.
     */
    private void doWeatherTextAnimator(Context ctx, int duration, boolean expend) {
        ValueAnimator widthAnimator;
        ValueAnimator textSizeAnimator;
        if (expend) {
            widthAnimator = ValueAnimator.ofInt(ctx.getResources().getDimensionPixelSize(R.dimen.px35),
                    ctx.getResources().getDimensionPixelSize(R.dimen.px80));
            textSizeAnimator = ValueAnimator.ofInt(ctx.getResources().getDimensionPixelSize(R.dimen.px16),
                    ctx.getResources().getDimensionPixelSize(R.dimen.px24));
        } else {
            widthAnimator = ValueAnimator.ofInt(ctx.getResources().getDimensionPixelSize(R.dimen.px80),
                    ctx.getResources().getDimensionPixelSize(R.dimen.px35));
            textSizeAnimator = ValueAnimator.ofInt(ctx.getResources().getDimensionPixelSize(R.dimen.px24),
                    ctx.getResources().getDimensionPixelSize(R.dimen.px16));
        }
        // The same params object is set on the text and its container, so both share one width.
        final ViewGroup.LayoutParams lp = mWeatherView.getLayoutParams();
        textSizeAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        widthAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        widthAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                lp.width = (Integer) animation.getAnimatedValue();
                mWeatherView.setLayoutParams(lp);
                mWeatherLayout.setLayoutParams(lp);
            }
        });
        textSizeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // setTextSize with unit 0 takes raw pixels, matching the pixel dimensions animated
                // here.
                float textSize = ((Integer) animation.getAnimatedValue()).intValue();
                mWeatherView.setTextSize(0, textSize);
            }
        });
        widthAnimator.setDuration(duration).start();
        // The text animation runs 100 ms shorter than the width, 300 ms for the 400 ms call from
        // topBarItemIndention.
        textSizeAnimator.setDuration(duration - 100).start();
    }
    
    /**
     * Shows a popup message under the multiscreen icon unless multiscreen is hidden; with autoHide
     * it is dismissed 3000 ms later through the toolbar's queue.
     */
    void showTip(String tipString, boolean autoHide) {
        if(shouldHideMultiScreen()){
            return;
        }else{
            showMultiScreenTip(tipString);
            if(autoHide) {
                mToolBar.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideTip();
                    }
                }, 3000);
            }
        }
    }
    
    void hideTip() {
        hideMultiScreenTip();
    }
    
    /**
     * Shows the multiscreen introduction at most once per installed version and never after the
     * entry was clicked. Example: stored version 0 and current 120 stores 120 and shows the tip;
     * the next resume sees 120 equal to 120 and shows nothing. A failed package lookup counts as
     * version 0.
     */
    private void checkIfNeedToShowTip() {
        boolean clicked = Preference.hasClickedMultiscreen();
        if (clicked) {
            return;
        }
        int versionCode = 0;
        try {
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (Exception e) {
            Logger.w(TAG, e);
        }
        int lastVersionCode = Preference.getLastAppVersion();
        if (versionCode != lastVersionCode) {
            Preference.setLastAppVersion(versionCode);
            showTip("多屏互动上线了，欢迎体验", false);
        }
    }
    @SuppressLint("NewApi")
    private void initViewPager() {
        mPager = (ViewPager) findViewById(R.id.viewpager);
        // With a limit of 1, currentItem2childIndex reads this value and maps page 0 to child 0
        // and any later page to child 1.
        mPager.setOffscreenPageLimit(1);
        
        if (Build.VERSION.SDK_INT >= 11) {
        }
        
        // Page order decides navigator order. Example: two specific channels and an app store give
        // six pages: 0 recommend, 1 and 2 the specific channels, 3 all channels, 4 user center, 5
        // apps.
        mPagerSpecs = new ArrayList<HomeActivityWithViewPager.HomeBasePage>();
        mPagerSpecs.add(new HomeRecommendPage(this, InitData.getInstance(null).mNaviChannelTitleMap.get(
                "homepage")));
        if(shouldShowSpecificChannelPager()) {
            List<SpecifiChannelEntity.Results> _list = InitData.getInstance(null).mSpecificChannel.results;
            // index counts specific channels from 0; the page at index 0 links its top row's left
            // focus to the recommend page's big-data cells.
            int index = 0;
            for (SpecifiChannelEntity.Results _result : _list) {
                mPagerSpecs.add(new HomeSpecificChannelPage(this, _result.title,index, _result.icon));
                index++;
            }
        }
        mPagerSpecs.add(new HomeChannelPage(this, InitData.getInstance(null).mNaviChannelTitleMap.get(
                "all_channel")));
        mPagerSpecs.add(new HomeUserPage(this));
        if (shouldShowAppPager()) {
            mPagerSpecs.add(new HomeRecommendApp(this, InitData.getInstance(null).mNaviChannelTitleMap.get(
                    "app")));
        }
        
        // Force mode keeps only an app page, titled with its default title.
        if (mForce) {
            mPagerSpecs.clear();
            mPagerSpecs.add(new HomeRecommendApp(this));
        }

        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                Logger.d(TAG, "onPageSelected(), page: " + position);
                // Record the position for analytics, start or stop big-data reporting, move the
                // navigator selection, and check the recommend-app dialog when the app page is
                // shown.
                curentPosition = position;
                performPageSelected(position);
                if(mPagerSpecs.get(position) instanceof HomeRecommendApp) {
                    checkShowRecommendAppDialog();
                }
            }
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        // Adapter and navigator are built from the finished page list; initTopNavigator adds one
        // item per page in the same order.
        mPagerAdapter = new Adapter(mPager.getContext(), mPagerSpecs);
        mPager.setAdapter(mPagerAdapter);
        
        initTopNavigator();
    }
    

    /**
     * Fetches a third-party app recommendation at most once per interval, counted in whole hours.
     */
    protected void checkShowRecommendAppDialog() {
        Logger.d(TAG, "checkShowRecommendAppDialog");
        long last_request = YoukuTVBaseApplication.getPreferenceLong("last_request_to_show_recommend_app", 0);
        int requestInterval = YoukuTVBaseApplication.getPreferenceInt("request_interval", 24);
        final long currentTime = System.currentTimeMillis();
        Logger.e(TAG, "RecommendAppInfos, requestInterval = " + requestInterval + "; real interval = " + (currentTime - last_request)/(60*60*1000));
        // With interval 24, a last request 30 hours ago gives 30 ≥ 24 and requests again, while
        // 23.9 hours gives 23 and skips. A stored time of 0 always requests.
        if (last_request == 0 || (currentTime - last_request)/(60*60*1000) >= requestInterval) {
            HttpRequestManager<RecommendAppInfos> httpRequestTask = new HttpRequestManager<RecommendAppInfos>();
            httpRequestTask.setRetryTimes(2);
            httpRequestTask.setCookie(YoukuTVBaseApplication.COOKIE);
            String url = URLContainer.getRecommendThirdAppUrl();
            HttpIntent httpIntent = new HttpIntent(url, true);
            Logger.e(TAG, "fetchRecommendAppInfo url= " + url);
            httpRequestTask.request(httpIntent, new IHttpRequest.IHttpRequestCallBack<RecommendAppInfos>() {

                @Override
                public void onSuccess(HttpRequestManager<RecommendAppInfos> httpRequestManager) {
                    try {
                        Logger.e(TAG, "RecommendAppInfos = " + httpRequestManager.getDataString());
                        RecommendAppInfos infos = httpRequestManager.getDataObject();
                        // Only a success status stores the server's display_period as the next
                        // interval and the request time; a failure stores nothing, so the next
                        // selection of the app page tries again.
                        if (infos != null && infos.status.equals("success")) {
                            Logger.e(TAG, "RecommendAppInfos, item = " + infos.results.toString());
                            Logger.e(TAG, "RecommendAppInfos, server interval = " + infos.results.display_period);
                            YoukuTVBaseApplication.putPreferenceInt("request_interval", infos.results.display_period);
                            YoukuTVBaseApplication.putPreferenceLong("last_request_to_show_recommend_app", currentTime);
                            showRecommendAppDialog(infos.results);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.d(TAG, "UserfavoriteService : Exception");
                    }
                }

                // Shows the dialog only when the package is not installed and description,
                // download URL and image are all present.
                private void showRecommendAppDialog(final RecommendAppInfo info) {
                    if (!checkAppInstalled(info.package_name)
                            && !TextUtils.isEmpty(info.desc)
                            && !TextUtils.isEmpty(info.download_url)
                            && !TextUtils.isEmpty(info.image)) {
                        final RecommendAppDialog recommendAppDialog = new RecommendAppDialog(
                                HomeActivityWithViewPager.this, R.style.PayDialog);
                        recommendAppDialog.setDescription(info.desc);
                        recommendAppDialog.setMobileApp(info.is_phone_app == 1 ? true : false);
                        recommendAppDialog.setIconOrQrcodeUrl(info.image);
                        // The positive button starts the download service with the APK URL under
                        // apk_url and closes the dialog.
                        recommendAppDialog.setPositiveButton("试用一下", new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Intent i = new Intent(
                                        HomeActivityWithViewPager.this,
                                        YoukuRecommendAppService.class);
                                i.putExtra("apk_url", info.download_url);
                                startService(i);
                                recommendAppDialog.dismiss();
                            }
                        });
                        recommendAppDialog.setNegativeButton("不用了", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                recommendAppDialog.dismiss();
                            }
                        });
                        recommendAppDialog.show();
                    }
                }

                @Override
                public void onFailed(String faildReason) {
                }
            }, RecommendAppInfos.class);
        }
    }
    /**
     * getPackageInfo throws for a package that is not installed, which leaves the result false.
     */
    private boolean checkAppInstalled(String pkgName) {
        boolean installed = false;
        try {
            PackageInfo pi = getPackageManager().getPackageInfo(pkgName, 0);
            if (pi != null) {
                installed = true;
            }
        } catch (Exception e) {
        }
        return installed;
    }
    /**
     * Builds the navigator row: one inflated item per page, moved into a TvAnimationFocusLayout
     * that then replaces the template container.
     */
    private void initTopNavigator() {
        mTopNavigatorContainer = (ViewGroup) findViewById(R.id.top_viewpager_navigator);
        ViewGroup.LayoutParams layoutParams = mTopNavigatorContainer.getLayoutParams();
        ViewGroup parent = (ViewGroup) mTopNavigatorContainer.getParent();
        // The container is detached while items are added and measured, and the new layout is
        // added back at the end with the original params.
        parent.removeView(mTopNavigatorContainer);
        for (HomeBasePage spec : mPagerSpecs) {
            View.inflate(this, R.layout.home_top_navigator_item, mTopNavigatorContainer);
            // The item just inflated is the container's last child.
            TextView tv = (TextView) mTopNavigatorContainer.getChildAt(mTopNavigatorContainer.getChildCount() - 1).findViewById(R.id.text);
            tv.setText(spec.getContentViewTitle());
            // The flag drawable shows only for pages that return a non-zero resource.
            if (spec.getContentViewTitleFlagResource() != 0) {
                ImageView iv = (ImageView) mTopNavigatorContainer.getChildAt(mTopNavigatorContainer.getChildCount() - 1).findViewById(R.id.nav_flag);
                iv.setVisibility(View.VISIBLE);
                iv.setImageResource(spec.getContentViewTitleFlagResource());
            }
        }
        
        TvAnimationFocusLayout itemLayout = new TvAnimationFocusLayout(this);
        if (Build.VERSION.SDK_INT >= 11) {
        }
        final String tag = "navgator_item";
        // Each item grows 16 px left and right and 10 px up and down: an item laid out at
        // (100,0)-(200,60) is placed at (84,-10)-(216,70), size 132 by 80.
        final Rect offsetR = new Rect(-16, -10, 16, 10);
        moveViewWithTag(itemLayout, mTopNavigatorContainer, tag, offsetR);
        
        ArrayList<View> list = new ArrayList<View>();
        ViewUtil.findViewsWithTag(itemLayout, list, tag);
        
        // Listeners are set on the moved items, which keep their page order inside the new layout.
        for (View v : list) {
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Child index equals page position, so clicking item i shows page i.
                    int position = mTopNavigatorContainer.indexOfChild(v);
                    mPager.setCurrentItem(position);
                }
            });
            v.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // On focus: collapse toolbar labels, narrow the search box, switch to the
                    // matching page and mark the item selected.
                    if (hasFocus) {
                        topBarItemIndention(false);
                        if(mIsSearchViewExpand){
                            expandSearchView(HomeActivityWithViewPager.this, 500, false);
                        }
                        int position = mTopNavigatorContainer.indexOfChild(v);
                        mPager.setCurrentItem(position);

                        final int currentItem = HomeViewPager
                                .currentItem2childIndex(mPager);
                        View childView = mPager.getChildAt(currentItem);
                        if (childView instanceof HomeScrollView) {
                            // Only when the previous two focus owners were both navigator items, a
                            // move along the row, is the page scrolled back to x 0 and its first
                            // cell saved as the focus target for entering the page.
                            if (mNewFocus != null
                                    && mOldFocus != null
                                    && mNewFocus.getParent() == mTopNavigatorContainer
                                    && mOldFocus.getParent() == mTopNavigatorContainer) {
                                ((HomeScrollView) childView).scrollBy(
                                        -childView.getScrollX(), 0);
                                FocusUtil.saveFocus(((ViewGroup) ((HomeScrollView) childView)
                                        .getChildAt(0)).getChildAt(0));
                            }
                        }

                        View save = mTopNavigatorContainer.getChildAt(position);
                        updateSelectedState(save);
                    }
                    ((View)v.getParent()).invalidate();

                    FocusUtil.saveFocus(mToolBar.findViewById(R.id.rl_search_layout));

                }
            });
        }
        
        // The new layout takes the old container's id, so later findViewById lookups and
        // next-focus ids that name it reach the replacement.
        itemLayout.setId(mTopNavigatorContainer.getId());
        mTopNavigatorContainer = itemLayout;
        parent.addView(mTopNavigatorContainer, layoutParams);
        // The replacement is a focus colleague whose left and right point at itself, up at the
        // search logo and down at the pager; it is brought to front and unclipped so enlarged
        // items can draw over their neighbours.
        mTopNavigatorContainer.setTag(FocusUtil.VIEW_ID_MARK_FOCUS_COLLEAGUE, 1);
        mTopNavigatorContainer.setNextFocusLeftId(FocusUtil.VIEW_ID_MY_SELF);
        mTopNavigatorContainer.setNextFocusRightId(FocusUtil.VIEW_ID_MY_SELF);
        mTopNavigatorContainer.setNextFocusUpId(R.id.iv_search_logo);
        mTopNavigatorContainer.setNextFocusDownId(R.id.viewpager);
        mTopNavigatorContainer.bringToFront();
        mTopNavigatorContainer.setClipChildren(false);
        mTopNavigatorContainer.setClipToPadding(false);
    }

    /**
     * Activity-level page selection: only page 0 runs big-data exposure reporting, and the
     * navigator item at the same index becomes selected. FocusHistoryTracker also calls this when
     * focus re-enters a page.
     */
    private void performPageSelected(int position) {
        if (position == 0) {
            mBigDataStatHandler.onUiShow();
        } else {
            mBigDataStatHandler.onUiHide();
        }
        updateSelectedState(mTopNavigatorContainer.getChildAt(position));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = super.onKeyDown(keyCode, event);
        if (!result) {
            // Keys the activity did not handle go to FocusUtil's window-level focus handling.
            result = FocusUtil.handleFocusKeyEvent(event, getWindow(), false);
        }
        return result;
    }
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Handles back key-up before normal dispatch and reports whether focus moved.
     */
    boolean handleBackKeyEvent(KeyEvent event) {
        boolean handled = false;
        if (event.getAction() != KeyEvent.ACTION_UP || event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
            return handled;
        }
        View currentFocus = getWindow().getDecorView().findFocus();
        
        // Focus inside a page or the toolbar: the current colleague is saved without a focus view
        // and focus is restored into the navigator.
        if (currentFocus != null && !ViewUtil.isParentOf(mTopNavigatorContainer, currentFocus)) {
            FocusUtil.saveColleagueAndFocusView(FocusUtil.findFocusColleagueUp(currentFocus), null);
            handled = FocusUtil.restoreColleagueFocus(FocusUtil.findFocusColleagueUp(mTopNavigatorContainer), View.FOCUS_DOWN);
        }

        // Focus on a navigator item other than the first moves to the first item. With focus
        // already on the first item, or no focus, nothing moves and the result stays false, so
        // dispatchKeyEvent runs the double-back exit.
        if (currentFocus != null && ViewUtil.isParentOf(mTopNavigatorContainer, currentFocus)) {
            if(mTopNavigatorContainer.getChildAt(0) != currentFocus) {
                FocusUtil.saveColleagueAndFocusView(FocusUtil.findFocusColleagueUp(currentFocus), mTopNavigatorContainer.getChildAt(0));
                handled = FocusUtil.restoreColleagueFocus(FocusUtil.findFocusColleagueUp(mTopNavigatorContainer), View.FOCUS_DOWN);
            }
        }
        return handled;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Escape key-up is not dispatched and is reported as unhandled. Back key-up left unhandled
        // above shows the exit toast first and exits on a second back within five seconds.
        if (!handleBackKeyEvent(event)) {
            boolean result = true;
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE) {
                    return false;
                }
            } else if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // Key-down events are kept for FocusHistoryTracker.
                this.mLastDownKeyEvevnt = event;
            }
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    if (!mToasted) {
                        mToasted = true;
                        // The Timer clears mToasted on its own thread after 5000 ms.
                        new Timer().schedule(new TimerTask() {
                            @Override
                            public void run() {
                                Logger.d(TAG, "清楚按键记录");
                                mToasted = false;
                            }
                        }, 5000);
                        showToast("再次点击返回将退出优酷", Toast.LENGTH_SHORT);
                        return result;
                    } else {
                        YoukuTVBaseApplication.exit(HomeActivityWithViewPager.this) ;
                        unbindYoukuCoreService();
                        return result;
                    }
                }
                // Any other key-up cancels the armed exit and feeds the clicker.
                mToasted = false;
                mCrazyClicker.onKeyUp(event.getKeyCode());
            }
            result = super.dispatchKeyEvent(event);
            return result;
        }
        return true;
    }

    @Override
    public void onClickDialogRetry() {
    }

    @Override
    public void onClickDialogCancel() {
    }

    /**
     * Clears InitData's received-data counter and fetches all home data again.
     */
    private void updateHomeData() {
        Logger.v(TAG, "refresh home data ...");
        
        final InitData data = InitData.getInstance(getApplication());
        data.mRevdData = 0;
        data.fetchData(new InitData.FetchDataListener() {
            @Override
            public void onSuccess() {
                getMainLooper();
                // The queue is Looper.myQueue, the one of the thread that runs this callback.
                MessageQueue queue = Looper.myQueue();
                queue.addIdleHandler(new MessageQueue.IdleHandler() {
                    @Override
                    public boolean queueIdle() {
                        // The idle handler runs once, since returning false removes it. It applies
                        // the update, or leaves mPendingUpdate for onResume while the player is
                        // active.
                        if (canUpdate()) {
                            updateViewPagerDataIfNecessary();
                            mPendingUpdate = false;
                        } else {
                            mPendingUpdate = true;
                        }
                        return false;
                    }
                    private boolean canUpdate() {
                        return !YoukuTVNewPlayerActivity.isInPlayer();
                    }
                });
                
                Logger.v(TAG, "refresh home data success.");
            }

            @Override
            public void onError(int errorCode) {
                // An error clears the pending flag, so onResume applies nothing.
                mPendingUpdate = false;
                Logger.w(TAG, "refresh home data fail.");
            }
        });
        
    }

    /**
     * Maps the change mask to page indexes: bit 2 marks pages 0 and 1, bit 4 pages 0 and 2, bit 8
     * page 1 and bit 1 page 4; the array has one entry per adapter page.
     */
    private boolean[] changeData2dirtyPages() {
        boolean[] result = new boolean[mPagerAdapter.getCount()];
        InitData data = InitData.getInstance(getApplication());
        int changeData = data.mChangedData;
        if ((changeData & 2) == 2) {
            result[0] = true;
            result[1] = true;
        } 
        if ((changeData & 4) == 4) {
            result[0] = true;
            result[2] = true;
        }
        if ((changeData & 8) == 8) {
            result[1] = true;
        }
        if ((changeData & 1) == 1) {
            result[4] = true;
        }
        
        return result;
    }

    /**
     * Contract for a pager page: createContentView builds the view, updateContentView refills it
     * from cached data, and the title and flag drawable label its navigator item, 0 meaning no
     * flag.
     */
    interface IViewPagerContentFactory {

        View createContentView();

        void updateContentView();

        int getContentViewTitleFlagResource();

        String getContentViewTitle();
    }

    /**
     * Logs the array reference, then each entry with its index.
     */
    private void logDirtyPage(boolean[] dirtyPage) {
        Logger.d(TAG, "dirty page: " + dirtyPage);
        for (int i = 0; i < dirtyPage.length; i++) {
            Logger.d(TAG, i + "th: " + dirtyPage[i]);
        }
    }

    /**
     * Clears selection on every navigator child, selects the given one and records it with
     * FocusUtil.saveFocus.
     */
    private void updateSelectedState(View save) {
        //update selected state
        mTopNavigatorContainer.dispatchSetSelected(false);
        save.setSelected(true);

        FocusUtil.saveFocus(save);
    }

    public static void loadImageSmartly(ImageView view, int tagId, String url, int width, int height) {
        loadImageSmartly(view, tagId, url, width, height, false);
    }

    /**
     * Requests an image only when the URL differs from the one stored under tagId, or when force
     * is set; the same URL twice gives one request.
     */
    public static void loadImageSmartly(ImageView view, int tagId, String url, int width, int height, boolean force) {

	    String oldUrl = (String) view.getTag(tagId);
        // An empty or null URL changes nothing. Otherwise the URL is always recorded under
        // tag_url4recycle, which HomeScrollView.recycleBitmap reads to reload after recycling.
        if (!TextUtils.isEmpty(url)) {
            view.setTag(R.id.tag_url4recycle, url);
			if (!url.equals(oldUrl) || force) {
				view.setTag(tagId, url);

				Profile.getImageLoader().get(url, ImageLoader.getImageListener(view, 0, 0), width, height);
            }
        }
    }

    /**
     * Converts a child's drawing rect to its parent's coordinates and applies offsets edge by
     * edge. Equal offsets on both edges shift: (100,50,100,50) moves (0,0)-(300,200) to
     * (100,50)-(400,250). Opposite offsets grow: (-16,-10,16,10) turns it into
     * (-16,-10)-(316,210).
     */
    public static AbsoluteLayout.LayoutParams from(ViewGroup oldParent, View oldChild, Rect tempRect, int offsetLeft, int offsetTop, int offsetRight, int offsetBottom) {
	    AbsoluteLayout.LayoutParams lp;
	    oldChild.getDrawingRect(tempRect);

	    Rect oldRect = new Rect(tempRect);
	    oldParent.offsetDescendantRectToMyCoords(oldChild, oldRect);


	    oldRect.left = oldRect.left + offsetLeft;
	    oldRect.top = oldRect.top + offsetTop;
	    oldRect.right = oldRect.right + offsetRight;
	    oldRect.bottom = oldRect.bottom + offsetBottom;

	    lp = new AbsoluteLayout.LayoutParams(oldRect.width(), oldRect.height(), oldRect.left, oldRect.top);

	    return lp;
    }


	/**
	 * Moves every descendant tagged with tag from oldParent into newParent at the place it had in
	 * oldParent, adjusted by offset; the old parent keeps only untagged views.
	 */
	public static void moveViewWithTag(AbsoluteLayout newParent, ViewGroup oldParent, Object tag, Rect offset) {

    	// lay out the old parent first so the children's positions are known
    	int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    	int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

	    // Measuring with UNSPECIFIED lets the template take its natural size, and layout at 0,0
	    // gives each child a position to read.
	    oldParent.measure(widthSpec, heightSpec);
	    oldParent.layout(0, 0, oldParent.getMeasuredWidth(), oldParent.getMeasuredHeight());
    	oldParent.getLayoutParams();


	    ArrayList<View> views = new ArrayList<View>();
	    // Views are collected first and moved afterwards, so removing them does not disturb the
	    // search.
	    ViewUtil.findViewsWithTag(oldParent, views, tag);


	    Rect tempRect = new Rect();
	    for (View view : views) {
		    AbsoluteLayout.LayoutParams lp = from(oldParent, view, tempRect, offset.left, offset.top, offset.right, offset.bottom);
		    ((ViewGroup) view.getParent()).removeView(view);
		    newParent.addView(view, lp);
	    }
    }

    /**
     * Enables smooth scrolling only on the current page's scroll view and disables it on the
     * neighbouring pages; pages whose content is not a HomeScrollView are untouched. Called on
     * each in-page focus gain.
     */
    private void resetSmoothScroll() {
	    View current = mPagerSpecs.get(mPager.getCurrentItem()).mContent;
	    int N = mPager.getChildCount();
	    for (int i = 0; i < N; i++) {
		    View child = mPager.getChildAt(i);
		    if (child instanceof HomeScrollView) {

			   if (child == current) {
				   ((HomeScrollView) child).setSmoothScrollingEnabled(true);
			   } else {
				   ((HomeScrollView) child).setSmoothScrollingEnabled(false);
			   }
		    }

	    }
    }
    
    /**
     * 获取3D配置接口
     */
    private void get3DConfigInfo() {
        // Posts to the init URL without the ETag cache. isSupport3D becomes true only when the
        // response parses and support3d is 1; a failure, a null object or a parse exception sets
        // it false.
        final HttpRequestManager<Initial> httpRequestTask = new HttpRequestManager<Initial>();
        httpRequestTask.setUseEtagCache(false);
        HttpIntent httpIntent = new HttpIntent(URLContainer.getInitURL(getApplicationContext(), Utils.isCurrentAppHome(getApplicationContext())), "POST");
        httpRequestTask.request(httpIntent, new IHttpRequest.IHttpRequestCallBack<Initial>() {

            @Override
            public void onFailed(String errorType) {
                YoukuTVBaseApplication.isSupport3D = false;
            }

            @Override
            public void onSuccess(HttpRequestManager<Initial> result) {
                Initial initial;
                try {
                    initial = httpRequestTask.getDataObject();
                    if (initial != null) {//如果状态值为1,表示开启，否则关闭
                        YoukuTVBaseApplication.isSupport3D = (initial.support3d == 1);
                    } else {//默认关闭
                        YoukuTVBaseApplication.isSupport3D = false;
                    }
                } catch (Exception e) {
                    YoukuTVBaseApplication.isSupport3D = false;
                    e.printStackTrace();
                }
            }
        }, Initial.class);
    }

    /**
     * 主页推荐应用电视的layout的View模型
     */
    class HomeRecommendApp extends HomeBasePage implements IViewPagerContentFactory {

        /**
         * The one-argument form, used in force mode, keeps the default title.
         */
        public HomeRecommendApp(Context context) {
            super(context);
        }

        public HomeRecommendApp(Context context, String title) {
            super(context, title);
        }

        @Override
        public void updateContentView() {
        }

        @Override
        public String getContentViewTitle() {
            return mTitle;
        }

        @Override
        public String getDefaultTitle() {
            return "应用";
        }

        @Override
        public int getContentViewTitleFlagResource() {
            return 0;
        }

        /**
         * Builds the app grid; on API 11 and later the animated variant replaces the plain one. Up
         * focus goes to the navigator and down stays on the page. updateContentView does nothing,
         * so the grid changes only through app-change notifications.
         */
        @Override
        protected View onCreateContentView() {
            View appLayout = new AppLayout(mContext);
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
		        appLayout = new AppAnimatorLayout(mContext);
	        }
            appLayout.setNextFocusUpId(R.id.top_viewpager_navigator);
            appLayout.setNextFocusDownId(FocusUtil.VIEW_ID_MY_SELF);
            appLayout.setId(R.id.home_page_app);

            return appLayout;
        }
        
        /**
         * 处理推荐的应用为2的 RecommendAppsAdapter
         *
         */

        private class HomeRecommendAdapter extends RecommendAppsAdapter {


            /**
             * Number of leading slots: all apps, app market, then up to two recommended
             * uninstalled apps. Example: two recommendations give 4, so installed app k shows at
             * position k+4. The list exists because getAdapter fills it on creation.
             */
            private int getNonInstalledCount() {
                return 2 + recommendApps.size();
            }

            public HomeRecommendAdapter(Context context) {
                super(context);

            }

            /**
             * 保存初始化数据中的推荐应用
             */
            private List<RecommendApp.App> recommendApps;
            /**
             * Cap on promoted uninstalled apps.
             */
            private static final int MAX_RECOMMEND_SIZE = 2;





            /**
             * When a package is added, removes the first recommendation with that package name so
             * it is no longer promoted; other actions change nothing.
             */
            public void refreshRecommendApps(String packName, String action) {

                if (action != null && action.equals(Intent.ACTION_PACKAGE_ADDED) && CollectionUtil.isNotEmpty(recommendApps)) {
                    for (int i = 0; i < recommendApps.size(); i++) {
                        RecommendApp.App rapp = recommendApps.get(i);
                        if (rapp.package_name.equals(packName)) {
                            recommendApps.remove(rapp);
                            return;
                        }
                    }
                }
            }

            /**
             * 将电视上没有装的应用加入推荐应用，最多 MAX_RECOMMEND_SIZE 个
             */
            public void fillUpRecommendedApp(String packName, String action) {

                if (recommendApps == null) {
                    recommendApps = new ArrayList<RecommendApp.App>();
                }

                RecommendApp apps = InitData.getInstance(null).mRecommendApp;
                for (int i = 0; i < apps.results.size(); i++) {
                    if (recommendApps.size() < MAX_RECOMMEND_SIZE) {
                        RecommendApp.App app = apps.results.get(i);

                        boolean duplicated = false;
                         if (CollectionUtil.isNotEmpty(recommendApps)) {
                           for (int j = 0; j < recommendApps.size(); j++) {
                               if (recommendApps.get(j).package_name.equals(app.package_name)) {
                                   duplicated = true;
                                   break;
                               }
                           }
                          }
                        if (duplicated) continue;

                        App tempComApp = AppsComponentService.getInstance().findApp(app.package_name);
                        if (tempComApp == null) {

	                    	recommendApps.add(app);
                        }
                    }
                }
            }


            @Override
            protected void onAllAppClicked() {
                Intent intent = new Intent(HomeActivityWithViewPager.this, AllAppsActivity.class);
                startActivity(intent);
            }

            /**
             * Leading slots plus the installed apps from the base adapter.
             */
            @Override
            public int getCount() {
                return super.getCount() + getNonInstalledCount();
            }

            /**
             * Binds a grid cell by position: 0 all apps, 1 the app market, 2 up to
             * getNonInstalledCount()-1 the recommendations, the rest installed apps at position
             * minus that count. A given view is reused, so each branch sets its own background,
             * text and click listener.
             */
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                if (convertView == null) {
                    convertView = View.inflate(getContext(), R.layout.layout_recommend_item, null);
                }

                TextView title = (TextView) convertView.findViewById(R.id.txt);
                ImageView img = (ImageView) convertView.findViewById(R.id.img);
                ImageView bg = (ImageView) convertView.findViewById(R.id.bg);

                if (position == 0) {
                    //所有应用
                    bg.setBackgroundResource(R.drawable.all_app);
                    title.setText("全部应用");
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onAllAppClicked();
                        }
                    });

                } else if (position == 1) {

                    //应用市场
                    bg.setBackgroundResource(R.drawable.app_market);
	                title.setText("应用市场");

	                convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Youku.callMarket(HomeActivityWithViewPager.this, "_home", null);
                        }
                    });
                } else if (position < getNonInstalledCount()) {

		            int recommendAppsIndex = position - 2;
		            // Guards against a list that shrank since getCount was taken.
		            if (recommendAppsIndex < recommendApps.size()) {
			            RecommendApp.App app = recommendApps.get(recommendAppsIndex);

			            Profile.getImageLoader().get(app.icon, ImageLoader.getImageListener(img, 0, 0));
			            title.setText(app.title);
			            bg.setBackgroundResource(R.drawable.app_bg_recommend);

			            convertView.setTag(app);

			            convertView.setOnClickListener(new View.OnClickListener() {

				            @Override
				            public void onClick(View v) {
					            RecommendApp.App app = (RecommendApp.App) v.getTag();
					            Youku.callMarket(HomeActivityWithViewPager.this, "_detail", app.package_name);


				            }
			            });
		            }
	            } else {


                    // Installed apps marked top get white titles, others grey.
                    App app = getItem(position - getNonInstalledCount());
                    title.setText(app.getName());
                    if (app.isTop()) {
						title.setTextColor(0xffffffff);

                    } else {
						title.setTextColor(0xFFD0D0D0);
                    }

                    HomeActivityWithViewPager.this.getResources().getDrawable(R.drawable.transparent_background);

	                if (!HomeRecommendApp.this.mShouldLoadNetWorkImage) {
	                }
	                Drawable d = app.getIcon();

	                if (d instanceof BitmapDrawable) {

		                // Bitmap icons are re-encoded to PNG and decoded with a sample size for
		                // the home icon dimensions, giving a smaller bitmap; other drawable types
		                // are used as they are.
		                Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
		                int width = bitmap.getWidth();
		                int height = bitmap.getHeight();
		                ByteArrayOutputStream baos = new ByteArrayOutputStream();
		                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		                BitmapFactory.Options options = new BitmapFactory.Options();
		                int requestWidth = HomeActivityWithViewPager.this.getResources().getDimensionPixelOffset(R.dimen.home_recommend_app_icon_wight);
		                int requestHeight = HomeActivityWithViewPager.this.getResources().getDimensionPixelOffset(R.dimen.home_recommend_app_icon_height);
		                options.inSampleSize = calculateInSampleSize(requestWidth, requestHeight, width, height);
		                bitmap = BitmapFactory.decodeByteArray(baos.toByteArray(), 0, baos.size(), options);
		                d = new BitmapDrawable(bitmap);
	                }
                    img.setImageDrawable(d);
                    convertView.setTag(app);
                    convertView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            App app = (App) v.getTag();
                            AppsComponentService.getInstance().openApp(app, getContext());
                        }
                    });


                    bg.setBackgroundResource(R.drawable.app_bg_normal);
                    bg.setImageResource(R.drawable.app_bg_normal);
                }
                return convertView;
            }


		    //Calculate the sample size needed to decode the image close to the target size
            public int calculateInSampleSize(int reqWidth, int reqHeight, int realWidth, int realHeight) {

                // Example: a 512x512 icon for a 96x96 request halves to 256; 256 > 96 gives 2, 128
                // > 96 gives 4, 64 stops, so 4 is returned and the icon decodes at 128x128. If
                // neither real side exceeds the request the result is 1.
                int inSampleSize = 1;
                if (realHeight > reqHeight || realWidth > reqWidth) {

                    final int halfHeight = realHeight / 2;
                    final int halfWidth = realWidth / 2;

                    // Largest power of two that keeps both halved dimensions above the requested size
                    while ((halfHeight / inSampleSize) > reqHeight
                            && (halfWidth / inSampleSize) > reqWidth) {
                        inSampleSize *= 2;
                    }
                }

                return inSampleSize;
            }

        }


        /**
         * Plain app grid page. It listens to AppsComponentService only while attached, and its
         * content comes from the recommend grid template through generatePageContent with itself
         * as the container.
         */
        private class AppLayout extends AbsoluteLayout implements IAppExcutorObserver, IAdapterContainer {

            private HomeRecommendAdapter mAppsAdapter;
            private ViewGroup mAppContainer;

            @Override
            protected void onAttachedToWindow() {
                super.onAttachedToWindow();
                AppsComponentService.getInstance().registerObserver(this);
            }

            @Override
            protected void onDetachedFromWindow() {
                super.onDetachedFromWindow();
                AppsComponentService.getInstance().removeObserver(this);
            }


            private void init() {
                HomeRecommendApp.this.generatePageContent(this, R.layout.layout_recommend_grid, HomeRecommendApp.this.mOffsetX, HomeRecommendApp.this.mOffsetY, false);
                // generatePageContent gave this layout the content id and findViewById checks the
                // view itself first, so mAppContainer is this layout and its children are the
                // moved cells.
                mAppContainer = (ViewGroup) findViewById(R.id.content);
            }

            public AppLayout(Context context) {
                super(context);
                init();
            }

            @Override
            public HomeRecommendAdapter getAdapter() {
                // Adapter created on first use and filled at once with up to two recommendations.
                if (mAppsAdapter == null) {
                    mAppsAdapter = new HomeRecommendAdapter(getContext());
                    mAppsAdapter.fillUpRecommendedApp(null, null);
                }

                return mAppsAdapter;
            }


            /**
             * On an app change: drop a newly installed package from the recommendations, top them
             * up again and refresh the installed list, in that order.
             */
            @Override
            public void notifyAppChanged(List<App> apps, String packName, String action) {
	           //update app reload layout


	            HomeRecommendAdapter adapter = getAdapter();
                adapter.refreshRecommendApps(packName, action);
                adapter.fillUpRecommendedApp(packName, action);
                adapter.refresh(apps, packName);


	            // Cell i shows adapter position i; cells past the count are hidden. Example: 20
	            // cells and a count of 14 leave 6 gone, while apps past the cell count are not
	            // shown.
	            for (int i = 0; i < mAppContainer.getChildCount(); i++) {
		            View appView = mAppContainer.getChildAt(i);
		            if (i < adapter.getCount()) {
                       appView.setVisibility(View.VISIBLE);
                       adapter.getView(i, appView, null);
		            } else {
			           appView.setVisibility(View.GONE);
		            }
	            }
            }


        }

	    /**
	     * Same behaviour as AppLayout, built on the animated focus layout for API 11 and later.
	     */
	    private class AppAnimatorLayout extends TvAnimatorFocusLayout implements IAppExcutorObserver, IAdapterContainer {

		    private HomeRecommendAdapter mAppsAdapter;
		    private ViewGroup mAppContainer;

		    @Override
		    protected void onAttachedToWindow() {
			    super.onAttachedToWindow();
			    AppsComponentService.getInstance().registerObserver(this);
		    }

		    @Override
		    protected void onDetachedFromWindow() {
			    super.onDetachedFromWindow();
			    AppsComponentService.getInstance().removeObserver(this);
		    }


		    private void init() {
			    HomeRecommendApp.this.generatePageContent(this, R.layout.layout_recommend_grid, HomeRecommendApp.this.mOffsetX, HomeRecommendApp.this.mOffsetY, false);
			    mAppContainer = (ViewGroup) findViewById(R.id.content);
		    }

		    public AppAnimatorLayout(Context context) {
			    super(context);
			    init();
		    }

		    @Override
		    public HomeRecommendAdapter getAdapter() {
			    if (mAppsAdapter == null) {
				    mAppsAdapter = new HomeRecommendAdapter(getContext());
				    mAppsAdapter.fillUpRecommendedApp(null, null);
			    }

			    return mAppsAdapter;
		    }


		    @Override
		    public void notifyAppChanged(List<App> apps, String packName, String action) {
			    //update app reload layout

			    HomeRecommendAdapter adapter = getAdapter();
			    adapter.refreshRecommendApps(packName, action);
			    adapter.fillUpRecommendedApp(packName, action);
			    adapter.refresh(apps, packName);


			    for (int i = 0; i < mAppContainer.getChildCount(); i++) {
				    View appView = mAppContainer.getChildAt(i);
				    if (i < adapter.getCount()) {
					    appView.setVisibility(View.VISIBLE);
					    adapter.getView(i, appView, null);
				    } else {
					    appView.setVisibility(View.GONE);
				    }
			    }
		    }


	    }
    }

    /**
     * User-center page: six cells with fixed titles and subtitles, filled with login, VIP, level,
     * history and subscription details from InitData's user info.
     */
    class HomeUserPage  extends HomeBasePage implements IViewPagerContentFactory{

        /**
         * Entry i belongs to the i-th item_holder found in the content; the arrays have six
         * entries.
         */
        private final String[] sUserCenterTitle = new String[]{"未登录", "我的收藏", "观看记录", "我的订阅", "为我推荐", "我的上传"};
        private final String[] sUserCenterSubTitle = new String[]{"登录可以攒时长玩升级哦", "", "", "", "为我推荐感兴趣的视频", ""};

        public HomeUserPage(Context context) {
            super(context);
        }

        @Override
        public void updateContentView() {
            fillUserCenterPageData();
        }

        /**
         * Refills the page: static titles, login-dependent details, focus icons, click listeners
         * and focus links. initUserCenterUi is wrapped, so a failure there leaves the static
         * titles in place and the rest still runs.
         */
        private void fillUserCenterPageData() {
            View content = mContent;

            ArrayList<View> list = new ArrayList<View>();
            ViewUtil.findViewsWithTag(content, list, "item_holder");
            for (int i = 0; i < list.size(); i++) {
                TextView t = (TextView) list.get(i).findViewById(R.id.title);
                t.setText(sUserCenterTitle[i]);
            }
            for (int i = 0; i < list.size(); i++) {
                TextView t = (TextView) list.get(i).findViewById(R.id.sub_title);
                t.setText(sUserCenterSubTitle[i]);
            }
            try {
                initUserCenterUi(content);
            } catch (Exception e) {
                Logger.w(TAG, e);
            }
            for (View item : list) {
                int res = 0;
                switch (item.getId()) {
                    case R.id.user_center_nav_login:
                        res = R.drawable.mine_user_foc_login;
                        break;
                    case R.id.user_center_nav_my_favour:
                        res = R.drawable.mine_collect_foc;
                        break;
                    case R.id.user_center_nav_watch_history:
                        res = R.drawable.mine_history_foc;
                        break;
                    case R.id.user_center_nav_my_subscribe:
                        res = R.drawable.mine_subscription_foc;
                        break;
                    case R.id.user_center_nav_my_recommend:
                        res = R.drawable.mine_recommend_foc;
                        break;
                    case R.id.user_center_nav_my_upload:
                        res = R.drawable.mine_upload_foc;
                        break;
                }
                // While network images are unloaded, every cell icon becomes transparent.
                if (!mShouldLoadNetWorkImage) {
                    res = R.drawable.transparent_background;
                }
                if(res != 0){
                    ImageView img = (ImageView) item.findViewById(R.id.img);
                    img.setImageResource(res);
                }
                // A new listener is set on each fill, replacing the previous one.
                item.setOnClickListener(new HomeCellOnClickListener(HomeActivityWithViewPager.this) {
                    @Override
                    public void onNormalClick(View v) {
                        onUserCenterClick(v);
                    }
                });
            }
            // Down from these cells stays on them, and left and right focus memory is recorded
            // between neighbours.
            cycleNextFocusDown(content.findViewById(R.id.user_center_nav_watch_history),
                    R.id.user_center_nav_watch_history);
            cycleNextFocusDown(content.findViewById(R.id.user_center_nav_my_favour), R.id.user_center_nav_my_favour);
            cycleNextFocusDown(content.findViewById(R.id.user_center_nav_my_subscribe), R.id.user_center_nav_my_subscribe);
            cycleNextFocusDown(content.findViewById(R.id.user_center_nav_my_upload), R.id.user_center_nav_my_upload);
            simulateFocusChangeH(R.id.user_center_nav_my_favour, R.id.user_center_nav_watch_history);
            simulateFocusChangeH(R.id.user_center_nav_my_subscribe, R.id.user_center_nav_my_recommend);
            simulateFocusChangeH(R.id.user_center_nav_login, R.id.user_center_nav_watch_history);
            // The login and favourites cells point left to the channel page's rightmost cells,
            // whose ids fillChannelPageData assigns.
            mContent.findViewById(R.id.user_center_nav_login).setNextFocusLeftId(R.id.home_page_channel_rightmost_0);
            mContent.findViewById(R.id.user_center_nav_my_favour).setNextFocusLeftId(R.id.home_page_channel_rightmost_2);
        }

        /*
         * Dynamic show the view in  which position is big        
         */
        private void initUserCenterUi(View content) {
            // Logged in: the login cell hides its subtitle and shows the extra block, the VIP
            // badge, avatar, level, time to the next level and time watched today. Logged out: the
            // default icon shows and the avatar tag is cleared, so the next login loads it again.
            UserInfo uInfo = InitData.getInstance(null).mUserInfor;
            final ViewGroup login = (ViewGroup) content.findViewById(R.id.user_center_nav_login);
            ViewGroup logExtraContainer = ((ViewGroup) login.findViewById(R.id.user_center_large_sub_title_container));
            int subTitleV = View.VISIBLE;
            int vipV = View.GONE;
            String userName = "未登录";
            userName = TopBarLoginStatus.formatUserName(userName);
            ViewGroup subscribe = (ViewGroup) content.findViewById(R.id.user_center_nav_my_subscribe);
            ImageView userIcon = (ImageView)login.findViewById(R.id.user_icon);
            int tag = R.id.tag_home_user_icon;
            if (Youku.isLogined) {
                subTitleV = View.GONE;
                userName = TopBarLoginStatus.formatUserName(Youku.userName);
                ViewGroup top;
                // The extra block is inflated on the first logged-in fill and reused afterwards.
                if (logExtraContainer.getChildCount() == 0) {
                    top = (ViewGroup) View.inflate(mContext, R.layout.home_page_user_center_login_extra_layout, logExtraContainer);
                } else {
                    top = (ViewGroup) logExtraContainer.getChildAt(0);
                }
                if(uInfo.results.is_vip){
                    vipV = View.VISIBLE;
                }
                loadImageSmartly(userIcon, tag, uInfo.results.avatar, 0, 0);
                String num = uInfo.results.rank_info.rank + "";
                ((TextView)login.findViewById(R.id.textView1)).setText(num);
                String upgrade = "距升级还有" + format(uInfo.results.rank_info.need_viewdura);
                String todayView = "今日观看" + format(uInfo.results.rank_info.day_viewdura);
                // From level 50 the next-level text is replaced by the top-grade string.
                if(uInfo.results.rank_info.rank >= 50){
                    upgrade = HomeActivityWithViewPager.this.getResources().getString(R.string.top_member_grade_tip_short);
                }
                ((TextView)login.findViewById(R.id.textView2)).setText(upgrade);
                ((TextView)login.findViewById(R.id.textView3)).setText(todayView);
            } else {
                userIcon.setImageResource(R.drawable.mine_user_not_login);
                userIcon.setTag(tag, null);
            }
            ((TextView) login.findViewById(R.id.title)).setText(userName);
            login.findViewById(R.id.sub_title).setVisibility(subTitleV);
            logExtraContainer.setVisibility(subTitleV == View.VISIBLE ? View.GONE : View.VISIBLE);
            login.findViewById(R.id.user_vip).setVisibility(vipV);
            
            subscribe.findViewById(R.id.sub_title).setVisibility(subTitleV);
            ViewGroup history = (ViewGroup) content.findViewById(R.id.user_center_nav_watch_history)
                    .findViewById(R.id.user_center_large_sub_title_container);
            // The container is emptied first, so the history block is inflated fresh on each fill.
            history.removeAllViews();
            final List<UserInfo.HistoryInfo> hInfo = uInfo.results.history_info;
            // Shows up to two history entries. The title is [cats] name, with name falling back to
            // title and the bracket omitted when cats is empty; the subtitle gives the play
            // percent, prefixed by the device class when toHW returns one. Example: no cats, no
            // showname, title X, 40 percent gives X and 已看到40%.
            if(hInfo.size() > 0){
                history.setVisibility(View.VISIBLE);
                ViewGroup extra;
                if(history.getChildCount() == 0){
                    extra = (ViewGroup) View.inflate(mContext, R.layout.home_page_user_center_history_extra_layout, history);
                }else{
                    extra = (ViewGroup)history.getChildAt(0);
                }
                UserInfo.HistoryInfo h = hInfo.get(0);
                String name = h.showname;
                if(TextUtils.isEmpty(name)) name = h.title;
                String title = "";
                if(!TextUtils.isEmpty(h.cats)){
                    title = "[" + h.cats + "] ";
                }
                title += name;
                String subTitle = "已看到" + h.playpercent + "%";
                String preHw = UserInfo.HistoryInfo.toHW(h.hwclass);
                if(!TextUtils.isEmpty(preHw)){
                    subTitle = "已在" + preHw + "看到" + h.playpercent + "%";
                }
                ((TextView)extra.findViewById(R.id.textView1)).setText(title);
                ((TextView)extra.findViewById(R.id.textView2)).setText(subTitle);
                if(hInfo.size() > 1){
                    h = hInfo.get(1);
                    name = h.showname;
                    if(TextUtils.isEmpty(name)) name = h.title;
                    title = "";
                    if(!TextUtils.isEmpty(h.cats)){
                        title = "[" + h.cats + "] ";
                    }
                    title += name;
                    subTitle = "已看到" + h.playpercent + "%";
                    preHw = UserInfo.HistoryInfo.toHW(h.hwclass);
                    if(!TextUtils.isEmpty(preHw)){
                        subTitle = "已在" + preHw + "看到" + h.playpercent + "%";
                    }
                    ((TextView)extra.findViewById(R.id.textView3)).setText(title);
                    ((TextView)extra.findViewById(R.id.textView4)).setText(subTitle);
                }
            }

            // Shows the first subscription's title and the following count; the plain subtitle is
            // visible only when there is no subscription.
            ViewGroup subscribeExtra = (ViewGroup) subscribe.findViewById(R.id.user_center_large_sub_title_container);
            List<UserInfo.SubscribeInfo> sInfo = uInfo.results.subscribe_info;
            int subExtraV = View.GONE;
            if(sInfo.size() > 0){
                subExtraV = View.VISIBLE;
                UserInfo.SubscribeInfo i = sInfo.get(0);
                ViewGroup extra;
                if(subscribeExtra.getChildCount() == 0){
                    extra = (ViewGroup) View.inflate(mContext, R.layout.home_page_user_center_subscribe_extra_layout, subscribeExtra);
                }else{
                    extra = (ViewGroup)subscribeExtra.getChildAt(0);
                }
                String title = i.title;
                ((TextView)extra.findViewById(R.id.textView1)).setText(uInfo.results.following_count + "");
                ((TextView)extra.findViewById(R.id.textView3)).setText(title);
            }
            subscribeExtra.setVisibility(subExtraV);
            subscribe.findViewById(R.id.sub_title).setVisibility(subExtraV == View.VISIBLE ? View.GONE : View.VISIBLE);
            ((TextView) content.findViewById(R.id.user_center_nav_my_recommend).findViewById(R.id.sub_title))
                    .setTextColor(Color.parseColor("#49d3ff"));
        }

        /**
         * Minutes to text: 125 gives 2小时5分钟, 45 gives 45分钟, 0 gives 0分钟; hours appear only from 60
         * minutes on.
         */
        String format(int num) {
            String ret = "";
            int hour = num / 60;
            if (hour > 0) ret += hour + "小时";
            ret += num % 60 + "分钟";
            return ret;
        }

        @Override
        public String getContentViewTitle() {
            return "我的";
        }

        @Override
        public int getContentViewTitleFlagResource() {
            return 0;
        }

        @Override
        protected View onCreateContentView() {
            View content = generatePageContent(R.layout.home_page_user_center_template, mOffsetX, mOffsetY);
            content.setId(R.id.home_page_usercenter);
            return content;
        }
    }

    /**
     * Ranking page with three cells filled from InitData's top lists; a click opens TopsActivity
     * with the list's id and title. updateTopPageData refills it when a view with its id is
     * attached.
     */
    class HomeTopPage extends HomeBasePage implements IViewPagerContentFactory{
        
        public HomeTopPage(Context context) {
            super(context);
        }

        @Override
        public void updateContentView() {
            fillTopPageData();
        }

        private void fillTopPageData() {
            InitData data = InitData.getInstance(null);
            ArrayList<View> list = new ArrayList<View>();
            View content = mContent;
            ViewUtil.findViewsWithTag(content, list, "item_holder");
            for (View item : list) {
                item.setOnClickListener(new HomeCellOnClickListener(HomeActivityWithViewPager.this) {
                    @Override
                    public void onNormalClick(View v) {
                        TopEntity.Top data = (TopEntity.Top) v.getTag(R.id.home_top_bar);
                        if (data != null) {
                            YoukuTVBaseApplication.umengStat(mContext, "CLICK_OPT", data.title);
                            Intent top = new Intent(mContext, TopsActivity.class);
                            top.putExtra("topID", data.top_id);
                            top.putExtra("topTitle", data.title);
                            mContext.startActivity(top);
                        }
                    }
                });
            }

            // The three cells are filled in order; an exception, such as fewer than three lists,
            // stops the rest and is logged.
            try {
                initTopItemView(content, R.id.top_0, data.mTop.results.top.get(0));
                cycleNextFocusDown(content, R.id.top_0);
                initTopItemView(content, R.id.top_1, data.mTop.results.top.get(1));
                cycleNextFocusDown(content, R.id.top_1);
                initTopItemView(content, R.id.top_2, data.mTop.results.top.get(2));
                cycleNextFocusDown(content, R.id.top_2);
                mContent.findViewById(R.id.top_0).setNextFocusLeftId(R.id.home_page_channel_rightmost_0);
            } catch(Exception e) {
                Logger.w(TAG, e);
            }
        }

        private void initTopItemView(View content, int id, TopEntity.Top top) {
            View item = content.findViewById(id);
            item.setTag(R.id.home_top_bar, top);
            setText(item, R.id.text, top.title);
            loadImage(item, R.id.img, top.image);
            int res = 0;
            // Icon by list id 1, 2 or 3; any other id sets background resource 0, which clears the
            // icon.
            if ("2".equals(top.top_id)) {
                res = R.drawable.ranking_search_icon;
            } else if ("1".equals(top.top_id)) {
                res = R.drawable.ranking_reco_icon;
            } else if ("3".equals(top.top_id)) {
                res = R.drawable.ranking_cinemas_icon;
            }
            ImageView img = (ImageView) item.findViewById(R.id.icon);
            img.setBackgroundResource(res);
        }

        @Override
        public String getContentViewTitle() {
            return "排行榜";
        }

        @Override
        public int getContentViewTitleFlagResource() {
            return 0;
        }

        @Override
        protected View onCreateContentView() {
            View content = generatePageContent(R.layout.home_page_top_template, mOffsetX, mOffsetY);
            content.setId(R.id.home_page_top);
            return content;
        }
    }

    /**
     * How a page remembers focus between its cells. FocusHistoryTracker records moves by id for
     * BY_ID and by tag for BY_TAG, and HomeViewPager routes key-down events through FocusUtil's
     * tag-based handling only for BY_TAG; NONE does neither.
     */
    public enum RestoreFocusPolicy {
        NONE(1, "none"),
        BY_ID(2, "restore by view id"),
        BY_TAG(3, "restore by save view tag");
        private final int mPolicy;
        private final String mDesc;
        private RestoreFocusPolicy(int policy, String desc){
            mPolicy = policy;
            mDesc = desc;
        }
        @Override
        public String toString() {
            // Number and description, for example 2 :restore by view id.
            return String.valueOf(mPolicy + " :" + mDesc);
        }
    }

	/**
	 * Recommend page in a horizontal scroll view: three navigator cells for history and
	 * favourites, a grid of shows from InitData's m2 to m5 lists and six big-data cells. Focus is
	 * remembered by view id.
	 */
	class HomeRecommendPage extends HomeBasePage implements
			IViewPagerContentFactory {
        public HomeRecommendPage(Context context) {
            super(context);
        }

        public HomeRecommendPage(Context context, String title) {
            super(context, title);
        }

        /**
         * Rotation for navigator_0's clock pointer, created on the first fill and reused
         * afterwards.
         */
        private RotateAnimation navitem1Anim;

        @Override
        RestoreFocusPolicy getRestoreFocusPolicy() {
            return RestoreFocusPolicy.BY_ID;
        }

        @Override
        public View onCreateContentView() {
            // Built with horizontal scrolling, and its content keeps focus from leaving to the
            // left.
            View content = generatePageContent(null, R.layout.home_page_recommend_template, mOffsetX, mOffsetY, true);
            content.setNextFocusLeftId(FocusUtil.VIEW_ID_MY_SELF);
            content.setId(R.id.home_page_recommend);
            return content;
        }


		@Override
		public int getContentViewTitleFlagResource() {

			return 0;
		}

		@Override
		public String getDefaultTitle() {
			return "首页";
		}
		
		/**
		 * Refills the page and sets each cell's click handling.
		 */
		private void fillRecommendPageData() {
			InitData mInitData = InitData.getInstance(null);
			final View content = mContent;
			ArrayList<View> views = new ArrayList<View>();
			ViewUtil.findViewsWithTag(content, views, "item_holder");
			int listSize = views.size();
			for (int i = 0; i < listSize; i++) {
				final View item = views.get(i);
				final int index = i;
				item.setOnClickListener(new HomeCellOnClickListener(
						HomeActivityWithViewPager.this) {

					@Override
					public void onNormalClick(View v) {
						// The data object tagged on the cell decides the action: navigator items
						// go to search, history or favourites; shows, subjects and live items go
						// to performShowClick; other show items open as channels; big-data items
						// report the click and open details or play.
						Object tag = v.getTag(R.id.home_top_bar);
						if (tag != null) {
							if (tag instanceof Recommend20Entity.NavigatorItem) {
								Recommend20Entity.NavigatorItem nav = (Recommend20Entity.NavigatorItem) tag;
								if ("search".equalsIgnoreCase(nav.mtype)) {
									mSearchListener.onClick(v);
								} else if ("history".equalsIgnoreCase(nav.mtype)) {
									// The history tag is written before the listener runs, so this
									// click already reads it.
									v.setTag(R.id.home_nav_history_vv,
											getContentViewTitle() + "_观看记录");
									mHistoryListener.onClick(v);
								} else if ("favor".equalsIgnoreCase(nav.mtype)) {
									YoukuTVBaseApplication.umengStat(mContext,
											"CLICK_OPT", "首页收藏");
									HashMap<String, String> hashMap = new HashMap<String, String>();
									try {
										hashMap.put(
												"频道",
												mPagerSpecs
														.get(curentPosition)
														.getContentViewTitle());
										hashMap.put("类型", "收藏");
										hashMap.put("跳转", "收藏");
										YoukuTVBaseApplication.umengStat(
												HomeActivityWithViewPager.this,
												"home_action", hashMap);
									} catch (Exception e1) {
										e1.printStackTrace();
									}
									// onUserCenterClick routes by view id; navigator_2 is one of
									// its cases and opens favourites without a login check.
									onUserCenterClick(v);
								}
							} else if (tag instanceof Recommend20Entity.ShowItem) {
								Recommend20Entity.ShowItem mtag = (Recommend20Entity.ShowItem) tag;
								if ("show".equalsIgnoreCase(mtag.mtype)
										|| (!TextUtils.isEmpty(mtag.mtype) && mtag.mtype
												.contains("subject"))
										|| (!TextUtils.isEmpty(mtag.mtype) && mtag.mtype
												.contains("live"))) {
									// The page reference is set before the show opens;
									// performShowClick then picks details, subject, live, rotate
									// or playback.
									TVBaseActivity.PageRef pageRef = new TVBaseActivity.PageRef();
									pageRef.tag = "HOME_VV";
									setCurPageRef(pageRef);
									performShowClick(mtag, index);
								} else {
									// Other show items become a channel, with cid and channel_id
									// both taken from channel_id.
									TopEntity.Channel channel = new TopEntity.Channel();
									channel.cid = mtag.channel_id;
									channel.image = mtag.image;
									channel.title = mtag.title;
									channel.mtype = mtag.mtype;
									channel.channel_id = mtag.channel_id;
									YoukuMSGlobalUtil.goChannel(mContext,
											channel);
								}
							} else if (tag instanceof BigData.Data) {
								TVBaseActivity.PageRef pageRef = new TVBaseActivity.PageRef();
								pageRef.tag = "HOME_BIG_DATE_VV";
								setCurPageRef(pageRef);
								BigData.Data mtag = (BigData.Data) tag;
								try {
									HashMap<String, String> hashMap = new HashMap<String, String>();
									hashMap.put("类型", mtag.mtype);
									hashMap.put("节目名", mtag.title);
									YoukuTVBaseApplication
											.umengStat(mContext,
													"HOME_SECONDPAGE_CLICK1",
													hashMap);
								} catch (Exception e) {
									Logger.w(TAG, e);
								}
								// Report the click; BigDataStatHandler sends the exposure report
								// first if it has not gone out yet.
								mBigDataStatHandler.onClick(mtag);
								Intent intent = new Intent(mContext,
										DetailActivity.class);
								// A showid opens details; otherwise a videoid plays, resuming from
								// local play history when there is an entry and from 0 otherwise.
								if (!TextUtils.isEmpty(mtag.showid)) {
									intent.putExtra("showid", mtag.showid);
									try { // umeng
										HashMap<String, String> hashMap = new HashMap<String, String>();
										hashMap.put(
												"频道",
												mPagerSpecs
														.get(curentPosition)
														.getContentViewTitle());
										hashMap.put("类型", "大数据");
										hashMap.put("名称", mtag.title);
										hashMap.put(
												"位置",
												mPagerSpecs
														.get(curentPosition)
														.getContentViewTitle()
														+ ", " + index);
										hashMap.put("跳转", "详情");
										YoukuTVBaseApplication.umengStat(
												HomeActivityWithViewPager.this,
												"home_action", hashMap);
									} catch (Exception e1) {
										e1.printStackTrace();
									}

									Youku.startActivity(mContext, intent);
								} else {
									try {
										if (mtag != null
												&& !TextUtils
														.isEmpty(mtag.videoid)) {
											try { // umeng
												HashMap<String, String> hashMap = new HashMap<String, String>();
												hashMap.put(
														"频道",
														mPagerSpecs
																.get(curentPosition)
																.getContentViewTitle());
												hashMap.put("类型", "大数据");
												hashMap.put("名称", mtag.title);
												hashMap.put(
														"位置",
														mPagerSpecs
																.get(curentPosition)
																.getContentViewTitle()
																+ ", " + index);
												hashMap.put("跳转", "播放");
												YoukuTVBaseApplication
														.umengStat(
																HomeActivityWithViewPager.this,
																"home_action",
																hashMap);
											} catch (Exception e1) {
												e1.printStackTrace();
											}

											PlayHistory ph = new PlayHistoryService(
													mContext)
													.getHistoryByvideoid(mtag.videoid);
											if (ph == null) {
												ph = new PlayHistory();
												ph.setVideoid(mtag.videoid);
												ph.setTitle(mtag.title);
												ph.setVideoinfo("");
												ph.setImg(mtag.big_horizontal_image);
												ph.setPoint(0);
											}
											Youku.goPlayer(mContext, ph);
										}
									} catch (Exception e) {
										Logger.w(TAG, e);
									}
								}
							}

						}
					}
				});
			}

			// Records that moving right from navigator_0 lands on recommend_0, then fills the
			// navigator cells.
			try {
				FocusUtil.remmberFocusStateById(
						content.findViewById(R.id.navigator_0),
						content.findViewById(R.id.recommend_0),
						View.FOCUS_RIGHT, false);
				updateNavigatorItem();
			} catch (Exception e2) {
				Logger.w(TAG, e2);
			}

			// Grid fill in order: m2[0], m3[0..2], m4[0..2], m5[0..3], then big-data 0..5, then
			// the focus pairs; recommend_1, recommend_4 and recommend_8 use horizontal images. One
			// try covers it all, so with only four big-data results get(4) throws and big_data_4,
			// big_data_5 and every focus pair below keep their previous state.
			try {
				initRecItemView(content, R.id.recommend_0,
						mInitData.mRecommend.results.m2, 0, true, true);
				cycleNextFocusDown(content, R.id.recommend_0);

				initRecItemView(content, R.id.recommend_1,
						mInitData.mRecommend.results.m3, 0, false);
				initRecItemView(content, R.id.recommend_2,
						mInitData.mRecommend.results.m3, 1);
				cycleNextFocusDown(content, R.id.recommend_2);

				initRecItemView(content, R.id.recommend_3,
						mInitData.mRecommend.results.m3, 2);
				cycleNextFocusDown(content, R.id.recommend_3);

				initRecItemView(content, R.id.recommend_4,
						mInitData.mRecommend.results.m4, 0, false);
				initRecItemView(content, R.id.recommend_5,
						mInitData.mRecommend.results.m4, 1);
				cycleNextFocusDown(content, R.id.recommend_5);
				initRecItemView(content, R.id.recommend_6,
						mInitData.mRecommend.results.m4, 2);
				cycleNextFocusDown(content, R.id.recommend_6);

				initRecItemView(content, R.id.recommend_7,
						mInitData.mRecommend.results.m5, 0, true, true);
				cycleNextFocusDown(content, R.id.recommend_7);

				initRecItemView(content, R.id.recommend_8,
						mInitData.mRecommend.results.m5, 1, false);
				initRecItemView(content, R.id.recommend_9,
						mInitData.mRecommend.results.m5, 2);
				cycleNextFocusDown(content, R.id.recommend_9);
				initRecItemView(content, R.id.recommend_10,
						mInitData.mRecommend.results.m5, 3);
				cycleNextFocusDown(content, R.id.recommend_10);
				
				initBigDataItemView(content, R.id.big_data_0,
							mInitData.mBigData.results.get(0));
				initBigDataItemView(content, R.id.big_data_1,
							mInitData.mBigData.results.get(1));
				
				initBigDataItemView(content, R.id.big_data_2,
							mInitData.mBigData.results.get(2));
				cycleNextFocusDown(content, R.id.big_data_2);
				
				initBigDataItemView(content, R.id.big_data_3,
							mInitData.mBigData.results.get(3));
				initBigDataItemView(content, R.id.big_data_4,
							mInitData.mBigData.results.get(4));
				initBigDataItemView(content, R.id.big_data_5,
							mInitData.mBigData.results.get(5));
				cycleNextFocusDown(content, R.id.big_data_5);

				// Each pair records memory both ways: right from the first cell lands on the
				// second, and left from the second lands on the first.
				simulateFocusChangeH(R.id.navigator_0, R.id.recommend_0);
				simulateFocusChangeH(R.id.navigator_1, R.id.recommend_0);
				simulateFocusChangeH(R.id.navigator_2, R.id.recommend_0);
				simulateFocusChangeH(R.id.recommend_0, R.id.recommend_2);
				simulateFocusChangeH(R.id.recommend_0, R.id.recommend_1);
				simulateFocusChangeV(R.id.recommend_1, R.id.recommend_3);
				simulateFocusChangeV(R.id.recommend_1, R.id.recommend_2);
				simulateFocusChangeH(R.id.recommend_2, R.id.recommend_3);
				simulateFocusChangeH(R.id.recommend_3, R.id.recommend_5);

				simulateFocusChangeH(R.id.recommend_1, R.id.recommend_4);
				simulateFocusChangeV(R.id.recommend_4, R.id.recommend_6);
				simulateFocusChangeV(R.id.recommend_4, R.id.recommend_5);
				simulateFocusChangeH(R.id.recommend_5, R.id.recommend_6);
				simulateFocusChangeH(R.id.recommend_7, R.id.recommend_9);
				simulateFocusChangeH(R.id.recommend_7, R.id.recommend_8);
				simulateFocusChangeV(R.id.recommend_8, R.id.recommend_10);
				simulateFocusChangeV(R.id.recommend_8, R.id.recommend_9);
				simulateFocusChangeH(R.id.recommend_9, R.id.recommend_10);

				simulateFocusChangeH(R.id.recommend_8, R.id.big_data_0);
				simulateFocusChangeH(R.id.recommend_10, R.id.big_data_2);
			} catch (Exception e) {
				Logger.w(TAG, e);
			}

		}

		/**
		 * navigator_0 always gets the first item; navigator_1 and navigator_2 get the next two
		 * with history records 0 and 1 tagged for direct playback, and are cleared with null when
		 * absent. Example: one history record gives two items, so navigator_1 shows it and
		 * navigator_2 is cleared.
		 */
		private void updateNavigatorItem() {
			final View content = mContent;

			// 加载首页导航
			InitData mInitData = InitData.getInstance((HomeActivityWithViewPager.this.getApplication()));
			List<Recommend20Entity.NavigatorItem> navigatorItemList = createNavigatorItem(mInitData.mUserInfor.results.history_info);
			int navigatorItemListSize = navigatorItemList.size();
			if (navigatorItemListSize > 0) {
				initNavItemView(content, R.id.navigator_0,
						navigatorItemList.get(0), null);
			}
			if (navigatorItemListSize > 1) {
				initNavItemView(
						content,
						R.id.navigator_1,
						navigatorItemList.get(1),
						mInitData.mUserInfor.results.history_info.get(0));
			} else {
				initNavItemView(content, R.id.navigator_1, null, null);
			}
			if (navigatorItemListSize > 2) {
				initNavItemView(
						content,
						R.id.navigator_2,
						navigatorItemList.get(2),
						mInitData.mUserInfor.results.history_info.get(1));
			} else {
				initNavItemView(content, R.id.navigator_2, null, null);
			}
		}

		/**
		 * The first entry is the shared m1[0] object itself, overwritten in place as the
		 * watch-history entry. Each history record then adds one entry: logged-in users get the HD
		 * image, others the stored image, and the title reads name, tabs, watched position and
		 * percent, for example A\t\t已观看到:第3集\t40%.
		 */
		private List<Recommend20Entity.NavigatorItem> createNavigatorItem(
				List<UserInfo.HistoryInfo> mHistoryInforEntity) {
			List<Recommend20Entity.NavigatorItem> retList = new ArrayList<Recommend20Entity.NavigatorItem>();
			Recommend20Entity.NavigatorItem navItemFavorOrLogin = InitData.getInstance(HomeActivityWithViewPager.this.getApplication()).mRecommend.results.m1
					.get(0);
			navItemFavorOrLogin.image = "";
			navItemFavorOrLogin.mtype = "history";
			navItemFavorOrLogin.title = "观看记录";
			retList.add(navItemFavorOrLogin);
			// An empty or null history list leaves only the first entry.
			if (CollectionUtil.isNotEmpty(mHistoryInforEntity)) {
				if (Youku.isLogined) {
					for (UserInfo.HistoryInfo mh : mHistoryInforEntity) {
						Recommend20Entity.NavigatorItem mNavigator = new Recommend20Entity.NavigatorItem();
						mNavigator.image = mh.img_hd;
						mNavigator.mtype = "history";
						mNavigator.title = String.format("%1$s\t\t已观看到:%2$s\t%3$s", mh.title, mh.data.getVideoinfo(), mh.playpercent) + "%";
						retList.add(mNavigator);
					}
				} else {
					for (UserInfo.HistoryInfo mh : mHistoryInforEntity) {
						Recommend20Entity.NavigatorItem mNavigator = new Recommend20Entity.NavigatorItem();
						mNavigator.image = mh.data.getImg();
						mNavigator.mtype = "history";
						mNavigator.title = String.format("%1$s\t\t已观看到:%2$s\t%3$s", mh.title, mh.data.getVideoinfo(), mh.playpercent) + "%";
						retList.add(mNavigator);
					}
				}
			}
			return retList;
		}

		@Override
		public void updateContentView() {
			fillRecommendPageData();
		}

		@Override
		public String getContentViewTitle() {
			return mTitle;
		}

		/**
		 * Builds a frame clock from the first ceil(percent×17/100) frames. Example: 40 percent
		 * gives 6.8, so frames 0 to 6, seven in all; 100 gives all 17; 0 leaves the background
		 * unchanged.
		 */
		private void prepareHistoryAnim(int percent, View v) {
			float framesShouldBe = (percent * 17 / 100f);
			if (framesShouldBe > 0) {
				AnimationDrawable anim = new AnimationDrawable();
				for (int i = 0; i < framesShouldBe; i++) {
					// Frames are taken from CLOCK_FRAMES in order, 50 ms each. The percent decides
					// how many of them are used.
					anim.addFrame(getResources().getDrawable(CLOCK_FRAMES[i]), 50);
				}
				// Rests on the last frame, showing the watched position without playing.
				anim.selectDrawable(anim.getNumberOfFrames() - 1);

				v.setBackgroundDrawable(anim);
			}
		}

		/**
		 * Binds one navigator cell: navigator_1 and navigator_2 get a history clock, navigator_0
		 * gets the rotating pointer.
		 */
		protected void initNavItemView(final View parent, final int recViewId,
				Recommend20Entity.NavigatorItem data, UserInfo.HistoryInfo mHistoryEntity) {
			try {
				final View item = parent.findViewById(recViewId);
				final Recommend20Entity.NavigatorItem mNavigatorItem = data;
				item.setTag(R.id.home_top_bar, data);
				if (mHistoryEntity != null) {
					item.setTag(R.id.home_nav_history, mHistoryEntity);
				}
				// The new focus listener calls whatever listener the cell had before, so the
				// block's own focus effect still runs.
				final View.OnFocusChangeListener previousListene = item
						.getOnFocusChangeListener();
				final View cloview;
				if (recViewId == R.id.navigator_1
						|| recViewId == R.id.navigator_2) {
					cloview = item.findViewById(R.id.clock);
					if (mNavigatorItem != null && mHistoryEntity != null) {
						prepareHistoryAnim(mHistoryEntity.playpercent,
								cloview);
					}
				} else {
					View iv = item.findViewById(R.id.clock_pointer);
					if (navitem1Anim == null) {
						// A 360-degree turn from 255 to 585 degrees around the pointer's bottom
						// centre, measured at creation, over 850 ms, holding the end state.
						navitem1Anim = new RotateAnimation(255, 585, iv.getWidth() / 2, iv.getHeight());
						navitem1Anim.setFillBefore(true);
						navitem1Anim.setInterpolator(new AccelerateDecelerateInterpolator());
						navitem1Anim.setDuration(850);
						navitem1Anim.setFillAfter(true);
						iv.setAnimation(navitem1Anim);
					} else {
						iv.setAnimation(navitem1Anim);
						navitem1Anim.reset();
					}

				}

				item.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						// Focus gained: navigator_0 spins its pointer, and a filled history cell
						// shows its clock and info bar and restarts the frame animation. Focus
						// lost: history cells hide both and rest the clock on its last frame.
						if (hasFocus) {
							if (recViewId == R.id.navigator_0) {
								navitem1Anim.startNow();
							} else if (mNavigatorItem != null) {
								View cloview = v.findViewById(R.id.clock);
								cloview.setVisibility(View.VISIBLE);
								View infoOnPosterView = v.findViewById(R.id.txt_info_on_poster_home_block);

								infoOnPosterView.setVisibility(View.VISIBLE);
								AnimationDrawable anim = (AnimationDrawable) cloview
										.getBackground();
								if (anim != null) {
									anim.setVisible(true, true);
								}

							}
						} else {
							if (recViewId != R.id.navigator_0) {
								final View cloview = v.findViewById(R.id.clock);
								View infoOnPosterView = v.findViewById(R.id.txt_info_on_poster_home_block);

								infoOnPosterView.setVisibility(View.INVISIBLE);
								cloview.setVisibility(View.INVISIBLE);
								AnimationDrawable anim = (AnimationDrawable) cloview
										.getBackground();
								if (anim != null) {
									anim.selectDrawable(anim
											.getNumberOfFrames() - 1);
								}
							}
						}
						if (previousListene != null) {
							previousListene.onFocusChange(v, hasFocus);
						}
					}
				});

				// Poster and info come from the item's image and title; a null item gives empty
				// values.
				initHomeBlock(item, false, data,
						new ViewBlockHelper.HomeBlockLayoutWorker<Recommend20Entity.NavigatorItem>() {

							@Override
							public String getPosterURL(Recommend20Entity.NavigatorItem navigatorItem) {
								return navigatorItem != null ? navigatorItem.image : "";
							}

							@Override
							public CharSequence getInfoOnPoster(
									Recommend20Entity.NavigatorItem navigatorItem) {
								return navigatorItem != null ? navigatorItem.title : "";
							}

							@Override
							public CharSequence getSecondInfoOnPoster(
									Recommend20Entity.NavigatorItem showItem) {
								return "";
							}

							@Override
							public int getLeftTopCoverImgID(
									Recommend20Entity.NavigatorItem navigatorItem) {
								return 0;
							}

						});
				// An empty slot clears text, poster and clock so an earlier entry does not linger.
				if (data == null) {
					TextView infoOnPosterTextView = (TextView) item.findViewById(R.id.txt_info_on_poster_home_block);
					infoOnPosterTextView.setText("");
					infoOnPosterTextView.setVisibility(View.GONE);
					NetworkImageView imgPosterHomeBlock = (NetworkImageView) item.findViewById(R.id.img_poster_home_block);
					imgPosterHomeBlock.setImageDrawable(null);
					final View clock = item.findViewById(R.id.clock);
					if (clock != null) {
						clock.setBackgroundDrawable(null);
					}

				}
				// History cells other than navigator_0 give the info bar its own background colour
				// and keep it hidden until focus.
				if (data != null && data.mtype.equals("history") && recViewId != R.id.navigator_0) {
					item.findViewById(R.id.txt_info_on_poster_home_block).setBackgroundColor(0xd13096ec);
					if (!item.hasFocus()) {
						item.findViewById(R.id.txt_info_on_poster_home_block).setVisibility(View.INVISIBLE);
					}
				}
			} catch (Exception e) {
				Logger.w(TAG, e);
			}

		}

		/**
		 * Defaults to the vertical image and no forced big image.
		 */
		protected void initRecItemView(final View parent, final int recViewId,
				final List<Recommend20Entity.ShowItem> datas, final int positon) {
			initRecItemView(parent, recViewId, datas, positon, true);
		}

        protected void initRecItemView(View parent, int viewId,
                List<Recommend20Entity.ShowItem> datas, int positon,
                boolean showBigVerticalImage) {
            initRecItemView(parent, viewId, datas, positon, showBigVerticalImage, false);
        }

        /**
         * Binds a big-data cell: horizontal image, title and second title, no corner cover.
         */
        private void initBigDataItemView(View parent, int viewId, BigData.Data data) {
            try {
                final View item = parent.findViewById(viewId);
                item.setTag(R.id.home_top_bar, data);

                initHomeBlock(item, true, data,
                        new ViewBlockHelper.HomeBlockLayoutWorker<BigData.Data>() {
                            @Override
                            public String getPosterURL(BigData.Data data) {
                                // 大数据小图用big_horizontal_image
                                return data.big_horizontal_image;
                            }

                            @Override
                            public CharSequence getInfoOnPoster(
                                    BigData.Data data) {
                                return data.title;
                            }

                            @Override
                            public CharSequence getSecondInfoOnPoster(
                                    BigData.Data data) {
                                return data.second_title;
                            }

                            @Override
                            public int getLeftTopCoverImgID(BigData.Data data) {
                                return 0;
                            }
                        });
            } catch (Exception e) {
                Logger.w(TAG, e);
            }
        }
	}

    /**
     * Page for one specific channel, found by title in InitData. Its top row holds three
     * sub-channel cells and its grid the channel's first seven videos.
     */
    class HomeSpecificChannelPage extends HomeBasePage implements IViewPagerContentFactory {

        private SpecifiChannelEntity.Results mChannel;
        /**
         * Hides HomeBasePage.mTitle, which keeps the default title; getContentViewTitle and the
         * data lookup use this field.
         */
        private String mTitle;
        private int mIndex;
        private int mNavFlag;

        public HomeSpecificChannelPage(Context context, String title, int index,int navFlag) {
            super(context);
            mTitle = title;
            mIndex = index;
            mNavFlag = navFlag;
        }

        @Override
        public void updateContentView() {

            // Focus pairs first, then data, then click listeners, which are replaced on every
            // refill.
            simulateFocusChangeH(R.id.navigator_1, R.id.recommend_0);
            simulateFocusChangeH(R.id.navigator_2, R.id.recommend_0);
            simulateFocusChangeH(R.id.navigator_0, R.id.recommend_0);

            simulateFocusChangeH(R.id.recommend_0, R.id.recommend_2);
            simulateFocusChangeH(R.id.recommend_0, R.id.recommend_1);

            simulateFocusChangeV(R.id.recommend_1, R.id.recommend_2);
            simulateFocusChangeV(R.id.recommend_1, R.id.recommend_3);
            simulateFocusChangeH(R.id.recommend_2, R.id.recommend_3);
            simulateFocusChangeH(R.id.recommend_3, R.id.recommend_5);

            simulateFocusChangeH(R.id.recommend_1, R.id.recommend_4);
            simulateFocusChangeV(R.id.recommend_4, R.id.recommend_5);
            simulateFocusChangeV(R.id.recommend_4, R.id.recommend_6);
            simulateFocusChangeH(R.id.recommend_5, R.id.recommend_6);

            updateNav();
            updateVideos();
            final View content = mContent;
            ArrayList<View> list = new ArrayList<>();
            ViewUtil.findViewsWithTag(content, list, "item_holder");
            int listSize = list.size();
            for (int i = 0; i < listSize; i++) {
                final int index = i;
                View item = list.get(i);
                item.setOnClickListener(new HomeCellOnClickListener(HomeActivityWithViewPager.this) {
                    @Override
                    public void onNormalClick(View v) {
                        final Object tag = v.getTag(R.id.home_top_bar);
                        if (tag == null) {
                            return;
                        }
                        // Show items open through performShowClick with a page reference derived
                        // from the channel title; sub-channels open ChannelActivity with their
                        // cid, channel id, filter and filter id, then record two analytics events.
                        if(tag instanceof Recommend20Entity.ShowItem){
                            TVBaseActivity.PageRef pageRef = new TVBaseActivity.PageRef();
                            pageRef.tag = StatUtils.tranHomeNavigatorChannel2VVFrom(mChannel.title);
                            HomeActivityWithViewPager.this.setCurPageRef(pageRef);
                            final Recommend20Entity.ShowItem show = (Recommend20Entity.ShowItem) tag;
                            performShowClick(show, index);
                            final HashMap<String, String> p = new HashMap<>();
                            p.put("title", show.title);
                            p.put("videoId", show.videoid);
                            p.put("showId", show.showid);
                            Youku.umengStat(mContext, "HOME_CHANNEL_VIDEO_CLICK", p);
                        }else if(tag instanceof SpecifiChannelEntity.SubChannel){
                            TVBaseActivity.PageRef pageRef = new TVBaseActivity.PageRef();
                            pageRef.tag = StatUtils.tranHomeNavigatorChannel2VVFrom(mChannel.title);
                            HomeActivityWithViewPager.this.setCurPageRef(pageRef);
                            final SpecifiChannelEntity.SubChannel data = (SpecifiChannelEntity.SubChannel) tag;
                            final Intent channel = new Intent(HomeActivityWithViewPager.this, ChannelActivity.class);
                            channel.putExtra("extra_cid", data.cid);
                            channel.putExtra("extra_channel_id", data.channel_id);
                            channel.putExtra("extra_filter", data.filter);
                            channel.putExtra("extra_filter_id", data.filter_id);
                            HomeActivityWithViewPager.this.startActivityWithPageRef(channel);

                            //UMENG
                            final HashMap<String, String> p = new HashMap<>();
                            p.put("filter", data.filter);
                            p.put("filterId", data.filter_id);
                            p.put("title", data.sub_channel_title);
                            p.put("channelTitle", mChannel.title);
                            Youku.umengStat(mContext, "HOME_CHANNEL_FILTER_CLICK", p);
                            HashMap<String, String> map = new HashMap<String, String>();

                            map.put("频道", mPagerSpecs.get(curentPosition).getContentViewTitle());
                            map.put("类型","频道");
                            map.put("名称",data.sub_channel_title);
                            map.put("位置", mPagerSpecs.get(curentPosition).getContentViewTitle() + ", " + index);
                            map.put("跳转","频道");

                            YoukuTVBaseApplication.umengStat(HomeActivityWithViewPager.this,"home_action",map);

                        }
                    }
                });
            }
        }

        /**
         * Looks up this page's channel by title, then fills navigator_0..2 from sub_channel 0..2.
         * Any failure is logged and stops the rest of the top row.
         */
        private void updateNav() {
            try {
                mChannel = InitData.getInstance(null).mSpecificChannel.getResult(mTitle);
                // The first specific-channel page links its top row's left focus to big_data_3..5
                // on the recommend page, which comes right before it.
                if (mIndex == 0) {
                    mContent.findViewById(R.id.navigator_0).setNextFocusLeftId(R.id.big_data_3);
                    mContent.findViewById(R.id.navigator_1).setNextFocusLeftId(R.id.big_data_4);
                    mContent.findViewById(R.id.navigator_2).setNextFocusLeftId(R.id.big_data_5);
                }
                initSubChannelItemView(mContent, R.id.navigator_0, mChannel.sub_channel.get(0));
                initSubChannelItemView(mContent, R.id.navigator_1, mChannel.sub_channel.get(1));
                initSubChannelItemView(mContent, R.id.navigator_2, mChannel.sub_channel.get(2));
                cycleNextFocusDown(mContent, R.id.navigator_2);
            }catch (Exception e){
                Logger.w(TAG, e);
            }
        }

        /**
         * Binds videos 0..6 to recommend_0..6; recommend_1 and recommend_4 use horizontal images.
         * initRecItemView catches its own failures, so with five videos recommend_5 and
         * recommend_6 are logged and left as they were while the rest still fill.
         */
        private void updateVideos(){
            try {
                final List<Recommend20Entity.ShowItem> videos = mChannel.videos;
                initRecItemView(mContent, R.id.recommend_0, videos, 0, true, true);
                cycleNextFocusDown(mContent, R.id.recommend_0);

                initRecItemView(mContent, R.id.recommend_1, videos, 1, false, true);
                initRecItemView(mContent, R.id.recommend_2, videos, 2, true, false);
                cycleNextFocusDown(mContent, R.id.recommend_2);
                initRecItemView(mContent, R.id.recommend_3, videos, 3, true, false);
                cycleNextFocusDown(mContent, R.id.recommend_3);
                initRecItemView(mContent, R.id.recommend_4, videos, 4, false, true);
                initRecItemView(mContent, R.id.recommend_5, videos, 5, true, true);
                cycleNextFocusDown(mContent, R.id.recommend_5);
                initRecItemView(mContent, R.id.recommend_6, videos, 6, true, true);
                cycleNextFocusDown(mContent, R.id.recommend_6);
            }catch (Exception e){
                Logger.w(TAG, e);
            }
        }
        @Override
        public String getContentViewTitle() {
            return mTitle;
        }

        @Override
        public int getContentViewTitleFlagResource() {
            int resource = 0;
            // Navigator flag: 1 VIP, 2 new, 3 hot; any other value means no flag.
            switch (mNavFlag) {
                case 1 :
                    resource = R.drawable.nav_vip;
                    break;
                case 2 :
                    resource = R.drawable.nav_new;
                    break;
                case 3 :
                    resource = R.drawable.nav_hot;
                    break;
            }
            return resource;
        }

        @Override
        protected View onCreateContentView() {
            View content = generatePageContent(null, R.layout.home_page_specific_channel_template, mOffsetX, mOffsetY, false);
            content.setNextFocusLeftId(FocusUtil.VIEW_ID_MY_SELF);
            content.setId(R.id.home_page_specific_channel);
            content.setTag(R.id.home_page_specific_channel, Integer.valueOf(1));
            return content;
        }

        protected void initSubChannelItemView(View parent, int recViewId, SpecifiChannelEntity.SubChannel data) {
            try {
                final View item = parent.findViewById(recViewId);
                item.setTag(R.id.home_top_bar, data);
                initHomeBlock(item, false, data, new ViewBlockHelper.HomeBlockLayoutWorker<SpecifiChannelEntity.SubChannel>() {
                    @Override
                    public String getPosterURL(SpecifiChannelEntity.SubChannel item) {
                        return item.image;
                    }

                    @Override
                    public CharSequence getInfoOnPoster(SpecifiChannelEntity.SubChannel item) {
                        return item.sub_channel_title;
                    }

                    @Override
                    public CharSequence getSecondInfoOnPoster(SpecifiChannelEntity.SubChannel item) {
                        return "";
                    }

                    @Override
                    public int getLeftTopCoverImgID(SpecifiChannelEntity.SubChannel item) {
                        return 0;
                    }
                });
            }catch (Exception e){
                Logger.w(TAG, e);
            }
        }

    }

    /**
     * All-channels page in a horizontal scroll view, filled from InitData's channel list. Focus
     * moves on it are not recorded (NONE).
     */
    class HomeChannelPage extends HomeBasePage implements IViewPagerContentFactory {

        /**
         * Width of a big cell; cells within 7 px of it get the large image.
         */
        private int mBigItemViewWidth;

        public HomeChannelPage(Context context) {
            super(context);
            final Resources r = context.getResources();
            mBigItemViewWidth = r.getDimensionPixelSize(R.dimen.home_channel_big_width);
        }

        public HomeChannelPage(Context context, String title) {
            super(context, title);
            final Resources r = context.getResources();
            mBigItemViewWidth = r.getDimensionPixelSize(R.dimen.home_channel_big_width);
        }

        @Override
        RestoreFocusPolicy getRestoreFocusPolicy() {
            return RestoreFocusPolicy.NONE;
        }

        @Override
        public View onCreateContentView() {
            View content = generatePageContent(null, R.layout.home_page_channel_template, mOffsetX, mOffsetY, true);
            content.setId(R.id.home_page_channel);
            return content;
        }

        @Override
        public void updateContentView() {
            fillChannelPageData();
        }

        @Override
        public String getContentViewTitle() {
            return mTitle;
        }

        void fillChannelPageData() {
            InitData data = InitData.getInstance(null);
            ArrayList<View> list = new ArrayList<>();
            final View content = mContent;
            ViewUtil.findViewsWithTag(content, list, "item_holder");
            // Set OnClickListener for each 'item_holder'
            for (int i = 0; i < list.size(); i++) {
                View item = list.get(i);
                final int position = i;
                item.setOnClickListener(new HomeCellOnClickListener(HomeActivityWithViewPager.this) {
                    @Override
                    public void onNormalClick(View v) {
                        final Context context = mContext;
                        final TopEntity.Channel data = (TopEntity.Channel) v.getTag(R.id.home_top_bar);
                        if (data == null) {
                            return;
                        }
                        Logger.d(TAG, "type : " + data.mtype);
                        // Rotate channels open RotateAndLiveActivity with vv_from
                        // HOME_NAVIGATOR_ROTATE_VV_ plus the 1-based position, for example _1 for
                        // the first cell; other channels with an mtype open through goChannel.
                        // Both record analytics, and the UT event also uses the 1-based position.
                        if (data != null && "rotate".equals(data.mtype)) {
                            Intent rotateIntent = new Intent(context, RotateAndLiveActivity.class);

                            rotateIntent.putExtra("rotate_rotate_channel_id", "");

                            // statistic
                            rotateIntent.putExtra("vv_from", "HOME_NAVIGATOR_ROTATE_VV_" + (position + 1));
                            context.startActivity(rotateIntent);
                            try {
                                HashMap<String, String> map = new HashMap<String, String>();

                                map.put("频道", mPagerSpecs.get(curentPosition).getContentViewTitle());
                                map.put("类型", data.mtype);
                                map.put("名称",data.title);
                                map.put("位置", mPagerSpecs.get(curentPosition).getContentViewTitle() + ", " + position);
                                map.put("跳转","轮播");

                                YoukuTVBaseApplication.umengStat(HomeActivityWithViewPager.this,"home_action",map);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        } else if (data != null && data.mtype != null) {

                            //home_action
                            try {
                                HashMap<String, String> map = new HashMap<String, String>();

                                map.put("频道", mPagerSpecs.get(curentPosition).getContentViewTitle());
                                map.put("类型", data.mtype);
                                map.put("名称",data.title);
                                map.put("位置", mPagerSpecs.get(curentPosition).getContentViewTitle() + ", " + position);
                                map.put("跳转","频道");

                                YoukuTVBaseApplication.umengStat(HomeActivityWithViewPager.this,"home_action",map);
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                            YoukuMSGlobalUtil.goChannel(context, data, true);
                        }
                        UTAnalyticsUtils.sendHomeBlockClickEvent(getContentViewTitle(), getContentViewTitle(), data.title, position + 1);
                    }
                });
            }

            // set data for current view
            try {
                // Cells beyond the channel count are removed and every cell's id is cleared; the
                // cells are then searched again and the last three get the rightmost ids. Example:
                // 20 cells and 14 channels remove 6, and cells 11, 12 and 13 become rightmost_0,
                // _1 and _2.
                List<TopEntity.Channel> channels = data.mTop.results.channel;
                int index = 0;
                for (View item : list) {
                    if (index < channels.size()) {
                        initChannelItemView(item, channels.get(index));
                        if (index % 3 == 2) {
                        }
                    } else {
                        ((ViewGroup)item.getParent()).removeView(item);
                    }
                    index++;
                    // Cleared so that after a fill the rightmost ids are the only ids left on
                    // channel cells.
                    item.setId(View.NO_ID);
                }

                ViewUtil.findViewsWithTag(content, list, "item_holder");
                int childCount = list.size();
                list.get(childCount - 3).setId(R.id.home_page_channel_rightmost_0);
                list.get(childCount - 2).setId(R.id.home_page_channel_rightmost_1);
                list.get(childCount - 1).setId(R.id.home_page_channel_rightmost_2);
            }catch (Exception e){
                Logger.w(TAG, e);
            }

        }

        void initChannelItemView(View parent, int recViewId, TopEntity.Channel data) {
            initChannelItemView(parent.findViewById(recViewId), data);
        }

        void initChannelItemView(View item, TopEntity.Channel data) {
            try {
                boolean ifBigImg = false;
                // Size check by width: 400 against a big width of 402 gives delta -2, so the large
                // image. A cell not yet laid out has width 0 and gets the small image unless the
                // big width is under 7.
                int delta = item.getWidth() - mBigItemViewWidth;
                if (Math.abs(delta) < 7) {
                    ifBigImg = true;
                }
                item.setTag(R.id.home_top_bar, data);
                final boolean isBigImage = ifBigImg;
                initHomeBlock(item, false, data, new ViewBlockHelper.HomeBlockLayoutWorker<TopEntity.Channel>() {
                    @Override
                    public String getPosterURL(TopEntity.Channel item) {
                        return isBigImage ? item.large_image : item.small_image;
                    }

                    @Override
                    public CharSequence getInfoOnPoster(TopEntity.Channel item) {
                        return item.title;
                    }

                    @Override
                    public CharSequence getSecondInfoOnPoster(TopEntity.Channel item) {
                        return "";
                    }

                    @Override
                    public int getLeftTopCoverImgID(TopEntity.Channel item) {
                        return 0;
                    }
                });
            } catch (Exception e) {
                Logger.w(TAG, e);
            }
        }

        @Override
        public String getDefaultTitle() {
            return "频道";
        }
        @Override
        public int getContentViewTitleFlagResource() {
            return 0;
        }

    }

    /**
     * Base for pager pages. createContentView builds and fills the content each time the adapter
     * instantiates the page, and the adapter drops mContent in destroyItem. Subclasses share
     * helpers for moving template cells into an absolute layout, recording focus memory, loading
     * or blanking images and opening shows.
     */
    abstract class HomeBasePage implements IViewPagerContentFactory {
        private boolean mHasLoadImage, mHasUnloadImage;
        protected View mContent;
        private static final boolean SHRINK_VIEW_HIERARCHY = true;
        private final boolean SHOW_VIEWID = false;
        /**
         * Dimension resource ids, resolved in the constructor into mOffsetX and mOffsetY, by which
         * template cells are shifted.
         */
        protected final int OFFSET_HOME_X = R.dimen.px136;
        protected final int OFFSET_HOME_Y = R.dimen.px98;
        protected Context mContext;
        protected String mTitle;
        private int mPosition;
        private Rect mTmp;
        protected final int mOffsetX, mOffsetY;
        /**
         * False while images are unloaded; fills then show transparent images.
         */
        protected boolean mShouldLoadNetWorkImage;
        /**
         * True only during the first fill inside createContentView.
         */
        protected boolean mFirstUpdate;

        public HomeBasePage(Context context) {
            mContext = context;
            mTmp = new Rect();
            mOffsetX = (int) mContext.getResources().getDimension(
                    OFFSET_HOME_X);
            mOffsetY = (int) mContext.getResources().getDimension(
                    OFFSET_HOME_Y);
            mShouldLoadNetWorkImage = true;
            mTitle = getDefaultTitle();
        }

        public HomeBasePage(Context context, String title) {
            this(context);
            // An empty or null title falls back to getDefaultTitle.
            if (!TextUtils.isEmpty(title)) {
                mTitle = title;
            } else {
                mTitle = getDefaultTitle();
            }
        }

        public String getDefaultTitle() {
            return "";
        }

        /**
         * Runs the first fill with mFirstUpdate set, so initHomeBlock attaches block focus
         * listeners only then, and marks the content as a focus colleague whose up focus goes to
         * the navigator.
         */
        final public View createContentView() {
            mContent = onCreateContentView();
            mFirstUpdate = true;
            updateContentView();
            mFirstUpdate = false;
            mContent.setNextFocusUpId(R.id.top_viewpager_navigator);
            mContent.setTag(FocusUtil.VIEW_ID_MARK_FOCUS_COLLEAGUE, 1);
            return mContent;
        }

        /**
         * Binds a cell through ViewBlockHelper on every fill but adds its focus listener only on
         * the first fill, so refills do not stack listeners.
         */
        public <Data> void initHomeBlock(View item, boolean homeBlock,
                Data data, ViewBlockHelper.HomeBlockLayoutWorker<Data> worker) {
            ViewBlockHelper.initHomeBlock(item, homeBlock, data, worker);
            if (mFirstUpdate) {
                ViewBlockHelper.initHomeBlockFocusChangeListener(item,
                        homeBlock);
            }
        }

        protected abstract View onCreateContentView();

        /**
         * Keeps images for a page within 20 positions of the selected one and unloads them farther
         * away; the page's own position comes from the tag set in instantiateItem. Example: this
         * page at 2 and selection at 25 is 23 away, so images are dropped.
         */
        public void performPageSelected(int position) {

            mPosition = (Integer) mContent.getTag(R.id.home_page_position);

            if (Math.abs(mPosition - position) <= 20) {
                loadNetWorkImage();
            } else {
                unLoadNetWorkImage();
            }

        }

        RestoreFocusPolicy getRestoreFocusPolicy() {
            return RestoreFocusPolicy.BY_TAG;
        }

        /**
         * The two flags make load and unload each act once per switch.
         */
        void loadNetWorkImage() {
            if (!mHasLoadImage) {
                doNetWorkImage(true);
                mHasLoadImage = true;
                mHasUnloadImage = false;
            }
        }

        void unLoadNetWorkImage() {
            if (!mHasUnloadImage) {
                doNetWorkImage(false);
                mHasUnloadImage = true;
                mHasLoadImage = false;
            }
        }

        /**
         * Each switch refills the whole page with the new image setting.
         */
        void doNetWorkImage(boolean enable) {
            mShouldLoadNetWorkImage = enable;
            updateContentView();
        }


        /**
         * Records focus memory both ways between horizontal neighbours: right from left lands on
         * right, left from right lands on left.
         */
        void simulateFocusChangeH(int leftId, int rightId) {
            FocusUtil.remmberFocusStateByTag(mContent.findViewById(leftId),
                    mContent.findViewById(rightId), View.FOCUS_RIGHT,
                    true);

            FocusUtil.remmberFocusStateByTag(mContent.findViewById(rightId),
                    mContent.findViewById(leftId), View.FOCUS_LEFT,
                    true);
        }

        /**
         * Same as the horizontal form for a cell above another, using down and up.
         */
        void simulateFocusChangeV(int topId, int bottomId) {
            FocusUtil.remmberFocusStateByTag(mContent.findViewById(topId),
                    mContent.findViewById(bottomId), View.FOCUS_DOWN,
                    true);

            FocusUtil.remmberFocusStateByTag(mContent.findViewById(bottomId),
                    mContent.findViewById(topId), View.FOCUS_UP,
                    true);
        }

        /**
         * Creates the absolute container that receives template cells: a plain AbsoluteLayout
         * below API 14, the animated focus layout otherwise. The container keeps the content id
         * either way.
         */
        private ViewGroup generatePageContentContainer(int offsetX,
                boolean horizontalScroll) {
            ViewGroup content;
            if (Build.VERSION.SDK_INT < 14) {
                content = new AbsoluteLayout(mContext);
            } else {
                content = new TvAnimatorFocusLayout(HomeActivityWithViewPager.this
                        .getApplicationContext());
            }
            content.setId(R.id.content);
            content.setClipChildren(false);
            content.setClipToPadding(false);
            if (horizontalScroll) {
                // For horizontal scrolling the container gets right padding of offsetX and is
                // wrapped in a HomeScrollView, which is returned instead.
                content.setPadding(0, 0, offsetX, 0);
                HomeScrollView scrollView = new HomeScrollView(mContext);
                scrollView.addView(content);
                scrollView.setClipChildren(false);
                scrollView.setClipToPadding(false);
                content = scrollView;
            }
            return content;
        }

        protected View generatePageContent(int templateLayout, int offsetX,
                int offsetY) {
            return generatePageContent(null, templateLayout, offsetX, offsetY,
                    false);
        }

        /**
         * Inflates the template detached, moves only its item_holder cells into the container and
         * returns the container; the rest of the template is dropped.
         */
        protected View generatePageContent(ViewGroup contentContainer,
                int templateLayout, int offsetX, int offsetY,
                boolean horizontalScroll) {
            ViewGroup content = (ViewGroup) View.inflate(mContext,
                    templateLayout, null);
            ViewGroup realContent;
            if (contentContainer != null) {
                contentContainer.setId(R.id.content);
                realContent = contentContainer;
                realContent.setClipChildren(false);
                realContent.setClipToPadding(false);
            } else {
                realContent = generatePageContentContainer(offsetX,
                        horizontalScroll);
            }

            // The content container is the given container itself or the child of the new scroll
            // view.
            ViewGroup newParent = (ViewGroup) realContent
                    .findViewById(R.id.content);

            // Cells are shifted by offsetX and offsetY without resizing: with offsets 100 and 50,
            // a cell at (0,0)-(300,200) lands at (100,50)-(400,250).
            Rect offsetR = new Rect(offsetX, offsetY, offsetX, offsetY);
            moveViewWithTag((AbsoluteLayout) newParent, content, "item_holder",
                    offsetR);

            content = realContent;

            // move completed, track focus changes of the item holders
            ArrayList<View> list = new ArrayList<View>();
            ViewUtil.findViewsWithTag(content, list, "item_holder");
            for (View item : list) {
                registerFocusHistoryListener(item);
            }

            return content;
        }

        /**
         * Wraps the cell's listener: the original runs first, then the tracker records the move,
         * and the cell's selected state follows focus.
         */
        private void registerFocusHistoryListener(View item) {
            final View.OnFocusChangeListener originalListener = item
                    .getOnFocusChangeListener();
            item.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (originalListener != null) {
                        originalListener.onFocusChange(v, hasFocus);
                    }
                    mFocusHistoryTracker.onFocusChange(v, hasFocus);
                    v.setSelected(hasFocus);
                }
            });
        }

        /**
         * Makes the child with the given id its own next focus down.
         */
        protected void cycleNextFocusDown(View v, int focusToId) {
            if (v != null) {
                final View view = v.findViewById(focusToId);
                view.setNextFocusDownId(view.getId());
            }
        }

        protected void loadImage(View container, int imageId, String url) {
            loadImage(container, imageId, url, 0, 0);
        }

        /**
         * With images disabled the stored URL is cleared and a transparent drawable shown, so the
         * next enabled load sees a changed URL and requests it again.
         */
        protected void loadImage(View container, int imageId, String url,
                int requireWidth, int requireHeight) {
            ImageView imageView = (ImageView) container.findViewById(imageId);
            if (mShouldLoadNetWorkImage) {
                loadImageSmartly(imageView, R.id.tag_url, url, requireWidth, requireHeight);
            } else {
                imageView.setTag(R.id.tag_url, "");
                imageView.setImageResource(R.drawable.transparent_background);
            }
        }

        protected void setText(View container, int textId, String text) {
            TextView title = (TextView) container.findViewById(textId);
            title.setText(text);
        }

        /**
         * Binds a show cell from datas[positon]. An out-of-range position is caught and logged,
         * leaving the cell as it was.
         */
        protected void initRecItemView(View parent, int viewId,
                List<Recommend20Entity.ShowItem> datas, int positon,
                boolean showBigVerticalImage, boolean forceUseBigImage) {
            try {
                final Recommend20Entity.ShowItem data = datas
                        .get(positon);
                final View item = parent.findViewById(viewId);
                item.setTag(R.id.home_top_bar, data);
                String realUrl;
                realUrl = data.big_vertical_image;
                // The vertical image is the default, the horizontal one is used when
                // showBigVerticalImage is false, and serial items always use image whatever the
                // flag.
                if (false == showBigVerticalImage) {
                    realUrl = data.big_horizontal_image;
                }
                if ("serial".equalsIgnoreCase(data.mtype)) {
                    realUrl = data.image;
                }
                final String finalUrl = realUrl;

                initHomeBlock(item, true, data,
                        new ViewBlockHelper.HomeBlockLayoutWorker<Recommend20Entity.ShowItem>() {

                            @Override
                            public String getPosterURL(
                                    Recommend20Entity.ShowItem data) {
                                return finalUrl;
                            }

                            @Override
                            public CharSequence getInfoOnPoster(
                                    Recommend20Entity.ShowItem data) {
                                return data.title;
                            }

                            @Override
                            public CharSequence getSecondInfoOnPoster(
                                    Recommend20Entity.ShowItem data) {
                                return data.second_title;
                            }

                            @Override
                            public int getLeftTopCoverImgID(
                                    Recommend20Entity.ShowItem data) {
                                return data != null ? YoukuUtil
                                        .getLeftTopIconResource(data.paid,
                                                data.pay_type) : 0;
                            }
                        });
            } catch (Exception e) {
                Logger.w(TAG, e);
            }
        }

        /**
         * Opens a show, trying branches in order: a showid opens details; an mtype containing
         * subject opens the subject page; an mtype containing live, or a non-empty mtype with a
         * live id or name, starts live playback; an mtype containing rotate opens the rotate
         * screen; anything else with a videoid plays. Example: mtype show, no showid, live_id 12
         * takes the live branch.
         */
        protected void performShowClick(Recommend20Entity.ShowItem data, int position) {
            try {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("类型", data.mtype);
                params.put("节目名", data.title);
                YoukuTVBaseApplication.umengStat(mContext, "HOME_FIRSTPAGE_CLICK1", params);
            } catch (Exception e) {
                Logger.w(TAG, e);
            }

            HashMap<String, String> params = new HashMap<String, String>();
            Intent intent = new Intent(mContext, DetailActivity.class);
            if (!TextUtils.isEmpty(data.showid)) {
                intent.putExtra("showid", data.showid);
                try {
                    params.put("频道",
                            mPagerSpecs.get(curentPosition).getContentViewTitle());
                    params.put("类型", data.mtype);
                    params.put("名称", data.title);
                    params.put("位置",
                            mPagerSpecs.get(curentPosition).getContentViewTitle()
                                    + ", " + position);
                    params.put("跳转", "详情");
                    YoukuTVBaseApplication.umengStat(HomeActivityWithViewPager.this, "home_action", params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Youku.startActivity(mContext, intent);
            } else if (!TextUtils.isEmpty(data.mtype) && data.mtype.contains("subject")) {
                try {
                    params.put("频道",
                            mPagerSpecs.get(curentPosition).getContentViewTitle());
                    params.put("类型", data.mtype);
                    params.put("名称", data.title);
                    params.put("位置", 
                            mPagerSpecs.get(curentPosition).getContentViewTitle()
                                    + ", " + position);
                    params.put("跳转", "专题");
                    YoukuTVBaseApplication.umengStat(HomeActivityWithViewPager.this, "home_action", params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                YoukuMSGlobalUtil.goSubjectActivity(mContext, "" + data.title, "" + data.layout_type, "" + data.subject_id);
            } else if (!TextUtils.isEmpty(data.mtype) && (data.mtype.contains("live") || !TextUtils.isEmpty(data.live_id) || 
            		!TextUtils.isEmpty(data.live_name))) {
                // Live playback gets a fresh history record at point 0 carrying the live id, name
                // and URL.
                PlayHistory ph = new PlayHistory();
                ph.setLive_id(data.live_id);
                ph.setLive_name(data.live_name);
                ph.setLive_url(data.live_url);
                ph.setTitle(data.title);
                ph.setVideoinfo("");
                ph.setPoint(0);
                try {
                	params.put("频道",
                			mPagerSpecs.get(curentPosition).getContentViewTitle());
                	params.put("类型", data.mtype);
                	params.put("名称", data.title);
                	params.put("位置", 
                			mPagerSpecs.get(curentPosition).getContentViewTitle()
                			+ ", " + position);
                	params.put("跳转", "直播");
                	YoukuTVBaseApplication.umengStat(HomeActivityWithViewPager.this, "home_action", params);
                } catch (Exception e) {
                	e.printStackTrace();
                }
                Youku.goPlayer(mContext, ph, true);
            } else if (!TextUtils.isEmpty(data.mtype) && data.mtype.contains("rotate")) {
                Logger.d(TAG, "##rotate_channel_id:"+ data.rotate_channel_id);
                // The rotate screen opens only after the channel list loaded; otherwise this click
                // only starts another load.
                if (channelListUpdated) {
                    Logger.d(TAG, "category : " + data.category);
                    Logger.d(TAG, "vv_from : " + data.vv_from);
                    Intent rotateIntent = new Intent(mContext, RotateAndLiveActivity.class);
                    rotateIntent.putExtra("rotate_rotate_channel_id", TextUtils.isEmpty(data.rotate_channel_id) ? "" : data.rotate_channel_id);
                    rotateIntent.putExtra("vv_from", TextUtils.isEmpty(data.vv_from) ? "" : data.vv_from);
                    rotateIntent.putExtra("rotate_category", TextUtils.isEmpty(data.category) ? "" : data.category);
                    try {
                        params.put("频道",
                                mPagerSpecs.get(curentPosition).getContentViewTitle());
                        params.put("类型", data.mtype);
                        params.put("名称", data.title);
                        params.put("位置", 
                                mPagerSpecs.get(curentPosition).getContentViewTitle()
                                + ", " + position);
                        params.put("跳转", "轮播");
                        YoukuTVBaseApplication.umengStat(HomeActivityWithViewPager.this, "home_action", params);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mContext.startActivity(rotateIntent);
                } else {
                    updateChannelListData();
                }
            }
            else {
                try {

                    // Playback resumes from local play history when a record exists, otherwise
                    // from 0 with the horizontal image; an item without a videoid does nothing.
                    if (data != null && !TextUtils.isEmpty(data.videoid)) {
                        PlayHistoryService service = new PlayHistoryService(
                                mContext);
                        PlayHistory ph = service
                                .getHistoryByvideoid(data.videoid);
                        if (ph == null) {
                            ph = new PlayHistory();
                            ph.setVideoid(data.videoid);
                            ph.setTitle(data.title);
                            ph.setVideoinfo("");
                            ph.setImg(data.big_horizontal_image);
                            ph.setPoint(0);
                        }
                        try {
                            params.put("频道",
                                    mPagerSpecs.get(curentPosition).getContentViewTitle());
                            params.put("类型", data.mtype);
                            params.put("名称", data.title);
                            params.put("位置", 
                                    mPagerSpecs.get(curentPosition).getContentViewTitle()
                                    + ", " + position);
                            params.put("跳转", "播放");
                            YoukuTVBaseApplication.umengStat(HomeActivityWithViewPager.this, "home_action", params);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Youku.goPlayer(mContext, ph);
                    }
                } catch (Exception e) {
                    Logger.w(TAG, e);
                }
            }

        }
    }

    /**
     * Pager adapter over the page list.
     */
    class Adapter extends PagerAdapter {
        private Context mContext;
        private List<HomeBasePage> mPages;
        private View mCurrentView;

        public Adapter(Context context, List<HomeBasePage> pages) {
            mContext = context;
            mPages = pages;
        }

        @Override
        public int getCount() {
            return mPages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each call builds a fresh content view, tags it with its page and position, and stops
            // focus from leaving the first page to the left and the last page to the right.
            final int count = getCount();
            final HomeBasePage page = mPages.get(position);
            final View content = page.createContentView();
            content.setTag(R.id.tag_home_base_page, page);
            content.setTag(R.id.home_page_position, position);
            container.addView(content);
            if (position == 0) {
                content.setNextFocusLeftId(FocusUtil.VIEW_ID_MY_SELF);
            }
            if (position == count - 1) {
                content.setNextFocusRightId(FocusUtil.VIEW_ID_MY_SELF);
            }
            Logger.d(TAG, "instantiateItem. position: " + position + " content: " + content);
            return content;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            mCurrentView = (View) object;
            super.setPrimaryItem(container, position, object);
        }

        public View getPrimaryItem() {
            return mCurrentView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view and drops the page's content, so the update methods no longer reach
            // that page until it is created again.
            final View content = (View) object;
            container.removeView(content);
            final HomeBasePage page = (HomeBasePage) content.getTag(R.id.tag_home_base_page);
            // 主动释放资源
            page.mContent = null;
        }

        /**
         * The update methods find pages by id among the pager's attached children, so only
         * attached pages refill; others get current data when instantiated again, since
         * createContentView fills them.
         */
        public void updateRecommendPageData() {
            final View content = mPager.findViewById(R.id.home_page_recommend);
            if (content != null)
                updateContentView(content);
        }

        public void updateChannelPageData() {
            final View content = mPager.findViewById(R.id.home_page_channel);
            if (content != null)
                updateContentView(content);
        }

        public void updateTopPageData() {
            final View content = mPager.findViewById(R.id.home_page_top);
            if (content != null)
                updateContentView(content);
        }

        public void updateUserCenterPageData() {
            final View content = mPager.findViewById(R.id.home_page_usercenter);
            if (content != null)
                updateContentView(content);
        }

        /**
         * The navigator cells belong to the recommend page, so this refills that whole page.
         */
        public void updateNavigatorItem() {
            final View content = mPager.findViewById(R.id.home_page_recommend);
            if (content != null)
                updateContentView(content);
        }

        /**
         * Refills every attached specific-channel page, found by their tag.
         */
        public void updateSpecificChannelPageData() {
            final ArrayList<View> allAffectedPages = new ArrayList<View>();
            ViewUtil.findViewsWithTagId(mPager, allAffectedPages, R.id.home_page_specific_channel);
            for (View content : allAffectedPages) {
                if (content != null) {
                    updateContentView(content);
                }
            }
        }

        /**
         * Only logs the cached app data; the app grid updates through app-change notifications.
         */
        public void updateAppData() {
            InitData initData = InitData.getInstance(null);
            RecommendApp app = initData.mRecommendApp;
            Logger.w(TAG, "TODO need updateAppData");
            Logger.w(TAG, "app: " + app);
            // TODO need updateAppData.
        }

        /**
         * Refills through the page object tagged on the view in instantiateItem.
         */
        void updateContentView(View content) {
            final HomeBasePage page = (HomeBasePage) content.getTag(R.id.tag_home_base_page);
            page.updateContentView();
        }
    }

    /**
     * Cell container used by the templates, with focus-dependent drawing.
     */
    public static class HomeItemContainer extends RelativeLayout {

        private static final String TAG = HomeItemContainer.class.getSimpleName();

        public HomeItemContainer(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        public HomeItemContainer(Context context, AttributeSet attrs) {
            super(context, attrs);
            // Only this two-argument constructor, the one layout inflation uses, sets up the
            // shadow fields and the drawing order.
            setWillNotDraw(false);
            mTmpRect = new Rect();
            mBound = new Rect();
            mDrawable = getResources().getDrawable(R.drawable.poster_shadow_4);
            mPaint = new Paint();
            mPaint.setColor(Color.RED);
            setChildrenDrawingOrderEnabled(true);
        }

        public HomeItemContainer(Context context) {
            super(context);
        }

        /**
         * Shadow would extend this many pixels beyond the cell on each side.
         */
        private static final int SHADOW_OFFSET = 39;
        private Rect mTmpRect;
        private Rect mBound;
        private Drawable mDrawable;
        private boolean mDrawShadow;
        private Paint mPaint;

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && getParent() instanceof TvAnimatorFocusLayout
                    || getParent() instanceof TvAnimationFocusLayout) {
                mDrawShadow = true;
            }
            // 阴影绘制当前始终关闭
            mDrawShadow = false;
        }

        /**
         * buildLayer exceptions are logged instead of propagating.
         */
        @SuppressLint("NewApi")
        @Override
        public void buildLayer() {
            try {
                super.buildLayer();
            } catch (Exception e) {
                Logger.w(TAG, e);
            }
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            super.dispatchDraw(canvas);
        }

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        public void draw(Canvas canvas) {
            super.draw(canvas);
        }

        @SuppressLint("NewApi")
        @Override
        protected void onDraw(Canvas canvas) {
            // 若未获得焦点，则不绘制
            final boolean hasFocus = hasFocus();
            if (!hasFocus) {
                return; // 不绘制
            }
            if (mDrawShadow && hasFocus) { // 此处：由于父容器的绘制顺序，
                                           // 有焦点的子view覆盖了所有其它的子view
                super.getDrawingRect(mTmpRect);
                mBound.set(mTmpRect.left - SHADOW_OFFSET, mTmpRect.top - SHADOW_OFFSET, mTmpRect.right + SHADOW_OFFSET,
                        mTmpRect.bottom + SHADOW_OFFSET);
                mDrawable.setBounds(mBound);
                mDrawable.draw(canvas);
            }
            super.onDraw(canvas);// 绘制原始内容
        }

        @Override
        public Bitmap getDrawingCache() {
            return super.getDrawingCache();
        }

        @Override
        public void buildDrawingCache(boolean autoScale) {
            super.buildDrawingCache(autoScale);
        }

        @Override
        public void getDrawingRect(Rect outRect) {
            super.getDrawingRect(outRect);
        }

        @Override
        protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
            super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
            getTag(R.id.home_top_bar);
        }

        /**
         * Log text is the cell's R.id.text label when present, so focus logs name the cell;
         * otherwise the default description.
         */
        @Override
        public String toString() {
            String txt = null;
            try {
                txt = ((TextView) findViewById(R.id.text)).getText().toString();
            } catch (Exception e) {
                txt = super.toString();
            }
            return txt;
        }

        private static final boolean DEBUG_HW = false;

    }

    /**
     * Horizontal LinearLayout with a drawing order that puts the focused child last.
     */
    public static class HomeNavigatorLayout extends LinearLayout {

        public HomeNavigatorLayout(Context context, AttributeSet attrs) {
            super(context, attrs);
            setOrientation(LinearLayout.HORIZONTAL);
        }

        @Override
        protected int getChildDrawingOrder(int childCount, int index) {
            // Example: with 5 children and child 1 focused, drawing steps 0..4 map to children 0,
            // 2, 3, 4, 1. With no focused child the order is unchanged.
            final View focused = getFocusedChild();
            final int indexOfChild = indexOfChild(focused);
            final int count = getChildCount();
            int alternativeIndex = index;
            if (indexOfChild >= 0) {
                if (index == count - 1) {
                    alternativeIndex = indexOfChild;
                } else if (index < indexOfChild) {
                    alternativeIndex = index;
                } else {
                    alternativeIndex = index + 1;
                }
            }
            return alternativeIndex;
        }
    }

    /** 横向滚动条，提供屏幕外图片的回收功能 */
    public static class HomeScrollView extends HorizontalScrollView_Donut {

        private static final String TAG = HomeScrollView.class.getSimpleName();
        private Rect mTempRect;
        private static final int RECYCLE_DELTA = 300;

        public HomeScrollView(Context context) {
            super(context);
            setSmoothScrollingEnabled(true);
            mTempRect = new Rect();
            mRecycler = new Runnable() {

                @Override
                public void run() {
                    recycleBitmap();
                }
            };
        }

        /**
         * Blanks the image of each cell that is more than RECYCLE_DELTA outside the visible range
         * and reloads the others from the URL saved under tag_url4recycle; reloading skips cells
         * whose tag_url still matches.
         */
        protected void recycleBitmap() {
            final ArrayList<View> itemHolders = new ArrayList<View>();
            ViewUtil.findViewsWithTag(this, itemHolders, "item_holder");
            for (View item : itemHolders) {
                final ImageView imgView = (ImageView) item.findViewById(R.id.img);
                boolean within = isWithinDeltaOfScreen(item, RECYCLE_DELTA);
                if (!within) {
                    Logger.d(TAG, "recycle bitmap. view: " + imgView);
                    imgView.setImageResource(R.drawable.transparent_background);
                    imgView.setTag(R.id.tag_url, "");
                } else {
                    Logger.d(TAG, "re-load bitmap. view: " + imgView);
                    loadImageSmartly(imgView, R.id.tag_url, (String) imgView.getTag(R.id.tag_url4recycle), 0, 0, false);
                }
            }
        }

        protected void scheduleRecycleBitmapIfnecessary() {
        }

        private static final long RECYCLE_DELAY = 200;
        private Runnable mRecycler;

        /**
         * A cell counts as near the screen when its left edge is at most delta left of the visible
         * range and its right edge at most delta beyond it. Example: scroll 0, width 1920, delta
         * 300: a cell at 1900-2200 is near (2200 ≤ 2220), one at 2100-2400 is not.
         */
        protected boolean isWithinDeltaOfScreen(View descendant, int delta) {
            descendant.getDrawingRect(mTempRect);
            offsetDescendantRectToMyCoords(descendant, mTempRect);

            boolean within = mTempRect.left + delta >= getScrollX() && mTempRect.right - delta <= getScrollX()
                    + getWidth();
            return within;
        }

        /**
         * No scroll bar, 500 as the maximum scroll amount and a 200 px fading edge.
         */
        @Override
        public boolean isHorizontalScrollBarEnabled() {
            return false;
        }

        @Override
        public int getMaxScrollAmount() {
            return 500;
        }

        @Override
        public int getHorizontalFadingEdgeLength() {
            return 200;
        }
    }

    /**
     * Tracks focus changes inside the pages and remembers the focus state of the current page.
     */
    class FocusHistoryTracker implements View.OnFocusChangeListener {

        /**
         * Weak references let destroyed page views be collected while still recorded here.
         */
        private WeakReference<View> mOldFocusRef;
        private WeakReference<View> mNewFocusRef;
        private boolean mSessionEnd;

        /**
         * Fed from each cell's wrapped focus listener; only gains trigger work.
         */
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                mNewFocusRef = new WeakReference<View>(v);
            } else {
                mOldFocusRef = new WeakReference<View>(v);
            }
            // On gain, smooth scrolling is reset, then either the page is selected again (after
            // endSession) or, when old and new focus share a parent, the move is recorded under
            // the current page's policy with the last key-down event. Moves between parents are
            // not recorded.
            if (hasFocus) {
                resetSmoothScroll(); // 获得焦点的控件立刻生效
            }
            if (hasFocus && mSessionEnd) { // 有新的会话开始
                performPageSelected(mPager.getCurrentItem());
                mSessionEnd = false; // 会话开始
            } else if (hasFocus) {
                View oldFocusView = null;
                if (mOldFocusRef != null)
                    oldFocusView = mOldFocusRef.get();
                View newFocusView = null;
                if (mNewFocusRef != null)
                    newFocusView = mNewFocusRef.get();
                if (oldFocusView != null && newFocusView != null) {
                    if (oldFocusView.getParent().equals(newFocusView.getParent())) {
                        final HomeBasePage currentPage = (HomeBasePage) HomeViewPager.currentItem2child(mPager).getTag(
                                R.id.tag_home_base_page);
                        final RestoreFocusPolicy policy = currentPage.getRestoreFocusPolicy();
                        if (policy == RestoreFocusPolicy.BY_ID) {
                            FocusUtil.remmberFocusStateById(oldFocusView, newFocusView, mLastDownKeyEvevnt, true);
                        } else if (policy == RestoreFocusPolicy.BY_TAG) {
                            FocusUtil.remmberFocusState(oldFocusView, newFocusView, mLastDownKeyEvevnt,
                                    true);
                        }
                    }
                }
            }
        }

        /**
         * Called when focus enters the navigator or toolbar; the next in-page focus gain reruns
         * performPageSelected.
         */
        public void endSession() {
            Logger.d(TAG, "focus Session stop.");
            mOldFocusRef = null;
            mNewFocusRef = null;
            mSessionEnd = true;
        }
    }

    /**
     * Pager that keeps focus from leaving left, right or down, uses a focus-last drawing order and
     * widens focus search to all pages during key dispatch.
     */
    public static class HomeViewPager extends ViewPager {

        private static final String TAG = HomeViewPager.class.getSimpleName();

        public HomeViewPager(Context context, AttributeSet attrs) {
            super(context, attrs);
            init();
        }

        public HomeViewPager(Context context) {
            super(context);
            init();
        }

        private void init() {
            setNextFocusLeftId(FocusUtil.VIEW_ID_MY_SELF);
            setNextFocusRightId(FocusUtil.VIEW_ID_MY_SELF);
            setNextFocusDownId(FocusUtil.VIEW_ID_MY_SELF);
            setChildrenDrawingOrderEnabled(true);
        }

        /**
         * Check whether all focusable views in other pages are to be added to
         * the focusables. If this method returns false, only views in the current
         * page of this ViewPager are to be added to the focusables.
         * 
         * @return true if all {@link View#getFocusables(int)} are findable.
         */
        @Override
        public boolean addAllFocusableViewInOtherPage() {
            return mAddAllFocusableView;
        }

        private boolean mAddAllFocusableView;

        /**
         * During dispatch addAllFocusableViewInOtherPage reports true, so focus search can reach
         * views in neighbouring pages; it is reset afterwards.
         */
        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            boolean handled = false;
            mAddAllFocusableView = true;
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // Key-down events on a BY_TAG page first try FocusUtil's tag-based handling, and
                // the pager's own dispatch runs only when that did not handle them.
                final HomeBasePage page = (HomeBasePage) ((Adapter) getAdapter()).getPrimaryItem().getTag(
                        R.id.tag_home_base_page);
                Logger.d(TAG, "dispatchKeyEvent-HomeBasePage:" + page);
                final RestoreFocusPolicy policy = page.getRestoreFocusPolicy();
                // 当为内聚式焦点
                if (policy == RestoreFocusPolicy.BY_TAG) {
                    handled = FocusUtil.handleFocusKeyEventIntraFocusColleagueByTag(event,
                            this);
                }
            }
            handled = handled || super.dispatchKeyEvent(event);

            mAddAllFocusableView = false;
            return handled;
        }

        /**
         * Same focus-last order as HomeNavigatorLayout, enabled in init.
         */
        @Override
        protected int getChildDrawingOrder(int childCount, int index) {
            final View focused = getFocusedChild();
            final int indexOfChild = indexOfChild(focused);
            final int count = getChildCount();
            int alternativeIndex = index;
            if (indexOfChild >= 0) {
                if (index == count - 1) {
                    alternativeIndex = indexOfChild;
                } else if (index < indexOfChild) {
                    alternativeIndex = index;
                } else {
                    alternativeIndex = index + 1;
                }
            }
            return alternativeIndex;
        }

        /** 当前页在ViewPager中的子view索引 */
        public static int currentItem2childIndex(ViewPager pager) {
            // With limit 1: page 0 gives child 0, and pages 1 and up give child 1.
            final int currentItem = pager.getCurrentItem();
            final int offscreenPageLimit = pager.getOffscreenPageLimit();
            int childIndex = -1;
            if (currentItem < offscreenPageLimit) {
                childIndex = currentItem;
            } else {
                childIndex = offscreenPageLimit;
            }
            Logger.d(TAG, "currentItem2childIndex. currentItem: " + currentItem + " offScreenLimit: " + offscreenPageLimit
                    + " childIndex: " + childIndex);
            return childIndex;
        }

        /**
         * Child view at the index currentItem2childIndex computes.
         */
        public static View currentItem2child(ViewPager pager) {
            int childIndex = currentItem2childIndex(pager);
            return pager.getChildAt(childIndex);
        }

    }

    // 上报数据
    public static class BigDataStatHandler extends Handler {

        private static final String TAG = BigDataStatHandler.class.getSimpleName();
        private BigData mData;

        /**
         * Reports exposure and clicks for the big-data list it is given, on the looper of the
         * thread that creates it.
         */
        public BigDataStatHandler(BigData data) {
            mData = data;
        }

        /**
         * Schedules one exposure report MSG_DELAY (3000 ms) after page 0 is shown; showing again
         * restarts the wait and rearms mSent, and hiding before then cancels it.
         */
        public void onUiShow() {
            mSent = false;
            removeMessages(0);
            sendEmptyMessageDelayed(0, MSG_DELAY);
        }

        public void onUiHide() {
            removeMessages(0);
        }

        /**
         * Example: 2 s on page 0 and then a big-data click sends the exposure at once, then the
         * click.
         */
        public void onClick(BigData.Data item) {
            if (!mSent) { // 曝光尚未上报时，先整体上报
                removeMessages(0);
                sendStat();
            }
            // 马上上报click
            sendClickLog(item);
        }

        /**
         * The delayed message sends the exposure report.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            sendStat();
        }

        public static final int MSG_DELAY = 3000;
        private boolean mSent;

        private void sendClickLog(BigData.Data das) {
            final HttpRequestManager httpTask = new HttpRequestManager();
            httpTask.setUseEtagCache(false);
            final String url = getClickLog(das);
            final HttpIntent httpIntent = new HttpIntent(url);
            // 不需要处理回调
            httpTask.request(httpIntent, null);
            final Calendar calendar = Calendar.getInstance(Locale.getDefault());
            Logger.d(TAG, "click:" + calendar.getTime().toString());
        }

        /**
         * Sets mSent first, then sends the show request without a callback.
         */
        private void sendStat() {
            mSent = true;
            final HttpRequestManager httpTask = new HttpRequestManager();
            httpTask.setUseEtagCache(false);
            final String url = getShowLog(mData.results);
            final HttpIntent httpIntent = new HttpIntent(url);
            // 不需要处理回调
            httpTask.request(httpIntent, null);
            final Calendar calendar = Calendar.getInstance(Locale.getDefault());
            Logger.d(TAG, "show:" + calendar.getTime().toString());
        }

        // 一次曝光包括多个视频的曝光结果（showlist中有多个结果），按照顺序存放到对应到各个字段。
        // showlist=曝光视频1id_视频1type_视频1dma_视频1algInfo,曝光视频2id_视频2type_视频2dma_视频2algInfo ...
        private String getShowLog(List<BigData.Data> das) {
            // Request-level fields req_id, apptype, pg and module come from the first item only;
            // with a null or empty list the URL ends after uid and has no showlist.
            final StringBuilder sb = new StringBuilder();
            sb.append(AppConfig.getServer(AppConfig.useOfficialInterface())).append("/tvshow?").append(getGuidPid());
            sb.append("&cost=0&sct=0&sid=0&vid=0&ord=0");
            sb.append("&uid=").append(getShowLogUid());
            if (das != null && das.size() > 0) {
                final BigData.Data d = das.get(0);
                sb.append("&req_id=").append(d.req_id).append("&apptype=").append(d.apt).append("&pg=").append(d.pg)
                        .append("&module=").append(d.module);
                // 展示列表
                sb.append("&showlist=");
                for (int i = 0; i < das.size(); i++) {
                    final BigData.Data video = das.get(i);
                    sb.append(video.id).append("_").append(video.type).append("_").append(video.dma).append("_")
                            .append(video.algInfo);
                    if (i < das.size() - 1) {
                        sb.append(",");
                    }
                }
            }
            Logger.d(TAG, "show=" + sb.toString());
            return sb.toString();
        }

        // 点击统计：用户每点击一次即上报一条tvclick
        private String getClickLog(BigData.Data das) {
            // One click URL per item with its id, algorithm info, A/B version, request id, page,
            // module and position; the session fields are fixed at 0.
            final StringBuilder sb = new StringBuilder();
            sb.append(AppConfig.getServer(AppConfig.useOfficialInterface())).append("/tvclick?").append(getGuidPid())
                    .append("&dsid=").append(das.id).append("&algInfo=").append(das.algInfo).append("&abver=")
                    .append(das.abver).append("&dma=").append(das.dma).append("&req_id=").append(das.req_id)
                    .append("&apptype=").append(das.apt).append("&page=").append(das.pg).append("&module=")
                    .append(das.module).append("&pos=").append(das.pos)
                    .append("&dct=").append(das.dct).append("&sct=0&ord=0");
            sb.append("&sid=0&vid=0&dvid=0");
            sb.append("&uid=").append(getShowLogUid());
            Logger.d(TAG, "click=" + sb.toString());
            return sb.toString();
        }

        /**
         * uid is 0 when not logged in, otherwise the numeric form of the stored UID.
         */
        private String getShowLogUid() {
            String uid = "0";
            if (Youku.isLogined) {
                uid = YoukuUtil.getUIDNumber(Youku.UID);
            }
            return uid;
        }

        /**
         * Appends guid and pid parameters, each led by an ampersand.
         */
        private String getGuidPid() {
            final StringBuilder sb = new StringBuilder();
            sb.append("&guid=").append(URLContainer.GUID).append("&pid=").append(Youku.getStr(R.string.das_pid));
            return sb.toString();
        }
    }

    /**
     * Connection to MultiscreenService. On connect it registers globalModel and sends the cached
     * channel list as JSON and the app info; failures are logged and the connection stays.
     */
    private class MultiScreenCoreServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            remoteMultiScreenService = IRemoteMultiScreenService.Stub.asInterface(service);
            try {
                remoteMultiScreenService.registerGlobalCallback(globalModel);
                InitData initData = InitData.getInstance(HomeActivityWithViewPager.this.getApplication());
                List<TopEntity.Channel> channelList = initData.mTop.results.channel;
                remoteMultiScreenService.initVideoChannelInfo(YoukuMSGlobalUtil.channelsToJson(channelList));
                remoteMultiScreenService.initAppInfo(YoukuMSGlobalUtil.genAppInfo(HomeActivityWithViewPager.this.getApplicationContext()));
            } catch (RemoteException e) {
                Logger.e(TAG, e);
            } catch (Exception e) {
                Logger.w(TAG, e);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Unregisters on disconnect; with the service gone the call can raise a
            // RemoteException, which is logged before the reference is cleared.
            try {
                remoteMultiScreenService.unregisterGlobalCallback(globalModel);
            } catch (RemoteException e) {
                Logger.e(TAG, e);
            }
            remoteMultiScreenService = null;
        }
    }
}
