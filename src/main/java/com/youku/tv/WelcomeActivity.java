/*
 * Splash screen that decides when the app may enter its home screen, and where to route a launch
 * that came from a youkutv deep link. onCreate prepares tracking and starts a background thread
 * for proxy config and the periodic GUID check. onResume shows a one-time non-TV confirmation,
 * then checks the network; once online, initViewAndCheck inflates the layout and init runs the
 * startup tasks and the update check. The update callback either routes the deep link and
 * finishes, or starts the InitData fetch and the splash ad. decideGoHome opens home only when the
 * ad is done and InitData is ready; init can also force home directly when offline as the
 * launcher. WelcomeHandler runs the ad timeout, the countdown and the network polling on the main
 * thread.
 */
package com.youku.tv;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.mma.mobile.tracking.api.Countly;

import com.alibaba.fastjson.JSON;
import com.baseproject.network.HttpIntent;
import com.baseproject.network.HttpRequestManager;
import com.baseproject.network.IHttpRequest;
import com.baseproject.utils.Profile;
import com.baseproject.utils.Util;
import com.baseproject.volley.VolleyError;
import com.baseproject.volley.toolbox.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.youku.YKAnTracker.tool.CommonUnitil;
import com.youku.YKAnTracker.tool.Utils;
import com.youku.lib.AppConfig;
import com.youku.lib.InitData;
import com.youku.lib.YoukuTVBaseApplication;
import com.youku.lib.adapter.TVAdapter;
import com.youku.lib.data.DeviceInfo;
import com.youku.lib.data.RequestResult;
import com.youku.lib.data.Settings;
import com.youku.lib.http.URLContainer;
import com.youku.lib.ui.TVBaseActivity;
import com.youku.lib.util.DialogManager;
import com.youku.lib.util.YoukuUtil;
import com.youku.lib.widget.YoukuHandler;
import com.youku.lib.widget.selectdialog.BaseDialog;
import com.youku.lib.widget.selectdialog.SelectDialogFactory;
import com.youku.logger.utils.Logger;
import com.youku.newplayer.multiscreen.MultiscreenService;
import com.youku.tv.app.allappscomponent.utils.UrlContainerForMarket;
import com.youku.tv.manager.AppUpdateManager;
import com.youku.tv.settings.SettingsActivity;
import com.youku.tv.ui.activity.AllViedosActivity;
import com.youku.tv.ui.activity.BaseActivity;
import com.youku.tv.ui.activity.ChannelActivity;
import com.youku.tv.ui.activity.DetailActivity;
import com.youku.tv.ui.activity.HistoryActivityNew;
import com.youku.tv.ui.activity.HomeActivityWithViewPager;
import com.youku.tv.ui.activity.NewSubjectActivity;
import com.youku.tv.ui.activity.SearchInputActivity;
import com.youku.tv.ui.activity.UserFavoriteActivity;
import com.youku.tv.util.Preference;
import com.youku.vo.ADinfoWrap;
import com.youku.vo.Recommend182;

import java.util.HashMap;
import java.util.List;

/**
 * Implements the update listener, so AppUpdateManager reports its outcome through
 * updateStateChanged. That callback is the point where startup continues.
 */
public class WelcomeActivity extends BaseActivity implements AppUpdateManager.UpdateStateListener{
	private static final String TAG = "WelcomeActivity";
	/**
	 * Message codes handled by WelcomeHandler. The fetch timeout is posted when the ad request
	 * starts and is removed by every ad completion path, so it fires only when nothing answers in
	 * time.
	 */
	private static final int MSG_AD_FETCH_OUT_OF_TIME = 1;
	private static final int MSG_AD_END = 2;
	private static final int MSG_CALL_EXPLORE = 3;
	/**
	 * Posted after 3000 ms by the launcher disconnect dialog. The handler then re-posts it every
	 * 1000 ms while the network stays down.
	 */
	private static final int MSG_CHECK_NETOWRK = 100;
	private static final int MSG_SHOW_NETWORK_DISCONNECT_DIALOG = 101;

	/**
	 * 5000 ms limit for the ad info request and image load together. After it, the handler marks
	 * the ad done and cancels both.
	 */
	private static final long AD_OUT_OF_TIME = 5 * 1000;
	private static final int MSG_AD_BACKWORDS = 102;
	private static final int WIFI_CHECK_INTERNAL =1*1000;
	
	/**
	 * Remaining attempts for excuteHomeInfoTask. Each call decrements it before requesting and a
	 * retry happens only while it is above zero, so starting from 3 gives requests with 2, 1 and 0
	 * left: three in total.
	 */
	private int tryCount = 3;
	/**
	 * Set once the recommend request has data or has used up its retries. decideGoHome does not
	 * read it.
	 */
	private boolean isHomeInfoReady = false;
	/**
	 * Set when the ad bitmap is displayed. startGetInfos then skips starting another ad request.
	 */
	private boolean isADStartShow = false;
	/**
	 * One of the two conditions decideGoHome needs. Set on first launch, on ad timeout, on
	 * countdown end and on every ad failure path.
	 */
	private boolean isADdone = false;
	/**
	 * Set by MENU or BACK. While it is true, goHome does nothing, so a late completion cannot open
	 * home after the user left. onResume clears it.
	 */
	private boolean pressBackKey = false;
	
	private AppUpdateManager appUpdate;
	
	
	ImageView ivLogo;
	private WelcomeHandler handler;
	private Dialog dialogNoneTV;
	/**
	 * Read from AppConfig in onCreate. hasShownNoneTVDialog becomes true only when the dialog is
	 * confirmed, and from then on onResume goes straight to checkNetwork.
	 */
	private boolean mShowTVDialog = true;
	private boolean hasShownNoneTVDialog = false;
	
	private HttpRequestManager<ADinfoWrap> ADinfoRequestManager;
	private ImageView ADImageView; 
	private TextView mADTimeView;
	private ImageLoader.ImageContainer mImageContainer;
	/**
	 * Ad display time in milliseconds, from the item's AL seconds. The countdown divides it back
	 * into whole seconds.
	 */
	private long AD_SHOW_TIME; 
	
	private static int sCheckNetworkCount = 0;
	
	/**
	 * Reports the GUID state to umeng when the activity is destroyed. The first event is always
	 * sent with model, brand, login state and a GUID type. An empty GUID is "unknow", two fixed
	 * GUID values get named types, and any other GUID stays "normal".
	 */
	private void statGuidInfo() {
		String guid = "";
		String guidtype = "normal";
		try {
				guid = Utils.getGUID(this);
				HashMap<String, String> purchase = new HashMap<String, String>();
				purchase.put("model", android.os.Build.MODEL);
				purchase.put("brand", android.os.Build.BRAND);
				purchase.put("user_type", TextUtils.isEmpty(YoukuTVBaseApplication.COOKIE)?"guest_user":"login_user");
				 // Only the two exact GUID values change the type. Any other non-empty GUID leaves
				 // guidtype as "normal".
				 if (!TextUtils.isEmpty(guid)) {
					 if (guid.equals("9c553730ef5b6c8c542bfd31b5e25b69")) {
						 guidtype = "MAC_is_null";
				 }else if (guid.equals("3199b989b7458168953936b2eb78201b")) {
					 guidtype = "MAC_not_validate";
				 }
				   }else{
					 guidtype = "unknow";
    		      }
				    purchase.put("GUID", guidtype);
				    YoukuTVBaseApplication.umengStat(this, "START_APP_INFO1", purchase);
		} catch (Exception e) {
			  e.printStackTrace();
		}
		
		// Reuses guidtype from the first block. If getGUID threw there, guidtype is still "normal"
		// and this second event is not sent. Otherwise it repeats the report with the Android
		// release added.
		try {
			if (!TextUtils.isEmpty(guidtype)
					&& !guidtype.equals("normal")) {
				guid = Utils.getGUID(this);
				HashMap<String, String> purchase = new HashMap<String, String>();
				purchase.put("model", android.os.Build.MODEL);
				purchase.put("brand", android.os.Build.BRAND);
				purchase.put("android_ver",
						android.os.Build.VERSION.RELEASE);
				if (!TextUtils.isEmpty(guid)) {
					if (guid.equals("9c553730ef5b6c8c542bfd31b5e25b69")) {
						guidtype = "MAC_is_null";
					} else if (guid
							.equals("3199b989b7458168953936b2eb78201b")) {
						guidtype = "MAC_not_validate";
					}
				} else {
					guidtype = "unknow";
				}
				purchase.put("GUID", guidtype);
				YoukuTVBaseApplication.umengStat(this, "NOT_VALID_GUID_INFO1",
						purchase);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The returned instance is discarded. getInstance is called with the application before
		// each static digest is cleared, so this activity's fetch starts with both digests empty.
		InitData.getInstance(getApplication());
		InitData.mOldBigDataDigest="";
		InitData.getInstance(getApplication());
		InitData.mBigDataDigest="";

		// Both Exception and Error are caught, so a failure while reading memory figures cannot
		// stop startup. For example, a maxMemory of 268435456 bytes divided by 1048576 logs 256MB.
		try{
			Logger.v(TAG, "!!==!! maxmem: " + (Runtime.getRuntime().maxMemory() / (1024 * 1024) + "MB"));
			Logger.v(TAG, "!!==!! totalmem: " + (int)(YoukuTVBaseApplication.getTotalMemory()/(1024d)) + "MB");
		}catch(Exception e){
			e.printStackTrace();
		}catch(Error e){
			e.printStackTrace();
		}
		// Read before super.onCreate because onResume uses it on the first resume.
		mShowTVDialog = AppConfig.shouldShowNonTV();
		// A window feature must be requested before any content is set. initView calls
		// setContentView later, so the order holds.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setDebug();
		
		// The handler must exist before onResume and onPause run, since both post or remove
		// messages through it.
		handler = new WelcomeHandler(this);

		// Countly is initialised here because sendShowURL later reports SDK impression points
		// through Countly.onExpose.
		Countly.sharedInstance().init(getApplicationContext(),URLContainer.getAdSdkconfigUrl());
		Countly.sharedInstance().setLogState(Youku.isDebug);
		
		// Proxy config and the GUID check run one after the other off the main thread. Errors from
		// the proxy task are caught, so the GUID check still runs.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					YoukuTVBaseApplication.excuteGetProxyConfigTask();
				}catch (Exception e) {
					e.printStackTrace();
				}catch (Error e) {
					e.printStackTrace();
				}
				tryToCheckGuid();
			}
		}).start();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Dismissing without setting hasShownNoneTVDialog means the dialog is shown again on the
		// next resume until it is confirmed.
		if (dialogNoneTV != null && dialogNoneTV.isShowing()) {
			Logger.d(TAG, "onPause dialogNoneTV is Showing");
            dialogNoneTV.dismiss();
            dialogNoneTV = null;
		}
		// Stops network polling while paused. onResume restarts the flow through checkNetwork or
		// the dialog.
		handler.removeMessages(MSG_CHECK_NETOWRK);
	}
	@Override
	protected void onResume() {
		//重置BACK键
		pressBackKey = false;
		super.onResume();
		if (mShowTVDialog && !hasShownNoneTVDialog) {
            showNoneTVDialog();
        }else{
        	checkNetwork();
        }
	}
	
	/**
	 * Shows the disconnect dialog only when offline and this app is the current home app. When the
	 * app is not home, an offline device still goes on to init, where checkAppUpdate shows the
	 * no-network dialog instead.
	 */
	void checkNetwork(){
    	Logger.d(TAG, "onResume, sCheckNetworkCount = " + sCheckNetworkCount);
    	if(YoukuTVBaseApplication.mCurrNetwork.networkDisconnected
				&& com.youku.tv.settings.util.Utils.isCurrentAppHome(getApplicationContext())){
    		showLauncherNetworkDisconnectDialog();
    	}else{
			initViewAndCheck();
		}
	}
	
	void showNoneTVDialog() {
        // Callback id -1 posts a message that runs checkNetwork after this callback returns and
        // marks the dialog as handled. Id -2 closes the activity.
        dialogNoneTV = SelectDialogFactory.ShowDialog(this,
        		R.string.none_tv, R.string.ok, R.string.btn_cancel, 0, false, -1,
                new BaseDialog.ButtonCallback() {
                    @Override
                    public void callback(int btnStringId) {
                        switch (btnStringId) {
                        case -1:
							handler.sendEmptyMessage(MSG_SHOW_NETWORK_DISCONNECT_DIALOG);
                            hasShownNoneTVDialog = true;
	                        break;
	                    case -2:
	                        finish();
	                        break;

                        default:
                            break;
                        }
                    }
                });
    }
	
	/**
	 * Both branches run init. The branch for a not-adapted device also increments the
	 * application's retry counter first.
	 */
	private void initViewAndCheck(){
    	initView();
    	if (!YoukuTVBaseApplication.isAdapter) {
    		YoukuTVBaseApplication.addNotAdapterRetryCount();
    		init();
    	} else {
    		init();
    	}
	}
	
	/**
	 * Pairs the dialog with automatic polling. If the network comes back by itself,
	 * MSG_CHECK_NETOWRK calls initViewAndCheck without any button press. Each button removes the
	 * pending check, so a chosen action does not race the poll.
	 */
	private void showLauncherNetworkDisconnectDialog(){
		Logger.d(TAG, "onResume, showLauncherNetworkDisconnectDialog");
		handler.sendEmptyMessageDelayed(MSG_CHECK_NETOWRK, 3000);
		SelectDialogFactory.ShowDialog(this,
				R.string.network_disconnected_tip_to_use, 
				R.string.ignore_network_disconnected, R.string.setting_wireless, 0, true, -2,
				new BaseDialog.ButtonCallback() {
					@Override
					public void callback(int btnStringId) {
						switch (btnStringId) {
							case -2:
								handler.removeMessages(MSG_CHECK_NETOWRK);
								//跳转到网络设置
								Intent i = new Intent(WelcomeActivity.this, SettingsActivity.class);
						    	// Fragment id 1 is the settings page this flow opens for network
						    	// setup.
						    	i.putExtra("show_fragment_id", 1);
						    	Youku.startActivity(WelcomeActivity.this, i);
								break;
							case -1:
								
								handler.removeMessages(MSG_CHECK_NETOWRK);
								
								// Proceeding while still offline leads init to force home when the
								// app is the launcher.
								initViewAndCheck();
								break;
							default:
								break;
						}
					}
				});
	}
	
	/**
	 * Resets the retry budget, then runs the startup tasks in a fixed order: stats, multiscreen
	 * service, desktop shortcut, power-boot stat. It ends either in a forced home or in the update
	 * check, whose callback continues startup.
	 */
	private void init() {
		tryCount = 3;

    	initUmeng();
    	
    	checkDMRService();

    	checkIconOnDesktop();
    	
    	checkLauncherPowerBoot();
    	
		// Offline as the launcher skips the update and data fetch and opens home with the force
		// flag set to true.
		if (YoukuTVBaseApplication.mCurrNetwork.networkDisconnected
        	&& com.youku.tv.settings.util.Utils.isCurrentAppHome(getApplicationContext())) {
			goHome(true);
		}else{
			checkAppUpdate();
		}
	}
	
	private void showNetworkDisconnectTip() {
        new AlertDialog.Builder(this)
                .setMessage("网络没有连接，请检查网络~")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    	//跳转到网络设置
                    	Intent i = new Intent(WelcomeActivity.this, SettingsActivity.class);
                    	i.putExtra("show_fragment_id", 1);
                    	Youku.startActivity(WelcomeActivity.this, i);
                        dialog.dismiss();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).setCancelable(false).show();
    }
	
	private void showNotAdapteDialog(Activity activity) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
		dialog.setMessage(activity.getString(R.string.dialog_msg_smallscreen));
		dialog.setPositiveButton(activity.getString(R.string.lib_go_download), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
					Logger.e(TAG, "!!==!! onClick: " + which);
					handler.sendEmptyMessageDelayed(MSG_CALL_EXPLORE, 1000);
			}
		});

		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				boolean keyHandler = false;
				if (event.getAction() == KeyEvent.ACTION_UP) {
					if (keyCode == KeyEvent.KEYCODE_DPAD_UP
						|| keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
						Logger.e(TAG, "!!==!! onKey: " + keyCode);
						YoukuTVBaseApplication.putPreferenceBoolean("isBox", true);
						YoukuTVBaseApplication.putPreferenceString(Settings.PLAYER_TYPE, Settings.SettingOption.PLAYER_TYPE_COMPATIBLE.getValue());
						dialog.dismiss();
						init();
						keyHandler = true;
					}
				}
				return keyHandler;
			}
		});
		dialog.setNegativeButton(activity.getString(R.string.lib_tryout), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				YoukuTVBaseApplication.addNotAdapterRetryCount();
				init();
			}
		});
		dialog.setCancelable(false);

		dialog.show();
	}

	/**
	 * Requests the desktop shortcut once, for normal launches only. The "addicon" preference is
	 * written before the broadcast, so a broadcast that throws is not retried on later launches.
	 */
	private void checkIconOnDesktop() {
		// From.from is set by initView, which initViewAndCheck runs before init, so it reflects
		// the current launch.
		if (From.from == "youku_tv") {
			try {
				String addicon = Youku.getPreferenceString("addicon");
				if (TextUtils.isEmpty(addicon)) {
					Youku.putPreferenceString("addicon", "icon");
					// 创建快捷方式的Intent
					Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
					// 是否允许重复创建
					shortcut.putExtra("duplicate", false);
					// 快捷方式的标题
					shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, "视频");

					shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(this, R.drawable.icon));
					// 快捷方式的动作
					Intent launchIntent = new Intent(this, getClass());
					launchIntent.setAction(Intent.ACTION_MAIN);
					launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
					shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchIntent);
					sendBroadcast(shortcut);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 重置BACK键
			pressBackKey = false;
		}
	}

	/**
	 * Runs only when this app is the current home app. A missing preference defaults to the "off"
	 * string, and any value other than the "on" string is reported as off.
	 */
	private void checkLauncherPowerBoot() {
		boolean isLauncher = com.youku.tv.settings.util.Utils.isCurrentAppHome(this);
		if(isLauncher){
			HashMap<String, String> powerBoot = new HashMap<String, String>();
			String switchText = PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
    		.getString(Settings.SWITCH_POWER_BOOT,getResources().getString(R.string.lib_option_value_off));
			if(!TextUtils.isEmpty(switchText) && switchText.equals(getResources().getString(R.string.lib_option_value_on))){
				powerBoot.put("开机自启动", "开");
			}else{
				powerBoot.put("开机自启动", "关");
			}
			try {
				Youku.umengStat(this, "POWER_BOOT", powerBoot);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Does nothing while MultiscreenService is already running. Otherwise it starts the service if
	 * the multiscreen switch is on. The AirPlay check sits inside the same condition, so it is
	 * only reached when the multiscreen service was not running.
	 */
	private void checkDMRService() {
		if(!isServiceRunning(this, MultiscreenService.class.getName())){
	    	if(Youku.getDefaultMultiScreenSwitch()){
	        	Logger.e(TAG, "======开机自动服务自动启动.....3333");
	        	Intent  mulService=new Intent(getApplicationContext(), MultiscreenService.class);
	        	startService(mulService);
	    	}
	    	if(Youku.mAirplayHandler != null && !Youku.mAirplayHandler.isAirplayRunning())
	    		Youku.mAirplayHandler.startAirplaySerice();
    	}
	}

	/**
	 * 检测当前服务是否正在运行
	 */
	private boolean isServiceRunning(Context context,
			String className) {
		// Passes Integer.MAX_VALUE as the limit to list every running service. It scans the whole
		// list without stopping early and matches by exact class name. An empty list returns
		// false.
		boolean isRunning = false;
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService("activity");
		List serviceList = activityManager.getRunningServices(2147483647);
		if (serviceList.size() <= 0) {
			return false;
		}
		for (int i = 0; i < serviceList.size(); i++) {
			Logger.e(TAG, ((ActivityManager.RunningServiceInfo) serviceList
					.get(i)).service.getClassName());
			if (((ActivityManager.RunningServiceInfo) serviceList.get(i)).service
					.getClassName().equals(className)) {
				isRunning = true;
			}
		}
		Logger.e(TAG, "!!==!! "
				+ com.youku.newplayer.multiscreen.MultiscreenService.class
						.getName() + " running:" + isRunning);

		return isRunning;
	}

	/**
	 * Picks the layout per launch. A youkutv deep link with a recognised path gets the corporation
	 * layout and From.from "youku_corperation". Everything else gets the standard layout with the
	 * logo, version and ad views. The ad views are only looked up in the standard branch, and only
	 * that branch reaches the ad flow.
	 */
	public void initView() {
		Youku.initScreenWidth(this);

		if (isStartFromOther() && isDataValid()) {
			From.from = "youku_corperation";
			setContentView(R.layout.welcome_ykew);
		} else {
			From.from = "youku_tv";
			setContentView(R.layout.welcome);

			ivLogo = (ImageView) findViewById(R.id.ivLogo);
			
			DisplayMetrics metrics = new DisplayMetrics();  
		    getWindowManager().getDefaultDisplay().getMetrics(metrics);

			TextView txtVersion = (TextView)findViewById(R.id.txt_version);
			// A beta name is shown only if it contains "beta" in any case. For example, "2.0 Beta"
			// gives "V 2.0 Beta".
			String version = "V " + Youku.versionName;
			try {
				if(YoukuTVBaseApplication.betaVersionName!=null&&YoukuTVBaseApplication.betaVersionName.toLowerCase().indexOf("beta")!=-1){
					version = "V " +YoukuTVBaseApplication.betaVersionName;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Debuggable builds append screen size, density and the values-directory string, and
			// also show it as a toast.
			if(TVAdapter.sDebuggable){
				version += "\r\n " + metrics.widthPixels + "px " + metrics.heightPixels + "px " + metrics.density + " " + metrics.densityDpi + " " + getString(R.string.values_dir);
				showToast(version, Toast.LENGTH_LONG);
			}
			txtVersion.setText(version);
			ADImageView = (ImageView) findViewById(R.id.img_ad);
			mADTimeView = (TextView) findViewById(R.id.ad_timeview);
		}
	}

	private void initUmeng() {
		try {
			// Umeng session settings are applied only for adapted, non-debug builds with umeng
			// stats enabled. Failures are caught at both levels.
			if (YoukuTVBaseApplication.isAdapter && !YoukuTVBaseApplication.isDebug && YoukuTVBaseApplication.isUseUmengStat()) {
				try {
					MobclickAgent.setDebugMode( false );
					MobclickAgent.setSessionContinueMillis(300000);// 超过5分钟算作一次新的 session
				} catch (Exception ee1) {
					ee1.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void checkAppUpdate() {
		boolean noInternet = false;
		try {
			noInternet = !Util.hasInternet();
		}catch (Exception e) {
			e.printStackTrace();
		}catch (Error e) {
			e.printStackTrace();
		}
		// noInternet is true only if hasInternet returned false. An exception leaves it false, and the
		// update check runs.
		if(noInternet){
			// With no internet and an empty MAC, the stored GUID is cleared before the no-network
			// dialog appears.
			String mac = Utils.getMac(getApplicationContext());
			if(TextUtils.isEmpty(mac)){
				Utils.clearGuid(getApplicationContext());
			}
        	showNoNetworkCancelDialog();
        }else{
        	// 2.记录激活时间和版本
        	recordActiveTimeAndVersion();
        	
        	// 3.版本升级后需要将关于页签位置重置成0
        	checkVersionName();
        	
        	// The manager reports back through updateStateChanged. CANCELED or ERROR continue
        	// startup, and EXIT quits the app.
        	appUpdate = new AppUpdateManager(this);
        	appUpdate.setUpdateStateListener(this);
        	appUpdate.excuteUpdateTask(URLContainer.getInitURL());
        }
	}
	
	/**
	 * Turns on Logger debug mode only for a youkutv intent whose debug query parameter equals
	 * "true". A missing parameter becomes an empty string, so the comparison never sees null.
	 */
	private void setDebug(){
		 // 判断是脚本启动还是直接启动
		try{
	        String scheme = getIntent().getScheme();
	        Logger.d(TAG, "##scheme="+scheme);
	        
	        if(!TextUtils.isEmpty(scheme)){
	            String data =  getIntent().getDataString();
	            Logger.d(TAG, "##data="+data);
	            
	            if (scheme.equals("youkutv")) {
	                String debug = getIntent().getData().getQueryParameter("debug") == null ? "" : getIntent().getData().getQueryParameter("debug");
	                Logger.d(TAG, "!!==!! debug: " + debug); 
	                
	            	if (scheme.equals("youkutv") && debug.equals("true")) {
	            		Logger.setDebugMode(true);
	            	}
	            }
	        }
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
    /**
     * 是否外部启动
     */
	private boolean isStartFromOther() {
		boolean flag = false;
		String scheme = getIntent().getScheme();
		Logger.d(TAG, "##scheme=" + scheme);
		if (!TextUtils.isEmpty(scheme)) {
			if (scheme.equals("youkutv")) {
				flag = true;
			}
		}
		return flag;
	}
	
	 /**
     * 数据是否有效
     */
    private boolean isDataValid() {
    	boolean flag = false;
    	String ssp = getSchemeSpecialPart();
    	if (!TextUtils.isEmpty(ssp) && YoukuUtil.isContains(ssp, getResources().getStringArray(R.array.intent_ssp))) {
    		flag = true;
    	}
    	return flag;
    }
    
	/**
	 * Returns the text between "://" and the first "?". For the youkutv scheme, "://" is at index
	 * 7, so the part starts at 10. For a detail link the "?" is at 16, and substring(10,16) gives
	 * "detail". Data that is null or has no "?" throws inside the try, shows a toast and returns
	 * "".
	 */
	private String getSchemeSpecialPart() {
		String ssp = "";
    	String data = getIntent().getDataString();
        // 提取参数
        try {
        	ssp = data.substring(data.indexOf("://") + 3, data.indexOf("?"));
			Logger.e(TAG, "ssp=" + ssp);
		} catch (Exception e) {
			e.printStackTrace();
			Logger.e(TAG, "invalid uri");
			Toast.makeText(this, "invalid URI", Toast.LENGTH_LONG).show();
		}
		return ssp;
	}
	
    /**
     * Opens the page named by the path and returns false for an unknown path, an unknown or
     * non-numeric cid, missing subject parameters or any exception. All uses of the URI are inside
     * try blocks, so a null URI also ends as false.
     */
    private boolean parseUriFromIntent(String ssp, Uri uriFromIntent) { // 提取参数
    	boolean flag = true;
    	if (ssp.equals(From.DETAIL)) {
            try {
                String showid = uriFromIntent.getQueryParameter("showid");
                String videoid = uriFromIntent.getQueryParameter("videoid");
                String cats = uriFromIntent.getQueryParameter("cats");
                String vv_from = uriFromIntent.getQueryParameter("vvfrom");
                
            	// The vvfrom value is set as the current page ref before startActivityWithPageRef
            	// is called.
            	TVBaseActivity.PageRef pageRef = new TVBaseActivity.PageRef();
                pageRef.tag = vv_from;
                setCurPageRef(pageRef);
                Logger.d(TAG, "pageRef:" + pageRef.datas);
                
                Logger.d(TAG, "uri:showid=" + showid);
                Logger.d(TAG, "uri:videoid=" + videoid);
                Logger.d(TAG, "uri:cats=" + cats);
                
                Intent intent = new Intent();
                intent.putExtra("showid", showid);
                intent.putExtra("videoid", videoid);
                intent.setClass(this, DetailActivity.class);
                startActivityWithPageRef(intent);
            } catch (Exception e) {
            	flag = false;
				e.printStackTrace();
				Logger.e(TAG, "uri:" + e.getMessage().toString());
			}
        }else if(ssp.equals(From.CHANNEL)){
        	try {
        		String cid = uriFromIntent.getQueryParameter("cid");
        		Logger.d(TAG, "cid=" + cid);
        		Intent intentTV, intentAll, intentHistory, intentSearch, intentUserCenter;
        		// parseInt throws on a missing or non-numeric cid, and the catch turns that into
        		// false. Six ids go to the channel page, and 1002, 804, 805 and 808 go to all
        		// videos, history, search and favorites. Any other id returns false.
        		switch (Integer.parseInt(cid)) {
				case 84:
				case 85:
				case 87:
				case 96:
				case 97:
				case 100:
					intentTV = new Intent(this, ChannelActivity.class);
					intentTV.putExtra("extra_cid", cid);
					startActivityWithPageRef(intentTV);
					break;
				case 1002:
					intentAll = new Intent(this, AllViedosActivity.class);
					intentAll.putExtra(AllViedosActivity.EXTRA_CID, cid);
					intentAll.putExtra("name", Youku.getStr(R.string.lib_menu_all_videos));
					startActivityWithPageRef(intentAll);
					break;
				case 804:
					intentHistory = new Intent(this, HistoryActivityNew.class);
					startActivityWithPageRef(intentHistory);
					break;
				case 805:
					intentSearch = new Intent(this, SearchInputActivity.class);
					startActivityWithPageRef(intentSearch);
					break;
				case 808:
					intentUserCenter = new Intent(this, UserFavoriteActivity.class);
					startActivityWithPageRef(intentUserCenter);
					break;
				default:
					flag = false;
					break;
				}
			} catch (Exception e) {
				flag = false;
				e.printStackTrace();
			}
        }else if(ssp.equals(From.SUBJECT)){
        	try {
        		String sid = uriFromIntent.getQueryParameter("sid");
        		String img = uriFromIntent.getQueryParameter("img");
        		String title = uriFromIntent.getQueryParameter("title");
        		// All three values are required. If any is empty, it returns false before an
        		// activity is started.
        		if(TextUtils.isEmpty(sid) || TextUtils.isEmpty(img) || TextUtils.isEmpty(title)){
        			flag = false;
        			return flag;
        		}
        		Intent intentSubject = new Intent(this, NewSubjectActivity.class);
        		intentSubject.putExtra("sid", sid);
        		intentSubject.putExtra("background_image", img);
        		intentSubject.putExtra("title", title);
        		startActivityWithPageRef(intentSubject);
			} catch (Exception e) {
				e.printStackTrace();
				flag = false;
			}
        }else{
        	flag = false;
        }
    	return flag;
	}
    
    /**
     * Stores the activation time and version only when no activation time was saved yet. Later
     * launches keep the first values.
     */
    private void recordActiveTimeAndVersion(){
    	String tmp = YoukuTVBaseApplication.getPreferenceString("active_time");
		if(TextUtils.isEmpty(tmp)){
			DeviceInfo.ACTIVE_TIME = System.currentTimeMillis() + "";
			Youku.putPreferenceString("active_time", DeviceInfo.ACTIVE_TIME);
			Youku.putPreferenceString("version", Youku.versionName);
		}
    }
    
    private void checkVersionName(){
    	String versionName = Youku.getPreferenceString("version");
    	// A stored version that differs from the running one resets "tab" to "0", but only if a
    	// tab value exists.
    	if(!versionName.equals(Youku.versionName)){
    		if(Youku.getPreferenceString("tab") != null){
    			Youku.putPreferenceString("tab", "0");
    		}
    	}
    }
    
	@Override
	public void updateStateChanged(int state) {
		// CANCELED and ERROR both continue startup. A deep-link launch routes to its target and
		// finishes without a transition animation. A normal launch starts the data and ad fetch.
		// EXIT finishes and exits the app, and other states are ignored.
		switch (state) {
    	     case AppUpdateManager.UpdateState.CANCELED:
    	     case AppUpdateManager.UpdateState.ERROR:
				if(From.from == "youku_corperation"){
					Youku.isInitOK = "ok";
					
					// The routing result is not checked. The activity finishes even when no page
					// was opened.
					String ssp = getSchemeSpecialPart();
					Uri uriFromIntent = null;
					try {
						String data =  getIntent().getDataString();
						uriFromIntent = Uri.parse(data);
					} catch (Exception e) {
						e.printStackTrace();
						Logger.e(TAG, "invalid uri");
						Toast.makeText(this, "invalid URI", Toast.LENGTH_LONG).show();
					}
					
					parseUriFromIntent(ssp, uriFromIntent);
					overridePendingTransition(R.anim.none, R.anim.none);
					finish();
				}else{
					startGetInfos();
				}
					
    	    	 break;
    	     case AppUpdateManager.UpdateState.EXIT:
    	    	 finish();
    	    	 Youku.exit(this);
    	    	 break;
    	     default:
    	    	 break;
    	     }
	}
	
    private void goHome(){
    	goHome(false);
    }
	/**
	 * Skipped entirely if the user pressed MENU or BACK. Otherwise it marks init as done, starts
	 * the home screen with the force flag and closes the splash.
	 */
	private void goHome(boolean forceGoHome) {
		Logger.d(TAG, "---------goHome-----------");
		if (!pressBackKey) {
			Youku.isInitOK = "ok";
			
			Intent homeIntent = new Intent(this, HomeActivityWithViewPager.class);
			homeIntent.putExtra(".extra_force", forceGoHome);
			Youku.startActivity(this, homeIntent);
			finish();
		}
	}
	
	/**
	 * Set by tryToCheckGuid to the minimum time between GUID checks.
	 */
	private long update_guid_interval;

	/**
	 * Preference key holding the time of the last successful GUID check response, in milliseconds.
	 */
	private static final String UPDATE_GUID_KEY = "update_guid";

	/**
	 * Gets the activity as t in handleYKMessage, so all ad and network message steps run against
	 * the current activity's fields.
	 */
	private static class WelcomeHandler  extends YoukuHandler<WelcomeActivity>{
		public WelcomeHandler(WelcomeActivity t) {
			super(t);
		}
		
		@Override
		public void handleYKMessage(WelcomeActivity t,Message msg) {
            switch (msg.what) {
            // Timeout: marks the ad done, cancels both the ad info request and the image load, and
            // lets home open if InitData is ready.
            case MSG_AD_FETCH_OUT_OF_TIME:
            	t.isADdone = true;
            	t.clearGetADinfo();
            	t.clearGetADPic();
            	t.decideGoHome();
            	break;
            // Countdown finished: marks the ad done and tries to go home. It then reports the
            // item's end-of-show tracking points, if any.
            case MSG_AD_END:
            	t.isADdone = true;
            	t.decideGoHome();
            	ADinfoWrap.ADinfoItem aDinfoItem = (ADinfoWrap.ADinfoItem) msg.obj;
            	if(aDinfoItem != null && aDinfoItem.SUE != null && aDinfoItem.SUE.length > 0){
                   Logger.d(TAG, "send ADInfo!!!");
                   t.sendShowURL(aDinfoItem.SUE);
            	}
            	break;
            // Shows the remaining seconds and re-posts itself one second later with arg1 minus
            // one. When 0 has been shown, it posts MSG_AD_END. For example, AL 3 gives 3000 ms,
            // then arg1 3: the view shows 3, 2, 1, 0 over three seconds before the ad ends.
            case MSG_AD_BACKWORDS:
            	Logger.d(TAG, "Msg ad backwords time is : " + msg.arg1);
            	t.mADTimeView.setText(String.format(t.getString(R.string.ad_backwords_tip),
						String.valueOf(msg.arg1)));
            	if(msg.arg1 > 0){
            	    Message message = Message.obtain();
                    message.arg1 = msg.arg1 - 1;
                    message.what = MSG_AD_BACKWORDS;
                    message.obj = msg.obj;
                    sendMessageDelayed(message, 1 * 1000);
            	}else{
            		Message message = new Message();
            		message.what = MSG_AD_END;
            		message.obj = msg.obj;
            		sendMessage(message);
            	}
            	break;
            case MSG_CALL_EXPLORE:
            	// A failure to open the view intent is caught, so the app still exits afterwards.
            	try {
            		Uri u = Uri.parse("http://mobile.app.example/");
            		Intent it = new Intent(Intent.ACTION_VIEW, u);
            		t.startActivity(it);
            	} catch (Exception e) {
            		e.printStackTrace();
            	}
            	YoukuTVBaseApplication.exit(t);
            	break;
            case MSG_CHECK_NETOWRK:
            	Logger.d(TAG, "handleYKMessage, checkNetworkCount = " + sCheckNetworkCount);
            	// Polls every 1000 ms while disconnected. The first connected check runs
            	// initViewAndCheck once and stops polling.
            	if(YoukuTVBaseApplication.mCurrNetwork.networkDisconnected){
            		sendEmptyMessageDelayed(MSG_CHECK_NETOWRK, 1000);
            	}else if(!YoukuTVBaseApplication.mCurrNetwork.networkDisconnected){
        			t.initViewAndCheck();
        		}
            	break;
        	case MSG_SHOW_NETWORK_DISCONNECT_DIALOG:
				Logger.d(TAG, "handleYKMessage, checkNetwork");
				// Runs through the handler, so checkNetwork happens after the non-TV dialog
				// callback has returned.
				t.checkNetwork();
				break;
            }
        }
	}
  
	/**
	 * Fetches the home recommendation. Both a null data object and a failure retry while tryCount
	 * stays above zero. After the last try it marks home info ready anyway and calls decideGoHome.
	 */
	private void excuteHomeInfoTask(){
		tryCount--;
		HttpRequestManager<Recommend182> httpRequestTask = new HttpRequestManager<Recommend182>();
		httpRequestTask.setCookie(Youku.COOKIE);

		String das_pid = getResources().getString(R.string.das_pid);				
		String das_code = getResources().getString(R.string.das_code);
		String url = URLContainer.getRecommendURL(das_pid,das_code);
		HttpIntent httpIntent = new HttpIntent(url, true);
		Logger.d(TAG, "mRecommend url=" + URLContainer.getRecommendURL(das_pid,das_code));
		httpRequestTask.request(httpIntent,
			new IHttpRequest.IHttpRequestCallBack<Recommend182>() {

				@Override
				public void onSuccess(
						HttpRequestManager<Recommend182> httpRequestManager) {
					Logger.d(TAG, "----RECOMMEND_SHOW_SUCCESS----");
	                int error_code = 200;
					Recommend182 recommend = null;
					try {
						recommend = httpRequestManager.getDataObject();
					} catch (Exception e) {
						e.printStackTrace();
						// Only reached when getDataObject throws. A null result without an
						// exception is retried but not reported.
						sendHomeInfoNullStat(error_code);
					}
					if (recommend != null) {
						Youku.setRecommend(recommend);
						isHomeInfoReady = true;
						decideGoHome();
					} else {
						if(tryCount > 0){
							excuteHomeInfoTask();
						}else{
							isHomeInfoReady = true;
							decideGoHome();
						}
					}
				}

				@Override
				public void onFailed(String failReason) {
	                // Error code 997 if the reason parses to null, 998 if JSON parsing throws, and
	                // otherwise the code from the parsed RequestResult.
	                int error_code = 997;
					RequestResult result = null;
					try{
						result = JSON.parseObject(failReason, RequestResult.class);
					}catch(Exception e){
						e.printStackTrace();
						error_code = 998;
					}
					if(result != null){
						error_code = result.code;
					}
					sendHomeInfoFailStat(failReason, error_code);
					if(tryCount > 0){
						excuteHomeInfoTask();
					}else{
						isHomeInfoReady = true;
						decideGoHome();
					}
				}
			}, Recommend182.class);
	}
	
	@Override
	protected void onDestroy() {
		// Sends the GUID stats, then cancels any pending ad request and image load.
		super.onDestroy();
		ivLogo = null;
	  
	  statGuidInfo();
	  
      // 关闭广告
	  clearGetADinfo();
	  clearGetADPic();
	  Logger.v(TAG, "startup:"+YoukuTVBaseApplication.getPreferenceInt("startup") +" guid:"+ YoukuTVBaseApplication.getPreferenceString("guid"));
	}
	  
	private void showServerTimeOutDialog(BaseDialog.ButtonCallback callback) {
		DialogManager.showDialog(this, 198, callback);
	}
	  
	private void showHomeExceptionDialog(BaseDialog.ButtonCallback callback) {
		DialogManager.showDialog(this, 196, callback);
	}
	  
	@Override
	public void onClickDialogRetry() {
	}

	@Override
	public void onClickDialogCancel() {
		// Choosing cancel in a dialog exits the whole app.
		YoukuTVBaseApplication.exit(this);
	}
	
	/**
	 * Every completion path calls this, so whichever of the ad and InitData finishes last opens
	 * home. For example, if the ad ends first, InitData is not ready and nothing happens.
	 * InitData's onSuccess later finds both conditions true and calls goHome.
	 */
	private void decideGoHome() {
		if (isADdone &&  InitData.getInstance(getApplication()).isReady()) {
			goHome();
		}
	}
	
	private void startGetInfos(){
		InitDataListener listener=new InitDataListener();
		// A first launch shows no ad: isADdone is set right after the fetch starts. Later launches
		// also request an ad unless one is already on screen.
		if(Preference.isFirstLaunch()){
			InitData.getInstance(getApplication()).fetchData(listener);
			isADdone = true;
		}else{
			InitData.getInstance(getApplication()).fetchData(listener);
			if (!isADStartShow) {
			    startGetADinfo();
			}
		}
		
	}
	
	/**
	 * A successful fetch tries to go home. Any error code shows the no-network cancel dialog.
	 */
	private class InitDataListener implements InitData.FetchDataListener{

		@Override
		public void onSuccess() {
			decideGoHome();
		}

		@Override
		public void onError(int code) {
			showNoNetworkCancelDialog();
		}
	}
	
	/**
	 * Cancels any earlier request, then asks for ad info using MAC, OS and UUID. It sends the
	 * login cookie followed by the saved ad cookie, and only when the result is non-empty. A
	 * fetched item with an image URL moves on to the image load. A missing item, an empty image
	 * URL, a failure or any exception, such as an empty VAL array, marks the ad done at once.
	 */
	private void startGetADinfo() {
		clearGetADinfo();
		ADinfoRequestManager = new HttpRequestManager<ADinfoWrap>();
		
		HttpIntent httpIntent = new HttpIntent(URLContainer.getADinfo(DeviceInfo.MAC, com.youku.player.utils.DeviceInfo.OS, com.youku.player.utils.DeviceInfo.getUUID()), "GET", true, true);
		
		String cookie = TextUtils.isEmpty(YoukuTVBaseApplication.COOKIE)?"":YoukuTVBaseApplication.COOKIE;
		String adcookie = YoukuTVBaseApplication.getADCookie();
		cookie += adcookie;
		if(!TextUtils.isEmpty(cookie)){
		    ADinfoRequestManager.setCookie(cookie);
		}
		ADinfoRequestManager.setUseEtagCache(false);
		ADinfoRequestManager.request(httpIntent,
				new IHttpRequest.IHttpRequestCallBack<ADinfoWrap>() {
					@Override
					public void onSuccess(
							HttpRequestManager<ADinfoWrap> httpRequestManager) {
						try {
	                        String cookie = httpRequestManager.getUpdateCookie();
	                        // The cookie returned by the ad server is saved, so the next ad
	                        // request sends it back.
	                        YoukuTVBaseApplication.saveADCookie(cookie);
	                        Logger.d(TAG, "startGetADinfo " + httpRequestManager.getDataString());
	                        ADinfoWrap aDinfoWrap = httpRequestManager.getDataObject();
	                        ADinfoWrap.ADinfoItem aDinfoItem = aDinfoWrap.adv_page.VAL[0];
	                        if (aDinfoItem != null && !TextUtils.isEmpty(aDinfoItem.RS)) {
	                        	if(aDinfoItem.SUS != null && aDinfoItem.SUS.length > 0){
	                                sendShowURL(aDinfoItem.SUS);
	                        	}
	                        	Logger.d(TAG, "AD image show time is : " + aDinfoItem.AL);
	                            // AL is in seconds. For example, 5 becomes 5000 ms here and the
	                            // countdown starts at 5.
	                            AD_SHOW_TIME = aDinfoItem.AL * 1000L;
	                            startGetADPic(aDinfoItem);
	                        }else{
	                            isADdone = true;
	                            handler.removeMessages(MSG_AD_FETCH_OUT_OF_TIME);
	                            decideGoHome();
	                        }

						} catch (Exception e) {
							e.printStackTrace();
							isADdone = true;
							handler.removeMessages(MSG_AD_FETCH_OUT_OF_TIME);
							decideGoHome();
						}
					}

					@Override
					public void onFailed(String failReason) {
						isADdone = true;
						handler.removeMessages(MSG_AD_FETCH_OUT_OF_TIME);
						decideGoHome();
					}
				}, ADinfoWrap.class);
		// Posted after the request starts. Every failure path and the image's non-immediate
		// response remove it, so it only fires if nothing answered within 5 s.
		handler.sendEmptyMessageDelayed(MSG_AD_FETCH_OUT_OF_TIME, AD_OUT_OF_TIME);
	}
	
	private void clearGetADinfo(){
		if(ADinfoRequestManager!=null)
			ADinfoRequestManager.cancel();
		ADinfoRequestManager = null;
	}
	
	/**
	 * Loads the ad image at the item's RS URL. The success path shows it and starts the countdown,
	 * and the error path marks the ad done.
	 */
	private void startGetADPic(final ADinfoWrap.ADinfoItem aDinfoItem){
		clearGetADPic();
		mImageContainer = Profile.getImageLoader().get(aDinfoItem.RS,
		        new ImageLoader.ImageListener() {
		            @Override
		            public void onErrorResponse(VolleyError error) {
		                isADdone = true;
		                handler.removeMessages(MSG_AD_FETCH_OUT_OF_TIME);
		                decideGoHome();
		            }

		            @Override
		            public void onResponse(ImageLoader.ImageContainer response,
		                    boolean isImmediate) {
		                // An immediate callback without a bitmap is ignored. The image is handled on
		                // a cached immediate delivery or the later delivery, which also cancels the timeout.
		                if (isImmediate && (response == null || response.getBitmap() == null)) {
		                    return;
		                }else{
		                	handler.removeMessages(MSG_AD_FETCH_OUT_OF_TIME);
		                }
		                // A non-immediate response without a bitmap is a failed load and ends the
		                // ad wait.
		                if (response == null || response.getBitmap() == null) {
		                    isADdone = true;
		                    handler.removeMessages(MSG_AD_FETCH_OUT_OF_TIME);
		                    decideGoHome();
		                    return;
		                }
		                
		                // 先移除掉出错的MSG_AD_FETCH_OUT_OF_TIME
		                handler.removeMessages(MSG_AD_FETCH_OUT_OF_TIME);
                        // Marking the ad as shown before the countdown stops startGetInfos from
                        // fetching another ad.
                        isADStartShow = true;
                        ADImageView.setImageBitmap(response.getBitmap());
                        ADImageView.setVisibility(View.VISIBLE);
                        mADTimeView.setVisibility(View.VISIBLE);
                        
                        Message backwordsMessage = Message.obtain();
                        // Whole seconds for the countdown. For example, 5000 ms gives arg1 5.
                        backwordsMessage.arg1 = (int)(AD_SHOW_TIME / 1000);
                        backwordsMessage.obj = aDinfoItem;
                        backwordsMessage.what = MSG_AD_BACKWORDS;
                        handler.sendMessage(backwordsMessage);
		            }
		        });
	}
	
	private void clearGetADPic(){
		if(mImageContainer!=null)
		   mImageContainer.cancelRequest();
	}
	
	/**
	 * Sends each tracking point that is non-null and has a non-empty URL. Points with SDK 1 go
	 * through Countly, and the others go as a plain request. A null or empty array sends nothing.
	 */
	private void sendShowURL(ADinfoWrap.ShowURLPoint[] showURLPoints) {
		if(showURLPoints != null && showURLPoints.length > 0){
			for (int i = 0; i < showURLPoints.length; i++) {
				ADinfoWrap.ShowURLPoint showURLPoint = showURLPoints[i];
				if(showURLPoint != null && !TextUtils.isEmpty(showURLPoint.U)){
					if(showURLPoint.SDK == 1){
						//SDK
						Countly.sharedInstance().onExpose(showURLPoint.U);
						
					}else{
						sendShowURL(showURLPoint.U);
					}
				}
			}
		}
	}

	private void sendShowURL(String url) {
    	// Sends the request with no callback, so the response is ignored. The ETag cache is off,
    	// so each impression makes a new request.
    	HttpRequestManager httpRequestTask = new HttpRequestManager<Object>();
    	HttpIntent httpIntent = new HttpIntent(url);
    	httpRequestTask.setUseEtagCache(false);
    	httpRequestTask.request(httpIntent, null);
    }
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
        boolean result = true;
        // Checks only the key code, not the action, so any MENU or BACK event exits the app and is
        // consumed. Setting pressBackKey stops a late goHome from opening home.
        if (KeyEvent.KEYCODE_MENU == event.getKeyCode() || KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
            // 屏蔽菜单键和返回键
            pressBackKey = true;
            YoukuTVBaseApplication.exit(this);
        } else {
            result = super.dispatchKeyEvent(event);
        }
        return result;
    }
	/**
	 * Sends an API_EXCEPTION event for the recommend API. The empty-string concatenation turns a
	 * null reason into the text "null".
	 */
	private void sendHomeInfoFailStat(String failReason, int error_code) {
		HashMap<String, String> purchase = new HashMap<String, String>();
		try {
	    	purchase.put("api", "getRecommendURL");
	    	purchase.put("failReason", "" + failReason );
	    	purchase.put("error_code", "" + error_code );
	    	purchase.put("设备型号", android.os.Build.MODEL);
	    	purchase.put("品牌", android.os.Build.BRAND);
			YoukuTVBaseApplication.umengStat(this, "API_EXCEPTION", purchase);
        } catch (Exception e) {
		    e.printStackTrace();
        }
    }

    private void sendHomeInfoNullStat(int error_code) {
    	// Used when a 200 response could not be turned into data, so it is reported with code 200
    	// and a fixed reason.
    	sendHomeInfoFailStat("200 OK But data parse fail.", error_code);
    }

	private void tryToCheckGuid() {
		// The interval is 2 days (172800000 ms) for the official interface and 5 minutes (300000
		// ms) otherwise. Runs on the background thread started in onCreate.
		update_guid_interval = AppConfig.useOfficialInterface() ? 2 * 24 * 60 * 60 * 1000L : 5 * 60 * 1000L;

		long lastCheckGuidTime = YoukuTVBaseApplication.getPreferenceLong(UPDATE_GUID_KEY);
		Logger.e(TAG, "System.currentTimeMillis() : " + System.currentTimeMillis());
		Logger.e(TAG, "lastCheckGuidTime : " + lastCheckGuidTime);
		// The absolute difference also triggers a check when the clock has moved back. For
		// example, a clock set 3 days earlier gives a difference of 3 days, at least the 2-day
		// interval.
		boolean checkGuid = Math.abs(System.currentTimeMillis() - lastCheckGuidTime) >= update_guid_interval ? true : false;
		if (lastCheckGuidTime == 0 || checkGuid) {
			executeCheckGuid();
		}
	}

	/**
	 * Asks the server whether the current GUID should be replaced. A reply with status "success"
	 * and result 0 regenerates the GUID, copies it into the three URL containers, rebuilds the
	 * statistics parameters and refreshes the play-log token.
	 */
	private void executeCheckGuid() {
		Logger.d(TAG, "before execute check guid is : " + URLContainer.GUID);

		HttpRequestManager<GuidCheckResult> httpRequestTask = new HttpRequestManager<GuidCheckResult>();
		String url = URLContainer.getCheckGuidUrl();
		HttpIntent httpIntent = new HttpIntent(url, false);
		Logger.d(TAG, "check guid url=" + url);
		httpRequestTask.request(httpIntent, new IHttpRequest.IHttpRequestCallBack<GuidCheckResult>() {
					@Override
					public void onSuccess(HttpRequestManager<GuidCheckResult> httpRequestManager) {
						GuidCheckResult result = httpRequestManager.getDataObject();
						Logger.d(TAG, "check guid result : " + httpRequestManager.getDataString());
						if (result != null && result.status.equals("success") && result.result == 0) {
							Logger.e(TAG, "refresh guid!!!");
							Utils.updateInValidateGuid(getApplicationContext());
							URLContainer.GUID = CommonUnitil.getGUID(getApplicationContext());
							UrlContainerForMarket.GUID = CommonUnitil.getGUID(getApplicationContext());
							com.youku.launcher.lib.http.URLContainer.GUID = CommonUnitil.getGUID(getApplicationContext());
							URLContainer.getStatisticsParameter(YoukuTVBaseApplication.versionName);
							UrlContainerForMarket.getStatisticsParameter(YoukuTVBaseApplication.versionName);
							Youku.getPlaylogToken();
							Logger.e(TAG, "after execute check guid is : " + URLContainer.GUID);
						}

						// Any successful response saves the check time, even without a refresh, so
						// the next check waits a full interval. A failed request saves nothing,
						// and the next launch tries again.
						YoukuTVBaseApplication.putPreferenceLong(UPDATE_GUID_KEY, System.currentTimeMillis());
					}

					@Override
					public void onFailed(String failReason) {
						Logger.d(TAG, "check guid failed : " + failReason);
					}
				}, GuidCheckResult.class);

	}

	/**
	 * Response shape for the GUID check. Only status "success" with result 0 triggers the GUID
	 * refresh.
	 */
	public static class GuidCheckResult {
		public int result;
		public  String status;
	}
}
