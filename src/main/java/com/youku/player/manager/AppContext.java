/*
 * Process-wide singleton that init builds once from the app context and play parameters.
 * Construction starts the app runtime timer, sets up server URLs and device info, registers
 * receivers for connectivity and screen events, and may start a config-fetch thread. Activities
 * report through onActivityStateChanged and onActivityDestory: foreground reports are counted, the
 * first one sets start parameters, and a Handler post then checks the top task and the screen-lock
 * flag to switch between foreground and background, pausing or restarting the timer. Screen
 * broadcasts update the lock flags and feed the same path, and network changes refresh parameters
 * and schedule a config fetch. Most methods need init to have run first.
 */
package com.youku.player.manager;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.PowerManager;

import com.youku.player.base.api.ThreadTools;
import com.youku.player.base.api.URLContainer;
import com.youku.player.base.api.YoukuPlayerClient;
import com.youku.player.base.logger.LG;
import com.youku.player.base.task.AsyncTask;
import com.youku.player.base.utils.PlayerUACheckUtils;
import com.youku.player.base.utils.StringUtil;
import com.youku.player.base.utils.TimerUtil;
import com.youku.player.common.DeviceConstants;
import com.youku.player.common.PlayerNetwork;
import com.youku.player.entity.PlayAuthrConfig;
import com.youku.player.setting.ReleaseConfig;
import com.youku.player.utils.DeviceInfo;
import com.youku.player.utils.PackageUtils;
import com.youku.service.acc.AcceleraterLauncher;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

@SuppressWarnings("deprecation")
public class AppContext implements Observer{

    /**
     * Values kept in mScreenState and passed to OnScreenStateNotifyListener.
     */
    public static final int SCREEN_STATE_IDLE = -1;// 空闭
    public static final int SCREEN_STATE_OFF = 0;// 息屏
    public static final int SCREEN_STATE_ON = 1;// 亮屏
    public static final int SCREEN_STATE_USER_PRESENT = 2;// 解锁
    
    /**
     * Compared with the current process name in ScreenStateReceiver, so screen events drive state
     * only in the process with this name.
     */
    public static final String YOUKU_VIDEO_PLAYER_PACKAGE_NAME = "com.youku.player";
    
	private static final String   TAG       						      = "AppContext";
	/**
	 * Null until init runs. getContext and getSystemService dereference it, so calling them
	 * earlier throws NullPointerException.
	 */
	private static AppContext _instance = null;

	private Context _context = null;
	
	public PlayDataParams playParams;

    //保存动态下发的参数
	public PlayAuthrConfig config = new PlayAuthrConfig(0);

    /**设备是否支持h265解码，0为默认状态*/
    public int isSupportH265Device = 0;
    
    /**App是否运行在前台*/
    private boolean isRunningForeground = false;
    /**App是否是正常启动*/
    private boolean isAppNormalStart = false;
    
    /**App Activity 在前台的数量*/
    private int mForegroundActivityCount = 0;
    
    /**App活跃次数*/
    private int mActiveTime = 0;
    
    /**是否是新用户*/
    private boolean mIsNewUser = false ;
    
    /**冷启唯一标识符*/ 
    private String mStartId = "";
    
    /**进入App入口id*/
    private String mEnterId = "";
    /**
     * Guards resetParamsWhenAppStart so the new-user flag and start id are set once per start;
     * resetForegroundActivityCountWhenNeed clears it.
     */
    private boolean hasSetAppStartParams = false;

    /**
     * Created with the instance, so it is bound to the Looper of the thread that runs init, and
     * all delayed state updates run on that thread.
     */
    Handler mHandler = new Handler();

    private OnScreenStateNotifyListener mOnScreenStateNotifyListener;

	private AppContext(){
	}
	
	/**
	 * Synchronized on the class, so only the first call builds the instance; later calls keep it
	 * and ignore their arguments. The fields are assigned before _init because _init reads
	 * _context, and the timer starts before any foreground or background switch can pause it.
	 */
	public static synchronized void init(Context context,PlayDataParams playParams) {
		LG.d(TAG, "App init context : " + context + " ,instance : " + _instance);
		if (_instance == null) {
			LG.d(TAG, "App init success");
			_instance = new AppContext();
			_instance._context = context;
			_instance.playParams = playParams;

			TimerUtil.getTimerByTag("com.youku.app.tag.app_runtime").start();
			_instance._init();
			_instance.fetchPlayerConfig();
		} else {
			LG.d(TAG, "App init failed");
		}
	}

	/**
	 * 通用参数
	 */
	private void initCommonParams() {
	    // When package info is unavailable the common parameters are left as they were.
	    PackageInfo pkg = PackageUtils.getPackageInfo();
	    if (pkg != null) {
	        URLContainer.initCommonParams(pkg.versionName);
	    }
	}

	/**
	 * inital Apis Url
	 */
    private void _init() {
        DeviceInfo.getInfo(_instance._context);
        URLContainer.initServer(ReleaseConfig.PLAYER_SDK_CORE_OFFICIAL_DOMAIN, ReleaseConfig.PLAYER_SDK_HOST_CIBN);
        initCommonParams();
        
        // The null check keeps the connectivity receiver and the observer registered only once;
        // release sets the field back to null.
        if (mNetworkObserver == null) {
            mNetworkObserver = new PlayerNetwork.NetworkObserver();
            IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            _context.registerReceiver(mNetworkObserver, intentFilter);
            PlayerNetwork.NetworkObservable.getInstance().addObserver(this);
        }
        
        DeviceConstants.initInstance(_context);
        registerScreenStateReceiver();
        // Seeds mIsScreenOn from PowerManager, because the screen receiver only reports changes
        // after it is registered.
        initScreenState();
    }
	
    /**
     * 拉取sdk最新的配置
     */
    private void fetchPlayerConfig() {
        LG.d(TAG,"fetchPlayerConfig");
        // The loader thread starts only when the saved UA fails the check; otherwise nothing is
        // fetched.
        if (!PlayerUACheckUtils.checkSaveUAIsValid(_context)) {
            ThreadTools.getInstance().startNormalThread(new PlayerConfigLoader(), "fetchPlayerConfig");
        }
    }
    
    private void initScreenState() {
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        mIsScreenOn = pm.isScreenOn();
    }
    	
	/**
	 * get program instance
	 * @return
	 */
	public static AppContext getInstance(){
		return _instance;
	}
	
	/**
	 * Get Context
	 * @return
	 */
	public static Context getContext(){
		return _instance._context;
	}
	
	public String getDataDir(){
 		return _context.getApplicationInfo().dataDir;
	}

	/**
	 * 设置是否是新用户
	 * @param isNew BOOL值
	 */
	public void setNewUser(boolean isNew) {
		mIsNewUser = isNew;
	}
	
	/**
	 * 返回是否是新用户
	 * @return BOOL值
	 */
	public boolean isNewUser() {
		return mIsNewUser;
	}
	
	/**
	 * 设置进入App得入口ID
	 * @param mEnterId 入口ID
	 */
	public void setEnterId(String mEnterId) {
		this.mEnterId = mEnterId;
	}

	/**
	 * 返回进入App得入口ID
	 * @return 入口ID
	 */
	public String getEnterId() {
		return mEnterId;
	}

	/**
	 * 设置冷启唯一标识ID
	 * @param startId 冷启唯一标识ID
	 */
	public void setStartId(String startId) {
		this.mStartId = startId;
	}
	
	/**
	 * 返回冷启唯一标识ID
	 * @return 冷启唯一标识ID
	 */
	public String getStartId() {
		return mStartId;
	}
	
    /**
     * 判断本应用是否在前台且未锁屏
     *   
     * @return 是返回true，否则返回false
     */
    private boolean isTopActivity() {
    	ActivityManager activityManager = (ActivityManager) _context
                .getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager
                .getRunningTasks(1);
        if (runningTaskInfos.size() > 0) {
        	 LG.d(TAG, "topActivity:"+runningTaskInfos.get(0).topActivity);
            if(_context.getPackageName().equals(runningTaskInfos.get(0).topActivity.getPackageName())){
            	 return !isScreenLocked();
            }
           
        }
        return false;
    }
	/**
	 * Switches to background only when the app is marked foreground, is not on top and the report
	 * says background; it switches to foreground whenever it is marked background and the report
	 * says foreground. For example, if one activity pauses (false) while another of the app's
	 * activities is on top, the state stays foreground.
	 */
	private synchronized void updateAppState(Activity activity,boolean isForeground) {
		boolean isTopActivity = isTopActivity();
		LG.d(TAG, "updateAppState, isTop:"+isTopActivity+", foreground:"+isForeground+ (activity == null ? "" : activity.getClass().getName()));
        if (isRunningForeground && !isTopActivity && !isForeground) {
            enterBackground();
        } else if (!isRunningForeground && isForeground) {
            enterForeground(activity);
        }
    }

    /**
     * Pausing the timer keeps getAppRunTime to foreground time, and the entry id is cleared on
     * each move to background.
     */
    private void enterBackground() {
    	isRunningForeground = false;
    	TimerUtil.getTimerByTag("com.youku.app.tag.app_runtime").pause();
    	resetEnterIdWhenEnterBackgroud();
		LG.d(TAG, "duration:"+TimerUtil.getTimerByTag("com.youku.app.tag.app_runtime").getDuration());
    }

    /**
     * @param activity
     *            进入前台的Activity
     */
    private void enterForeground(Activity activity) {
    	LG.d(TAG, "enterForeground");
    	isRunningForeground = true;
    	TimerUtil.getTimerByTag("com.youku.app.tag.app_runtime").restart();
        
    	// mActiveTime counts moves to foreground; only the first one logs the activity.
    	mActiveTime++;
    	if(mActiveTime == 1){
    		if(activity != null)
    			LG.d(TAG,  "activity:"+activity.getClass().getName());
    	}
    	
        if (mForegroundActivityCount == 1) {
        }
     }

    /**
     * Static helpers that go through getContext, so they need init to have run first.
     */
    public static Object getSystemService(String name){
    	return getContext().getSystemService(name);
    }
    
    public static void startService(Intent service){
    	getContext().startService(service);
    }
    
    /**
     * Activity调用，当它的状态出现改变，则调用此方法
     * 
     * @param activity
     *            发生状态变化的Activity
     * @param isForeground
     *            true-进入前台，false-进入后台
     */
    public void onActivityStateChanged(Activity activity,final boolean isForeground) {
    	onActivityStateChanged(activity, isForeground,false);
    }

    /**
     * Counting happens at once on the caller's thread, while the state check is posted. It uses no
     * delay normally and 500 ms after a destroy, so isTopActivity reads the task stack at that
     * later moment rather than during the call.
     */
    private void onActivityStateChanged(final Activity activity,final boolean isForeground,boolean isFinish) {
    	checkToSendAppStartLog(isForeground, activity);
    	
        mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				updateAppState(activity, isForeground);
	            LG.i(TAG, "App is running foreground?" + isRunningForeground);
	            if (!isRunningForeground) {
	                LG.i(TAG, "App has run " + getAppRunTime() / 1000 + " second(s)");
	            }				
			}
		}, isFinish ? 500: 0);
    }
    

    /**
     * Only foreground reports are counted. When the count reaches 1, the first since a reset, the
     * start parameters are set.
     */
    private void checkToSendAppStartLog(final boolean isForeground,
			final Activity activity) {
        if (isForeground) {
            mForegroundActivityCount++;
            LG.d(TAG, "mForegroundActivityCount:" + mForegroundActivityCount);
            if (mForegroundActivityCount == 1) {
            	resetParamsWhenAppStart(activity);
            	LG.d(TAG,"App start log, url = 1002, memo = 1");
            }
        }
	}

	/**
	 * The user counts as new when the generation type is not 2. The start id is the current
	 * wall-clock time in milliseconds as a decimal string.
	 */
	private void resetParamsWhenAppStart(Activity activity) {
		if(!hasSetAppStartParams){
			setNewUser(DeviceConstants.getInstance().getGenType() != 2);
            setStartId(StringUtil.toString(System.currentTimeMillis()));
            
            hasSetAppStartParams = true;
		}
	}

	/**
     * App运行总时间
     */
    public long getAppRunTime() {
        return TimerUtil.getTimerByTag("com.youku.app.tag.app_runtime").getDuration();
    }
    
    private void registerScreenStateReceiver() {
        IntentFilter screenStateFilter = new IntentFilter();  
        screenStateFilter.addAction(Intent.ACTION_SCREEN_ON);  
        screenStateFilter.addAction(Intent.ACTION_SCREEN_OFF);  
        screenStateFilter.addAction(Intent.ACTION_USER_PRESENT); 
        _context.registerReceiver(new ScreenStateReceiver(), screenStateFilter);
    }
    
    /**
     * 锁屏状态
     */
    private boolean isScreenLocked = false;
    /**
     * Starts at USER_PRESENT and mIsUserPresent starts true, so isUserPresent and the unlock flag
     * read as unlocked until the first broadcast.
     */
    private int mScreenState = SCREEN_STATE_USER_PRESENT;
    /** 屏幕是否打开*/
    private boolean mIsScreenOn = false;
    /** 是否解锁*/
    private boolean mIsUserPresent = true;
    
    public class ScreenStateReceiver extends BroadcastReceiver{
    	
    	 @Override
    	 public void onReceive(Context context, Intent intent) {  
    		 // The report passed on below is foreground only for USER_PRESENT. On SCREEN_OFF the
    		 // lock flag is set, so isTopActivity returns false and a foreground app moves to
    		 // background. On USER_PRESENT the count is incremented and a background app moves to
    		 // foreground. SCREEN_ON only clears the lock flag and reports background, which
    		 // leaves a foreground app in foreground if it is still on top.
    		 boolean isUserDeblocking = false;  
    		 int screenState = SCREEN_STATE_OFF;
             if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {//屏幕被锁住
            	 isScreenLocked = true;
            	 screenState = SCREEN_STATE_OFF;
            	 mIsScreenOn = false;
            	 mIsUserPresent = false;
             } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {//屏幕被打开了
            	 isScreenLocked = false;
            	 screenState = SCREEN_STATE_ON;
            	 mIsScreenOn = true;
             } else if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {//screen is unlock
            	 isScreenLocked = false;
            	 isUserDeblocking = true;  
            	 screenState = SCREEN_STATE_USER_PRESENT;
            	 mIsUserPresent = true;
             }
            
             mScreenState = screenState;
             // Acts only after at least one foreground report has been counted. getCurProcessName
             // returning null makes the equals check false.
             if (mForegroundActivityCount > 0 && 
            		 YOUKU_VIDEO_PLAYER_PACKAGE_NAME.equals(getCurProcessName(context))) {
            	 onActivityStateChanged(null, !isScreenLocked && isUserDeblocking);
            	 if (mOnScreenStateNotifyListener != null) {
            		 mOnScreenStateNotifyListener.onScreenStateNotify(screenState);
            	 }
             }
    	 }
    
   }
    
    public boolean isScreenLocked(){
    	return isScreenLocked;
    }
    
    public void setOnScreenStateChangedListener(OnScreenStateNotifyListener notifyListener) {
    	mOnScreenStateNotifyListener = notifyListener;
    }
    
    public static interface OnScreenStateNotifyListener {
    	/**
    	 * 屏幕状态改变，不一定是灭屏或者解开
		 * @param state {@link #SCREEN_STATE_OFF}, {@link #SCREEN_STATE_ON} 或 {@link #SCREEN_STATE_USER_PRESENT}
		 */
		void onScreenStateNotify(int state);
    }
    
    /**
     * Reflects only the last broadcast, so SCREEN_ON alone makes this false until USER_PRESENT
     * arrives.
     */
    public boolean isUserPresent() {
    	return mScreenState == AppContext.SCREEN_STATE_USER_PRESENT;
    }
    
    /**
     * True only when the screen is on and unlocked. After SCREEN_OFF both flags are false, and
     * SCREEN_ON alone leaves mIsUserPresent false until USER_PRESENT.
     */
    public boolean isScreenEnable() {
    	return mIsScreenOn && mIsUserPresent;
    }
    
    public void updateEnterIdIfNeed(int id) {
    	if (isRunningForeground) {
        }
    }
    
    /**
     * 进入后台时清空入口ID
     */
    private void resetEnterIdWhenEnterBackgroud() {
    	setEnterId("");
    }
    
    /**
     * Zeroes the count and lets start parameters be set again, so the next foreground report acts
     * as a fresh start.
     */
    public void resetForegroundActivityCountWhenNeed() {
    	mForegroundActivityCount = 0;
    	hasSetAppStartParams = false;
    	isAppNormalStart = false;
    }
    
    public void onActivityDestory(Activity activity,boolean isFinishFromNormal){
    	// Reports background through the delayed path, so the state check runs 500 ms later.
    	onActivityStateChanged(activity, false, true);
    	if(isAppNormalStart){
    		if(!isFinishFromNormal){//异常退出
    		}
    	}
    }
    
    public boolean isAppNormalStart(){
    	return isAppNormalStart;
    }
    
    
    private YoukuPlayerClient playerClient;

	/**
	 * 初始化SDK与服务器交互的客户端
	 */
	private synchronized void initPlayerClient() {
		if (playerClient == null)
			playerClient = new YoukuPlayerClient(DeviceConstants.getInstance().mAppVersion,
					DeviceConstants.getInstance().mSystemVersion);

	}

	/**
	 * 获取SDK与服务器交互的客户端
	 * 
	 * @return
	 */
	public YoukuPlayerClient getPlayerClient() {
		if (playerClient == null)
			initPlayerClient();
		return playerClient;
	}

	private PlayerNetwork.NetworkObserver mNetworkObserver;
    
	/**
	 * A second call does nothing because the field is null after the first.
	 */
	public void release() {
	    try {
            if (mNetworkObserver != null) {
                _context.unregisterReceiver(mNetworkObserver);
                mNetworkObserver = null;
                PlayerNetwork.NetworkObservable.getInstance().deleteObserver(this);
            }
        } catch (Exception e) {
            // unregisterReceiver 可能抛出 java.lang.IllegalArgumentException: Receiver not registered
            e.printStackTrace();
        }
	}
    
    public void cancelTask(AsyncTask<?, ?, ?> task) {
    	// Null and finished tasks are skipped; cancel(true) also asks for the running worker to be
    	// interrupted.
    	if(task != null && task.getStatus() != AsyncTask.Status.FINISHED){
    		task.cancel(true);
    	}
    }
    
    @Override
    public void update(Observable observable, Object data) {
        int currentNetType = PlayerNetwork.NetworkObservable.getInstance().getCurrentNettype();
        LG.d(TAG, "network changed. update player config. currentNetType : " + currentNetType);
        if (currentNetType != -1 && currentNetType != 0) {
            
            // 延时更新播放器配置
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updatePlayerConfig();
                    // 自动开启加速器
                    AcceleraterLauncher.startAcc(_context);
                    
                }
            }, 5000);
            
            DeviceInfo.getInfo(_instance._context);
            initCommonParams();
        }
    }

    public void updatePlayerConfig() {
        LG.d(TAG, "updatePlayerConfig");
        fetchPlayerConfig();
    }
    
    /**
     * Scans the running processes for this pid and returns that process's name, or null when none
     * matches.
     */
    public static String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager
                .getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
     }
}
