/*
 * Youku is the application class: at startup it configures request signing and encryption rules,
 * logging, server selection, the Airplay service, the app component service, the video player and
 * network-state flags, then triggers area, cookie and offline VV work. Its static helpers are used
 * across the app. Every goPlayer overload funnels into the nine-argument form, which registers the
 * history, favorite and video-list callbacks on CompatUtil, adds VV statistics to the intent and
 * launches through startActivity. State is shared through static fields such as mContext,
 * ScreenWidth, mRecommend and className, so initScreenWidth and onCreate must run before the
 * getters that read them.
 */
package com.youku.tv;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.LogPrinter;

import com.baseproject.network.HttpRequestManager;
import com.baseproject.network.TransFormUtil;
import com.baseproject.utils.Util;
import com.youku.YKAnTracker.tool.CommonUnitil;
import com.youku.broadcast.CooperationBroadcastReceiver;
import com.youku.common.netstate.NetStateManager;
import com.youku.common.netstate.NetType;
import com.youku.lib.AppConfig;
import com.youku.lib.InitData;
import com.youku.lib.YoukuTVBaseApplication;
import com.youku.lib.adapter.TVAdapter;
import com.youku.lib.data.Favorite;
import com.youku.lib.data.Initial;
import com.youku.lib.data.PlayHistory;
import com.youku.lib.data.Settings;
import com.youku.lib.database.MyConcernsDatabase;
import com.youku.lib.database.MyFavoritesDatabase;
import com.youku.lib.database.PlayHistoryDatabase;
import com.youku.lib.event.EventNetwork;
import com.youku.lib.event.UIMessageDispatchCenter;
import com.youku.lib.http.URLContainer;
import com.youku.lib.service.PlayHistoryService;
import com.youku.lib.service.UserFavoriteService;
import com.youku.lib.ui.TVBaseActivity;
import com.youku.lib.util.BroadcastUtil;
import com.youku.lib.util.Utils_TVPlayer;
import com.youku.lib.util.YoukuUtil;
import com.youku.lib.widget.YoukuAnimation;
import com.youku.logger.utils.LogUploadUtils;
import com.youku.logger.utils.Logger;
import com.youku.multiscreen.AirplayHandler;
import com.youku.multiscreen.TVRes;
import com.youku.newplayer.data.ItemVideo;
import com.youku.newplayer.utils.CompatUtil;
import com.youku.newplayer.utils.ICollectVideo;
import com.youku.newplayer.utils.IPlayRecord;
import com.youku.newplayer.utils.IVideoList;
import com.youku.player.YoukuVideoPlayer;
import com.youku.player.manager.PlayDataParams;
import com.youku.player.manager.Site;
import com.youku.service.login.ValidateCookieService;
import com.youku.statistics.OfflineStatistics_TV;
import com.youku.statistics.StatUtils;
import com.youku.statistics.StatisticsTask_TV;
import com.youku.tv.app.allappscomponent.core.AppsComponentService;
import com.youku.tv.app.allappscomponent.core.IAppExcutorObserver;
import com.youku.tv.app.allappscomponent.data.App;
import com.youku.tv.app.allappscomponent.utils.UrlContainerForMarket;
import com.youku.tv.manager.AppUpdateManager;
import com.youku.tv.settings.service.AreasService;
import com.youku.tv.settings.util.Utils;
import com.youku.tv.ui.activity.BaseActivity;
import com.youku.tv.ui.activity.HomeSettingActivity;
import com.youku.vo.Recommend182;

import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class Youku extends YoukuTVBaseApplication {
	/**
	 * Log tag used by every Logger call in this class.
	 */
	private static final String TAG = "Youku";
	
	/**
	 * Format codes compared by getFormat and joined by getCurrentFormat; they are plain string
	 * codes, not names.
	 */
	public static final String FORMAT_MP4 = "1";
	public static final String FORMAT_3GP = "2";
	public static final String FORMAT_3GPHD = "4";
	public static final String FORMAT_FLV = "5";
	public static final String FORMAT_FLVHD = "7";
	public static final String FORMAT_M3U8 = "6";

	public static final int CONN_TIMEOUT = 5000;
	/**
	 * Default value of the mutable static from.
	 */
	public static final int TV = 5;
	public static int from = TV;
	/**
	 * Cache file path for the recommendation object; it stays empty until initRecommendPath runs
	 * in onCreate, so saveRecommend depends on onCreate having run first.
	 */
	private static String mRecommendSavePath = "";
	
	/**
     * 启动Airplay服务
     */
    public static AirplayHandler mAirplayHandler;
    
    /**
     * Package name of the market app: it is filtered out of the component service's list and
     * looked up by callMarket.
     */
    private static final String YOUKU_TV_MARKET = "com.youku.tv.app.market";
	/**
	 * 初始化静态变量 包括 接口 SDK版本等
	 */
	@Override
	public void onCreate() {
	    // Startup order matters: the init callback and the HTTP rules are set before
	    // AppConfig.init and super.onCreate, and the flags the player reads are set before
	    // initVideoPlayer.
	    Logger.e(TAG, "!!==!! Youku onCreate");
        try {
            // Loading AsyncTask here runs its static initialisation on the thread running
            // onCreate. Both Exception and Error are caught so a failure only prints a trace and
            // startup goes on.
            Class.forName("android.os.AsyncTask");
        } catch (final Exception e) {
            e.printStackTrace();
        } catch (final Error e) {
            e.printStackTrace();
        }
        // The callback is registered before AppConfig.init and super.onCreate, so it is already in
        // place when either of them runs. Only success starts or stops the debug log upload;
        // failure does nothing.
        setInitConfigCallBack(new InitConfigCallBack() {
            @Override
            public void onSucc() {
                initDebugUploadLog();
            }
            
            @Override
            public void onfail() {
                
            }
        });
        AppConfig.init(this);
        
		TransFormUtil.DEBUG = false;
		// Request options are set before super.onCreate. Digests are turned on, URLs matching the
		// two ignore patterns are left out, and URLs matching the three cipher patterns are marked
		// for encryption.
		HttpRequestManager.setDebug(0);
		HttpRequestManager.needDigest(true);
		HttpRequestManager.addIgnoreDigestReg(".*xl_play_log.*");
		HttpRequestManager.addIgnoreDigestReg(".*sokuX.*");
		HttpRequestManager.addCipherReg("common/v3/hasadv");
		HttpRequestManager.addCipherReg(".*/tv/flame/info.*");
		HttpRequestManager.addCipherReg(".*strategies/check*");
		super.onCreate();

		if(AppConfig.shouldLog()) {
		    Logger.setDebugMode(true);
		} else {
		    Logger.setDebugMode(false);
		}
		
		// The server set and the test-interface flag both come from useOfficialInterface, so
		// URLContainer and USE_TEST_INTERFACE always agree.
		URLContainer.initServer(AppConfig.useOfficialInterface());
		 
		SHOULD_LOG = AppConfig.shouldLog();
		 
		USE_TEST_INTERFACE = !AppConfig.useOfficialInterface();

		// sInstance is set only after super.onCreate returns.
		sInstance = this;
		
		mAirplayHandler = new AirplayHandler(this);
		
		// Airplay is started only when the multi-screen switch is on and the handler is not
		// already running, so repeated starts are avoided.
		if (YoukuTVBaseApplication.getDefaultMultiScreenSwitch() && mAirplayHandler != null && !mAirplayHandler.isAirplayRunning()){
			mAirplayHandler.startAirplaySerice();
		}
		TVRes.initRes();
		
		clearRefreshCookieTime();
		// Loads the recommendation cache path and object before any caller can reach getRecommend.
		initRecommend();
		
        // The market URLs need the GUID and GDID before initServer; the version name comes from
        // this app's own package info, and a lookup failure only prints a trace.
        UrlContainerForMarket.GUID = CommonUnitil.getGUID(mContext);
        UrlContainerForMarket.GDID = CommonUnitil.getGDID(mContext);
        UrlContainerForMarket.initServer(AppConfig.useOfficialInterface());
        try {
            PackageInfo pi=getPackageManager().getPackageInfo(getPackageName(), 0);
            UrlContainerForMarket.getStatisticsParameter(pi.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        try {
            // The component service is set up only in the process whose name equals the package
            // name, so other processes of the app skip it. Its own package and the market package
            // are added as filtered apps before init.
            if(isSameProcess(this, getApplicationInfo().packageName)) {
                Logger.d(TAG, "!!==!! initConfig--### current process name is " + getApplicationInfo().packageName);
                AppsComponentService.getInstance().setStatisFromValue("tv");
                AppsComponentService.getInstance().addFilterApps(getPackageName());
                AppsComponentService.getInstance().addFilterApps(Youku.YOUKU_TV_MARKET);
                AppsComponentService.getInstance().init(mContext);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
        // set Context to UIMessageDispacthCenter
        UIMessageDispatchCenter.getInstance().setContext(mContext);
		
		// Fills the shared network flags once at startup, so code can read the network state
		// before the first EventNetwork arrives.
		checkNetworkState();
		checkUpdateArea();
		
		Logger.setDebugMode(AppConfig.shouldLog());
		// Same process check as above: only the main process starts the player and registers for
		// network events.
		if(isSameProcess(this, getApplicationInfo().packageName)) {
		    initVideoPlayer();
		    // VV reports queued by failed sends are resent now and whenever the network is back.
		    new OfflineStatistics_TV().sendVV();
		    UIMessageDispatchCenter.getInstance().register(this);
		}
		Logger.setDebugMode(AppConfig.shouldLog());
		// 启动cookie 自动更新服务
		if (YoukuTVBaseApplication.isLogined && YoukuTVBaseApplication.mContext != null) {
		    Logger.d(TAG, "will start validate cookies service.");
		    Intent intent = new Intent(YoukuTVBaseApplication.mContext, ValidateCookieService.class);
            intent.setFlags(ValidateCookieService.VALIDATE_COOKIE_IMME);
            YoukuTVBaseApplication.mContext.startService(intent);
		}
	}
	
    /**
     * Reads GUID, GDID, User_Agent and UID at call time, so it has to run after those statics are
     * set. It is public, so callers can initialise the player again later.
     */
    public static void initVideoPlayer() {
        final PlayDataParams params = new PlayDataParams(mContext, Site.YOUKU, "30", Youku.APP_NAME);
        PlayDataParams.pid = TVAdapter.Wireless_pid;
        params.GUID = URLContainer.GUID;
        params.GDID = URLContainer.GDID;
        params.User_Agent = Youku.User_Agent;
        params.userId = Youku.UID;
        YoukuVideoPlayer.initialization(mContext, params, Youku.SHOULD_LOG, Youku.USE_TEST_INTERFACE, false, false);
        Logger.d(TAG, "YoukuVideoPlayer.init");
    }
    
    /**
     * Delivered through the register call in onCreate; an event where the network is not available
     * is ignored.
     */
    public void onEventMainThread(EventNetwork event) {
        if (event.getNetworkInfo().networkAvailable) {
            new OfflineStatistics_TV().sendVV();
        }
    }

    /**
     * Passes a new GUID straight to the player, which keeps its own copy from initVideoPlayer.
     */
    public static void updateGUIDForPlayer(String newGUID) {
        YoukuVideoPlayer.updateGUID(newGUID);
    }
    
	/**
	 * The player is uninitialised before the base exit runs, so it is released before the app
	 * finishes.
	 */
	public static void exit(final Activity context) {
	    YoukuVideoPlayer.uninitialization();
	    YoukuTVBaseApplication.exit(context);
    }
	
	/**
	 * MultiDex.install comes after super.attachBaseContext and before onCreate, so classes in
	 * secondary dex files load before startup code uses them.
	 */
	protected void attachBaseContext(Context base) {
	    super.attachBaseContext(base);
        MultiDex.install(this);
    }
	
	/**
	 * Fills the shared mCurrNetwork flags. A connected WIFI type sets wifiConnected; any other
	 * connected type is stored as ethernetConnected; no connection clears all flags and sets
	 * networkDisconnected.
	 */
	private void checkNetworkState() {
	    final NetStateManager netStateManager = new NetStateManager(getApplicationContext());
	    boolean isNetWorkConnected = netStateManager.isNetworkConnected();
        if(isNetWorkConnected) {
            YoukuTVBaseApplication.mCurrNetwork.networkDisconnected = false;
            YoukuTVBaseApplication.mCurrNetwork.networkAvailable = true;
            final NetType type = netStateManager.getAPNType();
            Logger.d(TAG, "checkAndDispatchNetworkState, type = " + type);
            if(type == NetType.WIFI) {
                YoukuTVBaseApplication.mCurrNetwork.wifiConnected = true;
                YoukuTVBaseApplication.mCurrNetwork.ethernetConnected = false;
            } else {
                YoukuTVBaseApplication.mCurrNetwork.wifiConnected = false;
                YoukuTVBaseApplication.mCurrNetwork.ethernetConnected = true;
            }
        } else {
            Logger.d(TAG, "checkAndDispatchNetworkState, networkDisconnected");
            YoukuTVBaseApplication.mCurrNetwork.networkDisconnected = true;
            YoukuTVBaseApplication.mCurrNetwork.networkAvailable = false;
            YoukuTVBaseApplication.mCurrNetwork.wifiConnected = false;
            YoukuTVBaseApplication.mCurrNetwork.ethernetConnected = false;
        }
	}

	/**
	 * The first run starts AreasService with the extra set to false, meaning native areas are not
	 * loaded yet. Later runs start it only when checkIsNeedToUpdateArea says so, and then the
	 * extra is true.
	 */
	private void checkUpdateArea() {
		Logger.d(TAG,"checkUpdateArea");
		boolean hasLoadNativeAreas = YoukuTVBaseApplication.getPreferenceBoolean(Settings.HAS_LOAD_NATIVE_AREAS, false);
		if (!hasLoadNativeAreas) {
			Intent i = new Intent(getApplicationContext(), AreasService.class);
			i.putExtra(Settings.HAS_LOAD_NATIVE_AREAS, hasLoadNativeAreas);
			startService(i);
		} else {
			boolean isNeedToUpdateArea = checkIsNeedToUpdateArea();
			if (isNeedToUpdateArea) {
				Intent i = new Intent(getApplicationContext(), AreasService.class);
				i.putExtra(Settings.HAS_LOAD_NATIVE_AREAS, isNeedToUpdateArea);
				startService(i);
			}
		}
	}
	
	private boolean checkIsNeedToUpdateArea() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// Missing key defaults to the current hour, so the difference is 0 and no update happens.
		// Example: stored 1000 and now 1169 gives 169 > 168, so the method returns true.
		long lastRequestTime = sp.getLong(Settings.AREA_REQUESTED_TIME, System.currentTimeMillis() / (1000 * 60 * 60));
		// times are in hours; update once more than a week has passed
		if (System.currentTimeMillis() / (1000 * 60 * 60) - lastRequestTime > 24 * 7) {
			return true;
		}
		return false;
	}

	private void attachExceptionHandler() {
        final Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @SuppressLint("WorldReadableFiles")
            public void uncaughtException(Thread thread, Throwable ex) {
                final String fileName = "00_" + getPackageName() + "_crash.log.txt";
                Intent intent = null;
                try {
                    getFileStreamPath(fileName).delete();
                    openFileOutput(fileName, Context.MODE_WORLD_READABLE);
                    final File logFile = getFileStreamPath(fileName);
                    logFile.createNewFile();
                    final PrintStream printStream = new PrintStream(logFile);
                    printStream.append("crash at: " + new Date().toString());
                    printStream.append("\n");
                    printStream.flush();
                    ex.printStackTrace(printStream);
                    ex.printStackTrace();
                    printStream.flush();
                    printStream.close();
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.fromFile(logFile), "text/*");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                
                defaultUncaughtExceptionHandler.uncaughtException(thread, ex);
            }
        });
    }
	
	// for exceptionHandler demon test
	void npe() {
	    String s = null;
	    if(s.length() > 0) {
	        
	    }
	}
	
	private int sLoopTick;
	protected long sLastLoopTime;
	private void logLooperMessage() {
	    sLoopTick = 0;
        Looper.getMainLooper().setMessageLogging(new LogPrinter(Log.DEBUG, TAG) {
            @Override
            public void println(String x) {
                sLoopTick++;
                final long elaspsedTime = SystemClock.elapsedRealtime();
                if(sLoopTick % 2 == 0) {
                    final long diff = elaspsedTime - sLastLoopTime;
                    x = "ELAPSE: " + diff;
                } else {
                    sLastLoopTime = elaspsedTime;
                }
                super.println(x);
            }
        });
    }
	private void clearRefreshCookieTime() {
		// Clears the stored cookie refresh time at every app start.
		putPreferenceString("refresh_cookie_time", "");
	}
	
    public static String cookieSid = null;

	@SuppressWarnings("unused")
	public static String getFormat(String video_type) {
		if (YoukuUtil.isNull(video_type)) {
			video_type = "";
		} else if (video_type.equals(FORMAT_3GPHD)) {
			Logger.d(TAG,"3gphd");
		} else if (video_type.equals(FORMAT_MP4)) {
			Logger.d(TAG,"mp4");
		} else if (video_type.equals(FORMAT_3GP)) {
			Logger.d(TAG,"3gp");
		} else if (video_type.equals(FORMAT_FLV)) {
			Logger.d(TAG,"flv");
		}
	       else if (video_type.contains(FORMAT_M3U8)) {
	            Logger.d(TAG, "m3u8");
	            video_type = FORMAT_M3U8;
	        }
		return video_type;
	}
	
	private static int ScreenWidth;
	private static int ScreenHeight;

	/**
	 * Must be called with an Activity before getScreenWidth, getScreenHeight or getAdpterInt, or
	 * they see 0.
	 */
	public static void initScreenWidth(Activity act) {
		DisplayMetrics dm = new DisplayMetrics();
		act.getWindowManager().getDefaultDisplay().getMetrics(dm);
		ScreenWidth = dm.widthPixels;
		ScreenHeight = dm.heightPixels;
	}

	public static int getScreenWidth() {
		return ScreenWidth;
	}
	
	public static int getScreenHeight(){
		return ScreenHeight;
	}

	/**
	 * Scales only when the stored width is 1280: 60 becomes (int)(60*2f/3) = 40. At any other
	 * width, including 0 before initScreenWidth, the value comes back unchanged.
	 */
	public static int getAdpterInt(int int1080) {
		return ScreenWidth == 1280 ? (int) (int1080 * 2f / 3) : int1080;
	}

	/**
	 * A TVBaseActivity starts the activity through startActivityWithPageRef. If that throws, a
	 * plain startActivity is tried; if that also fails, the method returns without the open
	 * animation. Errors in the animation are caught on their own.
	 */
	public static void startActivity(Context context, Intent intent) {
		try {
			if (context instanceof TVBaseActivity) {
				TVBaseActivity activity = (TVBaseActivity) context;
				activity.startActivityWithPageRef(intent);
			}
			else {
				context.startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				context.startActivity(intent);
			} catch (Exception e1) {
				e1.printStackTrace();
				return;
			}
		}
		try {
			if (From.from != "youku_corperation") {
				YoukuAnimation.activityOpen(context);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String getCurrentFormat() {
		// Builds "6,1,5,7" from the format constants.
		return FORMAT_M3U8 + "," + FORMAT_MP4 + "," + FORMAT_FLV + "," + FORMAT_FLVHD;
	}
	
	/**
	 * All goPlayer overloads fill defaults and end in the nine-argument form: type "no_cats",
	 * subject null, level -1, no video list, not live, not from a special subject, position 0.
	 */
	public static void goPlayer(final Context context, final PlayHistory ph, final int specialVideoLevel) {
		goPlayer(context, ph, null, null, specialVideoLevel, false);
	}
	
	private static final String CLASS_NAME_NEW_PLAYER_ACTIVITY = "com.youku.player.YoukuTVNewPlayerActivity";
	private static final String CLASS_NAME_OLD_PLAYER_ACTIVITY = "com.youku.player.activity.YoukuTVPlayerActivity";
	/**
	 * Static and rewritten by every full goPlayer call, so it holds the player class chosen most
	 * recently.
	 */
	public static String className = CLASS_NAME_OLD_PLAYER_ACTIVITY;
	
	public static void goPlayer(final Context context, final PlayHistory ph) {
		goPlayer(context, ph, "no_cats");
	}
    
    public static void goPlayer(final Context context, final PlayHistory ph, ArrayList<ItemVideo> videoList) {
        goPlayer(context, ph, "no_cats", null, -1, videoList, false, false, 0);
    }
	
	public static void goPlayer(final Context context, final PlayHistory ph, final String type) {
		goPlayer(context, ph, type, null, -1, false);
	}
	
	public static void goPlayer(final Context context, final PlayHistory ph, boolean isLive) {
	    goPlayer(context, ph, "no_cats", null, -1, isLive);
	}

	/**
	 * Passing null as type sends "cat_is_null" as the cat extra.
	 */
	public static void goPlayer(final Context context, final PlayHistory ph, final String type, final int specialVideoLevel) {
		goPlayer(context, ph, type, null, specialVideoLevel, false);
	}
	
	public static void goPlayer(final Context context, final PlayHistory ph, final String type, final String subject) {
		goPlayer(context, ph, type, subject, -1, false);
	}
	
	public static void goPlayer(final Context context, final PlayHistory ph, final String type, final String subject, int quality, final boolean isLive) {
	    goPlayer(context, ph, type, subject, quality, null, isLive, false, 0);
	}
	
	/**
	 * ph must not be null, since its id and title are read for the log line. The CompatUtil
	 * callbacks are global and replaced on every call, so the player always reads the latest
	 * history, favorite and video-list implementations. The statistics step runs before the launch
	 * so the VV source extra is already in the intent.
	 */
	public static void goPlayer(final Context context, final PlayHistory ph, final String type, final String subject, int level, final ArrayList<ItemVideo> videoList, final boolean isLive, final boolean isFromSpecialSubject, int position) {
        // useNewPlayer chooses between the two player activity class names.
        if(useNewPlayer) {
            className = CLASS_NAME_NEW_PLAYER_ACTIVITY;
        } else {
            className = CLASS_NAME_OLD_PLAYER_ACTIVITY;
        }
        final Intent playIntent = new Intent();
        playIntent.setClassName(context, className);
        Logger.d("YouKu.goPlayer", ph.getVideoid() + "===" + ph.getTitle() + "===");
        playIntent.putExtra(CompatUtil.KEY_PLAYHISTORY, ph);
            if (From.from == "youku_corperation") {
                playIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        
        playIntent.putExtra("cat", type == null ? "cat_is_null": type);
        playIntent.putExtra(Utils_TVPlayer.KEY_IS_LIVE, isLive);

        playIntent.putExtra("level", level);
        playIntent.putExtra("from_specialsubject", isFromSpecialSubject);
        playIntent.putExtra("from_specialsubject_position", position);
        // Saves the record to local history, sends a broadcast to partners only when
        // isSendBroadcast allows it, then notifies BroadcastUtil.
        CompatUtil.setImplPlayRecord(new IPlayRecord() {
            @Override
            public void addRecord(PlayHistory history) {
                new PlayHistoryService(mContext).addToPlayHistory(history);
                if(isSendBroadcast(mContext, history)) {
                    CooperationBroadcastReceiver.sendBroadcastToCorperation(mContext, history); 
                }
                BroadcastUtil.addHistory(history);
            }
            
            @Override
            public PlayHistory checkRecord(String vid) {
                Logger.d(TAG, "vid==" + vid);
                return new PlayHistoryService(mContext).getHistoryByvideoid(vid);
            }
        });
        // Every favorite add and remove is written through UserFavoriteService first and then
        // mirrored to BroadcastUtil.
        CompatUtil.setImplCollectVideo(new ICollectVideo() {
            @Override
            public void addCollection(Favorite favorite) {
                new UserFavoriteService(mContext).addToMyFavorite(favorite);
                BroadcastUtil.addFavorite(favorite);
            }
            
            @Override
            public boolean checkCollection(String vid) {
                return new UserFavoriteService(mContext).exist(vid);
            }
            
            @Override
            public void removeCollection(String vid) {
                new UserFavoriteService(mContext).remove(vid);
                BroadcastUtil.removeFavorite(vid);
            }
        });
        // Returns the list passed in, which can be null when the caller gave none.
        CompatUtil.setImplVideoList(new IVideoList() {
            @Override
            public ArrayList<ItemVideo> getVideoList() {
                return videoList;
            }
        });
        perparePlayStatics(context, playIntent);
        
        Youku.startActivity(context, playIntent);
	}

	/**
	 * Only the favorite callback is replaced, and it does not notify BroadcastUtil. The history
	 * and video-list callbacks stay as the last goPlayer call set them.
	 */
	public static void goSerialPlayer(final Context context, final Intent playIntent) {
	    CompatUtil.setImplCollectVideo(new ICollectVideo() {
		    
		    @Override
		    public void removeCollection(String vid) {
			new UserFavoriteService(mContext).remove(vid);
		    }
		    
		    @Override
		    public boolean checkCollection(String vid) {
			return new UserFavoriteService(mContext).exist(vid);
		    }
		    
		    @Override
		    public void addCollection(Favorite favorite) {
			new UserFavoriteService(mContext).addToMyFavorite(favorite);
		    }
		});
	    perparePlayStatics(context, playIntent);
            Youku.startActivity(context, playIntent);
	}
	
        /**
         * 跳转到播放器之前先统计下
         * @param context
         * @param playIntent
         */
        private static void perparePlayStatics(final Context context, final Intent playIntent) {
            if (context instanceof TVBaseActivity) {
                TVBaseActivity act = (TVBaseActivity) context;
                ArrayList<TVBaseActivity.PageRef> activityPageRef = act.getPageRef();
                if (activityPageRef != null && activityPageRef.size() > 0) {
                    String lastVVRef = StatUtils.getLastVVRef(activityPageRef);
                    if(!TextUtils.isEmpty(lastVVRef)) {
                        Log.i(TAG, "lastVVRef:" + lastVVRef);
                        playIntent.putExtra(CompatUtil.KEY_VV_FROM, lastVVRef);
                    }
                    StatUtils.sendVVStat(context, activityPageRef);
                }
            }
        }

	/**
	 * Example: 10 dp at density 1.5 gives 15 + 0.5 = 15.5, which becomes 15.
	 */
	public static int dip2px(float dpValue) {
		// 获取当前手机的像素密度（1个dp对应几个px）
		float scale = mContext.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f); // 四舍五入取整
	}
	
	/**
	 * Example: 25 px at density 2 gives 12.5 + 0.5 = 13.
	 */
	public static int px2dip(float pxValue) {
		// 获取当前手机的像素密度（1个dp对应几个px）
		float scale = mContext.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f); // 四舍五入取整
	}
	
	 /**
	  * Needs the partner source or the pid_haixin pid, and a show id that is non-empty and differs
	  * from the video id. An empty show id, or one equal to the video id, returns false.
	  */
	 private static boolean isSendBroadcast(Context context, PlayHistory ph) {
	     return (From.from == "youku_corperation"
	             || TVAdapter.isPid(context, R.string.pid_haixin))
	             && !TextUtils.isEmpty(ph.getShowid())
	             && !ph.getShowid().equals(ph.getVideoid());
	 }
	
	/**
	 * The extra VVBeginUrl is passed through getStatVVBegin and the resulting URL is sent by a
	 * StatisticsTask_TV.
	 */
	public static void playerBegin(Intent intent) {
		String url = URLContainer.getStatVVBegin(intent.getStringExtra("VVBeginUrl"));
		StatisticsTask_TV task = new StatisticsTask_TV(url);
		task.execute();
	}
	
    /**
     * Mirror of playerBegin, using the VVEndUrl extra and getStatVVEnd.
     */
    public static void playerEnd(Intent intent) {
        String url = URLContainer.getStatVVEnd(intent.getStringExtra("VVEndUrl"));
        StatisticsTask_TV task = new StatisticsTask_TV(url);
        task.execute();
    }
    
    /**
     * A null list is ignored.
     */
    public static void clearList(List l) {
        if(l != null) {
            l.clear();
        }
    }
    
    /**
     * Null, blank or "null" in any letter case, once trimmed, gives "NullString"; " NULL " does so
     * too. Any other input is returned untrimmed.
     */
    public static String getValidateString(String s) {
        if(s == null || s.trim().equals("") || s.trim().equalsIgnoreCase("null")) {
            return "NullString";
        }
        return s;
    }
    
    /**
     * Expects defaultSettingKey and defaultSettingValue to be parallel arrays of the same length.
     * Only keys that are missing or empty get the default, so values the user already chose are
     * kept.
     */
    public static void initHomeSettingPreferencesFile() {
        HomeSettingActivity.setDefaultPlayerType();
        HomeSettingActivity.setDefaultMultiScreenSwitch();
        for(int i=0;i<HomeSettingActivity.defaultSettingKey.length;i++){
            String curKey = HomeSettingActivity.defaultSettingKey[i];
            if(!preferenceContains(curKey) || TextUtils.isEmpty(getPreferenceString(curKey))){
                putPreferenceString(curKey, HomeSettingActivity.defaultSettingValue[i].getValue());
                Logger.d(TAG,"initHomeSettingPreferencesFile key:" + curKey + " value:" + HomeSettingActivity.defaultSettingValue[i].getValue());
            }
        }
	}
    
    /**
     * Sets the cache path first, then keeps the object from readRecommend, or a new empty
     * Recommend182 when that returns null.
     */
    private void initRecommend() {
    	initRecommendPath();
    	Recommend182 recommend = readRecommend();
    	if(recommend != null) {
    		mRecommend = recommend;
    	} else {
    		mRecommend = new Recommend182();
    	}
    }
    
    private void initRecommendPath() {
    	mRecommendSavePath = getCacheDir() + "/Recommend";
	}
    /**
     * Without internet only the no-network dialog is shown. An error in the statistics call is
     * caught so it cannot stop playback. The given tag is set as the current page ref before
     * goPlayer starts the player.
     */
    public static void playHistoryVideoWithVVFrom(final BaseActivity activity, PlayHistory columnData, String vvFrom) {
        if(Util.hasInternet()) {
            try {
                HashMap<String, String> purchase = new HashMap<String, String>();
                purchase.put("类型", "历史");
                umengStat(activity,"USER_CENTER_OPT", purchase);
            } catch(Exception e) {
                e.printStackTrace();
            }
            
            TVBaseActivity.PageRef pageRef = new TVBaseActivity.PageRef();
            pageRef.tag = vvFrom;
            activity.setCurPageRef(pageRef);
            goPlayer(activity, columnData);
            
        } else {
            activity.showNoNetworkCancelDialog();
        }
    }
    /**
     * Same steps as playHistoryVideoWithVVFrom, with the fixed tag "HISTORY_VV".
     */
    public static void playHistoryvideo(final BaseActivity activity, PlayHistory columnData) {
    	if(Util.hasInternet()) {
    	    try {
    	        HashMap<String, String> purchase = new HashMap<String, String>();
                purchase.put("类型", "历史");
                umengStat(activity,"USER_CENTER_OPT", purchase);
    	    } catch(Exception e) {
    	        e.printStackTrace();
    	    }
    	    
    	    TVBaseActivity.PageRef pageRef = new TVBaseActivity.PageRef();
    	    pageRef.tag = "HISTORY_VV";
    	    activity.setCurPageRef(pageRef);
    		goPlayer(activity, columnData);
    		
    	} else {
    		activity.showNoNetworkCancelDialog();
    	}
    }
    
    /**
     * Lazily rebuilds the cache on the same rule as initRecommend, so callers never receive null.
     */
    public static Recommend182 getRecommend() {
    	if(mRecommend == null) {
    		//保险措施，万一失败的时候的
    		Recommend182 recommend = readRecommend();
        	if(recommend != null) {
        		mRecommend = recommend;
        	} else {
        		mRecommend = new Recommend182();
        	}
    	}
    	return mRecommend;
    }
    
    /**
     * A null argument returns false and leaves the cache as it is. Otherwise the object is saved
     * to mRecommendSavePath before it replaces the in-memory copy.
     */
    public static boolean setRecommend(Recommend182 obj) {
    	boolean result = false;
    	if(obj == null) {
    		result = false;
    	} else {
    		saveRecommend(obj);
    		mRecommend = obj;
    		result = true;
    	}
    	return result;
    }
    
    private static boolean saveRecommend(Recommend182 obj) {
    	return Utils.saveObj(mRecommendSavePath, obj);
    }
    
    private static Recommend182 readRecommend() {
    	return null;
    }
    
    /**
     * Returns true if any one of the favorites, concerns or history databases has rows for
     * username.
     */
    public static boolean isExistLocalData(String username) {
        MyFavoritesDatabase myFavoritesDatabase = new MyFavoritesDatabase(mContext);
        MyConcernsDatabase myConcernsDatabase = new MyConcernsDatabase(mContext);
        PlayHistoryDatabase playHistoryDatabase = new PlayHistoryDatabase(mContext);
        boolean isExistUserFavoriteVideo = myFavoritesDatabase.existAccount(username);
        boolean isExistUserFavoriteShow = myConcernsDatabase.existAccount(username);
        boolean isExistUserHistory = playHistoryDatabase.existAccount(username);
        Logger.d(TAG,"isExistUserFavoriteVideo=" + isExistUserFavoriteVideo + " , isExistUserFavoriteShow=" + isExistUserFavoriteShow + " , isExistUserHistory=" + isExistUserHistory);
        return isExistUserFavoriteVideo || isExistUserFavoriteShow || isExistUserHistory;
    }
    
    /**
     * If the market app is installed, the call goes to it directly. If not, and the store URL from
     * InitData is non-empty, the market is downloaded and opened once installed. With an empty URL
     * nothing happens. ctx must be an Activity here because it is cast.
     */
    public static void callMarket(final Context ctx, final String toPage, final String params) {
        App app = AppsComponentService.getInstance().findApp(YOUKU_TV_MARKET);
        if(app != null) {
            AppsComponentService.getInstance().callMarket(ctx, toPage, params);
        } else {
            String marketUrl = InitData.getInstance(null).mRecommendApp.store_url;
            if(!TextUtils.isEmpty(marketUrl)) {
                Activity act = (Activity) ctx;
                final AppUpdateManager appUpdate = new AppUpdateManager(act);
                appUpdate.setDownloadUrl(marketUrl);
                appUpdate.setFinishActivity(false);
                appUpdate.setShowToastOnIncomplete(false);
                appUpdate.setUpdateStateListener(new AppUpdateManager.UpdateStateListener() {
                    @Override
                    public void updateStateChanged(int state) {
                        // A cancelled or failed download closes the progress dialog; all other
                        // states are left to AppUpdateManager.
                        switch(state) {
                            case AppUpdateManager.UpdateState.CANCELED:
                            case AppUpdateManager.UpdateState.ERROR:
                                appUpdate.dismissProgressDialog();
                                break;
                            default:
                                break;
                        }
                    }
                });
                appUpdate.downloadDialog("下载优酷市场...", true, "正在下载应用市场", "下载失败，请稍后重试，10秒后将自动返回优酷 。");
                // open the market once it has been installed
                AppsComponentService.getInstance().registerObserver(new IAppExcutorObserver() {
                    @Override
                    public void notifyAppChanged(List<App> apps, String pkgName, String action) {
                        if(!TextUtils.isEmpty(action) && action.equals(Intent.ACTION_PACKAGE_ADDED)
                                && pkgName.equals(YOUKU_TV_MARKET)) {
                            AppsComponentService.getInstance().callMarket(ctx, toPage, params);
                        }
                    }
                });
            }
        }
    }
    
    private void updateConfigSwitchQuality() {
    }
    
    /**
     * Returns false when this app is the current home app, when boot start is already on in
     * settings, or once the dialog has been shown MAX_SHOW_COUNTS_BOOTUP_DIALOG times. With the
     * limit at 2, a count of 2 gives false.
     */
    public static boolean canShowBootupDialog() {
        boolean result = true;
        boolean isSettingBootupOn = isSettingBootupOn();
        int showCounts = getPreferenceInt(KEY_SHOW_COUNTS_BOOTUP_DIALOG);
        boolean isApp = !Utils.isCurrentAppHome(mContext);
        Logger.d(TAG,"canShowBootUpDialog isSettingBootupOn=" + isSettingBootupOn + " showCounts=" + showCounts + " isApp=" + isApp);
        if(!isApp || isSettingBootupOn || showCounts >= MAX_SHOW_COUNTS_BOOTUP_DIALOG){
            result = false;
        }
        return result;
    }
    
    /**
     * Each call adds one to the stored count that canShowBootupDialog compares with the limit.
     */
    public static void saveBootupDialogShowCounts(){
        int showCounts = getPreferenceInt(KEY_SHOW_COUNTS_BOOTUP_DIALOG);
        showCounts++;
        putPreferenceInt(KEY_SHOW_COUNTS_BOOTUP_DIALOG, showCounts);
    }

    public static String isInitOK = null;
    public static String KEY_SHOW_COUNTS_BOOTUP_DIALOG = "show_counts_bootup_dialog";//记录显示开机启动Dialog的个数
    public static int MAX_SHOW_COUNTS_BOOTUP_DIALOG = 2;//区分设置开机启动Dialog显示的级别，开机后最多显示两次
    public static int DELAY_SHOW_BOOTUP_DIALOG = 3000;//延时多久后弹出开机启动Dialog
    
    public static int REQUEST_CODE_SETTING = 101;
    
    private static final boolean ENABLE_PLUG = true;
    
    public static String TAB_IMAGE_DIRECTORY = "app_download";
    
    /**
     * Filled by initRecommend and replaced by setRecommend; getRecommend rebuilds it if it is
     * null.
     */
    private static Recommend182 mRecommend;

    public static Initial mInitial;
    public static ArrayList<Settings.SettingOption> homeSettingOptions;
    /**
     * Chosen by isDebugUploadLog: when true, the upload service starts with the configured
     * interval, the log upload URL and the GUID; otherwise it is stopped.
     */
    private void initDebugUploadLog() {
        if(isDebugUploadLog()) {
            int interval = getUploadInterval();
            LogUploadUtils.startLogUploadService(this, interval, URLContainer.getLogUploadUrl(), URLContainer.GUID);
        } else {
            LogUploadUtils.stopLogUploadService(this);
        }
    }
}
