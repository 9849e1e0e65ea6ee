package com.youku.tv.ui.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.baseproject.utils.Util;
import com.youku.lib.InitData;
import com.youku.lib.YoukuTVBaseApplication;
import com.youku.lib.support.v4.widget.ViewPager;
import com.youku.lib.util.YoukuUtil;
import com.youku.lib.vo.TopEntity;
import com.youku.lib.vo.UserInfo;
import com.youku.lib.widget.LoginDialog;
import com.youku.lib.widget.YoukuHandler;
import com.youku.lib.youkumultiscreen.GlobalCommandType;
import com.youku.lib.youkumultiscreen.TVActivityHelper;
import com.youku.logger.utils.Logger;
import com.youku.multiscreensdk.tvserver.aidl.IModel;
import com.youku.multiscreensdk.tvserver.aidl.IRemoteMultiScreenService;
import com.youku.newplayer.multiscreen.MultiscreenService;
import com.youku.tv.CrazyClicker;
import com.youku.tv.R;
import com.youku.tv.Youku;
import com.youku.tv.settings.SettingsActivity;
import com.youku.tv.util.YoukuMSGlobalUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HomeActivityWithViewPager extends BaseActivity {
	private static final String TAG = HomeActivityWithViewPager.class.getSimpleName();
	private static final boolean RECYCLE_BITMAP_IN_SCROLLVIEW = false;
	/**
	 * View tag keys must be resource ids, so a layout id is reused as the key for data tags.
	 */
	protected static final int TAG_DATA = R.id.home_top_bar;
	public static final String EXTRA_FORCE = ".extra_force";
	public static final String TEMPERATURE_POSFIX = "℃";
	public static final String TYPE_HOME_PAGE = "homepage";
	public static final String TYPE_ALL_CHANNEL = "all_channel";
	public static final String TYPE_APP = "app";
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
	private static final int VIEWPAGER_BITMAP_OFFSCREEN_LIMIT = 20;
    protected static final boolean DEBUG_USER_LOGIN = false;
	private static final String STAT_TAG = "home_action"; //事件标识符

	/**
	 * 30 * 60 * 1000 = 1,800,000 ms between periodic home-data refreshes.
	 */
	private static final int DELAY_REFRESH_DATA = 30*60*1000;	// 30min
	private static final String EXTRA_REQUEST_INTERVAL = "request_interval";
	private static final String EXTRA_LAST_REQUEST_TO_SHOW_RECOMMEND_APP = "last_request_to_show_recommend_app";
	private static final String TAG_ITEM_HOLDER = "item_holder";
	private HomeCellOnClickListener topbarContainerListener;
	private ViewPager mPager;
	private boolean mForce = false;
	private ArrayList<HomeBasePage> mPagerSpecs;
	private Adapter mPagerAdapter;

	protected boolean mPendingUpdate;
	private CrazyClicker mCrazyClicker;
	private View mToolBar;
	private ViewGroup mTopNavigatorContainer;
	private View mNewFocus;
	private View mOldFocus;
	private KeyEvent mLastDownKeyEvevnt;
	private RelativeLayout mSearchContainer;

	private ImageView mSearchIconBg;
	private ImageView mSearchIconView;
	private TextView mSearchTipView;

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
	private boolean mFirstResume = true;
	private boolean mFirstTime = true;

	private boolean mOnStop = false;
	private boolean mDeviceNameChanged = false;
	private String mConnectDeviceName = null;
	private boolean bindCoreService = false;
	private final MultiScreenCoreServiceConnection coreServiceConnection = new MultiScreenCoreServiceConnection();
	private RefreshDataHandler mRefreshDataHandler;
	private FocusHistoryTracker mFocusHistoryTracker;
	private BigDataStatHandler mBigDataStatHandler;
	private int mLastClickId;
	private PopupWindow mMultiScreenPopupWindow;
	private int curentPosition = 0;
	private boolean mToasted;
	private LoginDialog mLoginDialog;
	private boolean channelListUpdated = false;
	/**
	 * Handles message 0 by refreshing the home data and then rescheduling itself, so one message
	 * starts a refresh that repeats every DELAY_REFRESH_DATA until the handler's pending messages
	 * are removed.
	 */
	private static class RefreshDataHandler extends YoukuHandler<HomeActivityWithViewPager> {
		public RefreshDataHandler(HomeActivityWithViewPager activity) {
			super(activity);
		}

		@Override
		public void handleYKMessage(HomeActivityWithViewPager activity, Message msg) {
			switch (msg.what) {
				case 0:
					activity.updateHomeData();
					// The next refresh is queued only after updateHomeData returns, so the
					// interval is counted from the end of each refresh.
					sendEmptyMessageDelayed(0, DELAY_REFRESH_DATA);
					break;

				default:
					break;
			}
		}
	}

	static private List<Bitmap> sGCBitmaps;

	/**
	 * Base for home top-bar clicks. Every click first checks connectivity: without internet the
	 * no-network dialog is shown and onNormalClick is never called.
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

		public void onNoNetWorkClick() {
			baseActivity.showNoNetworkCancelDialog();
		}

		public abstract void onNormalClick(View v);
	}


	/**
	 * Callers arrive from the multiscreen binder callback, not the main thread, so the toast and
	 * tip work is posted with runOnUiThread. A null bundle or an empty or unknown notify_type does
	 * nothing.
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
								// The tip names the connected device when one is given. The toast
								// always uses the fixed text.
								deviceInfo = "已连接你的设备 " + deviceInfo;
							} else {
								deviceInfo = "已连接优酷TV助手";
							}
							mConnectDeviceName = deviceInfo;
							showToast("已连接优酷TV助手", Toast.LENGTH_SHORT);
							// While the activity is stopped, the tip is not shown. The name is
							// kept in mConnectDeviceName and mDeviceNameChanged marks it as
							// pending.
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
	 * bindCoreService keeps repeated calls from binding the same connection twice.
	 */
	private void binderYoukuCoreService() {
		if (!bindCoreService) {
			Intent iService = new Intent(HomeActivityWithViewPager.this, MultiscreenService.class);
			bindService(iService, coreServiceConnection, BIND_AUTO_CREATE);
			bindCoreService = true;
		}
	}

	/**
	 * Exceptions from unbindService are swallowed and the flag is still cleared, so a later bind
	 * can start fresh.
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
	 * Starting is skipped when the service already runs, so the service is started at most once
	 * from here while it stays alive.
	 */
	private void startMultiScreenCoreService() {
		if (!isServiceRunning(this, MultiscreenService.class.getName())) {
			Intent intent = new Intent(getApplicationContext(), MultiscreenService.class);
			startService(intent);
		}
	}

	/**
	 * Returns true if any running service's class name equals uri. Integer.MAX_VALUE asks for the
	 * whole list, and an empty list gives false. The loop does not stop at a match, so every
	 * service name is logged.
	 */
	private boolean isServiceRunning(Context context, String uri) {
		boolean flag = false;
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> rsiList = activityManager.getRunningServices(Integer.MAX_VALUE);
		if (rsiList.size() <= 0) {
			flag = false;
		} else {
			for (int i = 0; i < rsiList.size(); i++) {
				Logger.d(TAG,rsiList.get(i).service.getClassName());
				if (rsiList.get(i).service.getClassName().equals(uri)) {
					flag = true;
				}
			}
			Logger.d(TAG, "!!==!! " + uri + " running:" + flag);
		}
		return flag;
	}

	/**
	 * Entry point for remote multiscreen commands. canExcuteCommand reports true only when
	 * "method" equals the name of some GlobalCommandType; a null bundle or an empty method gives
	 * false.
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
				GlobalCommandType fromName = GlobalCommandType.parseNameToCommandType(method);
				// Command types without a case here fall to default and are ignored.
				switch (fromName) {
					case ACT_SEARCH:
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
						String cid = extra.getString("cid");
						String mtype = extra.getString("mtype");

						InitData initData = InitData
								.getInstance(getApplication());
						List<TopEntity.Channel> ChannelList = initData.mTop.results.channel;

						// Three special mtypes are matched by channel mtype. Every other request
						// is matched by cid. goChannel runs for each matching channel, not just
						// the first.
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
					// Order matters: the service is unbound before all activities are closed and
					// the process is killed, so the binding is released first.
					case ACT_EXIT_YOUKU:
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


	View.OnClickListener mSearchListener = new HomeCellOnClickListener(this) {
		@Override
		public void onNormalClick(View v) {
			YoukuTVBaseApplication
					.umengStat(HomeActivityWithViewPager.this, "CLICK_OPT", "首页搜索");
			HashMap<String,String> map = new HashMap<String,String>();
			// The stat lookup sits in its own try, so an out-of-range curentPosition or a stat
			// failure is only logged and the search screen still opens.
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
	View.OnClickListener mSettingListener = new HomeCellOnClickListener(this) {
		@Override
		public void onNormalClick(View v) {
			YoukuTVBaseApplication
					.umengStat(HomeActivityWithViewPager.this, "CLICK_OPT", "首页设置");
			HashMap<String,String> map = new HashMap<String,String>();
			// As with search, a stat failure must not block opening settings.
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
	View.OnClickListener mMemberListener = new HomeCellOnClickListener(this) {
		@Override
		public void onNormalClick(View v) {
			YoukuTVBaseApplication
					.umengStat(HomeActivityWithViewPager.this, "CLICK_OPT", "会员专区");
			Intent intent = new Intent(HomeActivityWithViewPager.this, MembersActivity.class);
			Youku.startActivity(HomeActivityWithViewPager.this, intent);
		}
	};
	View.OnClickListener mHistoryListener = new HomeCellOnClickListener(this) {
		@Override
		public void onNormalClick(View v) {
			Object tagObj = v.getTag(R.id.home_nav_history);
			// A view tagged with a HistoryInfo plays that history entry directly. Any other view
			// opens the full history list instead.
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
				UserInfo.HistoryInfo historyInfo = (UserInfo.HistoryInfo) tagObj;
				Youku.playHistoryvideo(HomeActivityWithViewPager.this, historyInfo.data);
			} else {
				Object vvTagObj = v.getTag(R.id.home_nav_history_vv);
				// The vv tag is passed through as-is; when the view has no such tag, the extra is
				// null.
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


	private Runnable rShowBootupDialog = new Runnable() {
		@Override
		public void run() {
			Logger.d(TAG, "rShowBootupDialog mOnStop=" + mOnStop);
			// Counting and reporting the bootup dialog is skipped once the activity has stopped,
			// so only shows that can be seen are recorded.
			if (!mOnStop) {
				Youku.saveBootupDialogShowCounts();
				HashMap<String, String> bootupDialogParams = new HashMap<String, String>();
				bootupDialogParams.put("type", "显示");
				Youku.umengStat(HomeActivityWithViewPager.this, "BOOTUP_DIALOG", bootupDialogParams);
			}
		}
	};

	private boolean mIsSearchViewExpand = false;

	private IRemoteMultiScreenService remoteMultiScreenService;
}
