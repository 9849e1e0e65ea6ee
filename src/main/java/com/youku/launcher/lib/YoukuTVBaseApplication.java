/*
 * Holds application-wide static state and helpers for the launcher library. onCreate sets the
 * shared Context and decides adapter mode from the display, stored preferences and device
 * identity. It then sets up servers, images and statistics ids, and starts two asynchronous
 * requests: one for a play-log token and one for a JSON device config that tunes the m3u8 proxy
 * through ProxyConfig. Nearly every helper reads mContext, so onCreate must run first. Each
 * statistics call fans out to MobclickAgent and AnalyticsAgent, gated by isDebug, isAdapter and
 * flags in the downloaded config pdc, which default to enabled while pdc is null.
 */
package com.youku.launcher.lib;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.activeandroid.ActiveAndroid;
import com.alibaba.fastjson.JSON;
import com.baseproject.YKAnTracker.tool.CommonUnitil;
import com.baseproject.network.HttpIntent;
import com.baseproject.network.HttpRequestManager;
import com.baseproject.network.IHttpRequest;
import com.baseproject.utils.Util;
import com.baseproject.volley.VolleyLog;
import com.umeng.analytics.MobclickAgent;
import com.youku.analytics.AnalyticsAgent;
import com.youku.launcher.lib.adapter.TVAdapter;
import com.youku.launcher.lib.data.DeviceInfo;
import com.youku.launcher.lib.data.Initial;
import com.youku.launcher.lib.data.NetworkInfos;
import com.youku.launcher.lib.data.WeatherInfo;
import com.youku.launcher.lib.http.URLContainer;
import com.youku.launcher.lib.image.BitmapManager;
import com.youku.launcher.lib.observer.NotifyContentObserver;
import com.youku.launcher.lib.util.YoukuUtil;
import com.youku.launcher.lib.vo.ProxyDevicesConfig;
import com.youku.logger.utils.Logger;
import com.youku.m3u8.ProxyConfig;
import com.youku.m3u8.YoukuHTTPD;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.openudid.OpenUDID_manager;

public class YoukuTVBaseApplication {

     private static final String TAG = "Youku";
     private static final String PAGE_NAME = "activity";
     private static final String TAG_AD_COOKIE = "ad_cookie";
     /**
      * Application context, set first in onCreate; every preference, string and dip helper
      * dereferences it, so none of them work before onCreate.
      */
     public static Context mContext;
     public static Initial mInitial;
     public static NotifyContentObserver mNotifyContentObserver;
     public static String User_Agent=null;
     public static String versionName="1.0.0";
     public static final int API_LEVEL = android.os.Build.VERSION.SDK_INT;
     /**
      * Recomputed in onCreate from display metrics, the stored "isBox" flag, the retry count and
      * fixed device checks; it also gates both statistics back ends.
      */
     public static boolean isAdapter = true; /*针对部分手机屏幕小，分辨率高而开启的独特适配*/
     public static boolean isDebug = true;
     public static boolean MULTISCREEN_SWITCH;
     public static String betaVersionName = null;
     /**
      * 设备类型，最终会赋值为isAdapter的值
      */
     public static boolean isMobileOrPad = false;
     /**记录自定义时长事件的开始时间*/
     private static HashMap<String,Long> sEventMap = new HashMap<String,Long>();

     private static int ScreenWidth;
     private static int ScreenHeight;
     /**
      * Once the stored non-adapter count reaches 300, onCreate forces adapter mode.
      */
     private static final int maxNotAdapterRetryCount = 300;
     /**广告cookie缓存*/
     private static String AD_COOKIE=null;
     public static String COOKIE=null;
     /**是否登录*/
     public static boolean isLogined = false;
     /**是否为VIP*/
     public static boolean IS_VIP;
     /**VIP过期时间*/
     public static String VIP_ENDTIME;
     /** 用户头像地址，不一定能获取到    **/
     public static String AVATAR_URL;
    /** 用户名，不一定能获取到    **/
     public static String userName;
     public static String UID;
     public static String playlogToken;
     /**当前网络信息*/
     public static NetworkInfos mCurrNetwork = new NetworkInfos();
     /**当前天气信息*/
     public static WeatherInfo mCurrWeather = new WeatherInfo();
     /**
      * Starts true, so the first connected broadcast shows no toast; updateConnect uses it to
      * detect a change from disconnected to connected.
      */
     public static boolean networkConnected = true;
     public static YoukuHTTPD server;
     /**
      * Single listener slot; setConnectivityChangeCallback replaces it, and null clears it.
      */
     private static ConnectivityChangeCallback connectivityChangeCallback = null;

	/**
	 * Returns false when the device model starts with any entry of not_modify_ts_duration_devices,
	 * because indexOf == 0 is a prefix test: entry "M1" matches model "M100". With no config, no
	 * list or an exception it returns true.
	 */
	public static boolean isRoundTSDuration(){
		try{
			if(pdc==null || pdc.not_modify_ts_duration_devices==null){
				return true;
			}
			for(int index=0; index<pdc.not_modify_ts_duration_devices.size(); ++index){
				if(Build.MODEL.indexOf(pdc.not_modify_ts_duration_devices.get(index))==0){
					return false;
				}
			}
		}catch(Exception e){e.printStackTrace();}
		return true;
	}

    /**
     * Each list entry is compared exactly against three forms: "brand|model", "brand|*" and
     * "*|model". For brand A and model B, the entries "A|B", "A|*" and "*|B" all match. The first
     * hit stops the loop, and a null config or list gives false.
     */
    public static boolean isNotModifyTsDevices(){
        boolean ret=false;
        try{
            if(pdc!=null && pdc.not_modify_ts_devices!=null){
                for(int index=0; index<pdc.not_modify_ts_devices.size(); ++index){
                    //品牌、机型不需要替换索引数据
                    if((Build.BRAND+"|"+Build.MODEL).equals(pdc.not_modify_ts_devices.get(index))){
                        ret=true;
                        break;
                    }else if((Build.BRAND+"|*").equals(pdc.not_modify_ts_devices.get(index))){
                        ret=true;
                        break;
                    }else if(("*|"+Build.MODEL).equals(pdc.not_modify_ts_devices.get(index))){
                        ret=true;
                        break;
                    }
                }
            }
        }catch(Exception e){e.printStackTrace();}
        Log.e(TAG,"!!==!! isNotModifyTsDevices:"+ret);
        return ret;
    }

    /**
     * Both flags default to true while pdc is null, which covers the time before the config
     * request completes and after it fails.
     */
    public static boolean isUseUmengStat(){
        return pdc==null ? true:pdc.umeng_stat;
    }

    public static boolean isUseYkStat(){
		return pdc==null ? true:pdc.yk_stat;
	}

	/**
	 * AnalyticsAgent tracking also requires adapter mode, unlike isUseYkStat alone.
	 */
	public static boolean isUseYoukuStat(){
		return isAdapter && isUseYkStat();
	}

	/**
	 * Written only by the callbacks of excuteGetProxyConfigTask, which run after onCreate returns,
	 * so readers must handle null.
	 */
	public static ProxyDevicesConfig pdc;
	
	/**
	 * Sends an asynchronous request for the app config JSON with connect and read timeouts of
	 * 5000; onCreate returns before the result arrives.
	 */
	private static final void excuteGetProxyConfigTask(){
		try{
			HttpRequestManager httpRequestTask = new HttpRequestManager<Object>();
	        HttpIntent httpIntent = new HttpIntent(com.youku.lib.AppConfig.getServer(com.youku.lib.AppConfig.useOfficialInterface())+"/download/app_config_ver25.json");
	        httpIntent.putExtra("connect_timeout", 5000);
	        httpIntent.putExtra("read_timeout", 5000);
	        
	        httpRequestTask.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {
	              @Override
	              public void onSuccess(HttpRequestManager httpRequestManager) {
	            	  try{
	            		  Log.e(TAG,"!!!==!!! excuteGetProxyConfigTask onSuccess");
	            		  // A parse failure jumps to the outer catch, which sets pdc to null so
	            		  // every flag reader falls back to its default.
	            		  pdc = JSON.parseObject(httpRequestManager.getDataString(), ProxyDevicesConfig.class);
	            		  String devicesStr = "";
	            		  String noProxyDevicesStr = "";
	            		  try{
	            		  if(pdc != null){
	            			  // Numeric settings override ProxyConfig only when positive, so a
	            			  // field that parses as 0 keeps the existing value.
	            			  if(pdc.io_buffer_size>0){
	            				  ProxyConfig.IO_BUFFER_SIZE=pdc.io_buffer_size;
	            			  }
	            			  if(pdc.socket_timeout>0){
	            				  ProxyConfig.socketTimeout=pdc.socket_timeout;
	            			  }
	            			  if(pdc.conn_timeout>0){
	            				  ProxyConfig.connTimeout=pdc.conn_timeout;
	            			  }
	            			  if(pdc.read_timeout>0){
	            				  ProxyConfig.readTimeout=pdc.read_timeout;
	            			  }
	            			  if(pdc.ts_try_count>0){
	            				  ProxyConfig.tsTryCount=pdc.ts_try_count;
	            			  }
	            			  // The retry sleep is taken only above 500: 300 is ignored, 800 is
	            			  // applied.
	            			  if(pdc.ts_retry_sleep_millisecond>500){
	            				  ProxyConfig.reTrySleepMilliSecond=pdc.ts_retry_sleep_millisecond;
	            			  }
	            			  // Only 0 or 1 are accepted for the keyframe mode; any other value
	            			  // leaves ProxyConfig unchanged.
	            			  if(pdc.m3u8_keyframe==1 || pdc.m3u8_keyframe==0){
	            				  ProxyConfig.m3u8Keyframe=pdc.m3u8_keyframe;
	            			  }
	            			  // Unlike the numeric fields, these four booleans are copied
	            			  // unconditionally, so they follow whatever the parsed config holds.
	            			  ProxyConfig.ignoreADDiscontinuityTag=pdc.ignore_ad_discontinuity_tag;
	            			  ProxyConfig.modifyADTS=pdc.modify_ad_ts;
	            			  ProxyConfig.ignoreDiscontinuityTag=pdc.ignore_discontinuity_tag;
	            			  ProxyConfig.modifyTS=pdc.modify_ts;
                              // Must follow the four assignments above: a device matched by
                              // isNotModifyTsDevices has all four forced back to false, whatever
                              // the config says.
                              if(isNotModifyTsDevices()){
                                  ProxyConfig.ignoreADDiscontinuityTag=false;
                                  ProxyConfig.modifyADTS=false;
                                  ProxyConfig.ignoreDiscontinuityTag=false;
                                  ProxyConfig.modifyTS=false;
                              }
	            			  ProxyConfig.m3u8TransferEncodingChunked=pdc.m3u8_transferencoding_chunked;
	            			  ProxyConfig.usePreLoad = pdc.use_pre_load;
	            			  // isRoundTSDuration reads the static pdc, so it is evaluated only
	            			  // after pdc has been assigned above.
	            			  ProxyConfig.roundTSDuration = isRoundTSDuration();
	            			  ProxyConfig.tsTimeStampOffsetMS=pdc.ts_timestamp_offset_ms;
                              String not_modify_ts_devices_str = "";
                              if(pdc != null && pdc.not_modify_ts_devices!=null){
                                  for(int index=0; index<pdc.not_modify_ts_devices.size(); ++index){
                                      not_modify_ts_devices_str = not_modify_ts_devices_str + pdc.not_modify_ts_devices.get(index) + " ";
                                  }
                                  Log.e(TAG,"!!==!! not_modify_ts_devices:" + not_modify_ts_devices_str);
                              }
	            			  Log.e(TAG,"!!==!! ProxyConfig IO_BUFFER_SIZE: "+ProxyConfig.IO_BUFFER_SIZE+
	            					  " socketTimeout: "+ProxyConfig.socketTimeout+
	            					  " connTimeout: "+ProxyConfig.connTimeout+
	            					  " readTimeout: "+ProxyConfig.readTimeout+
	            					  " tsTryCount: "+ProxyConfig.tsTryCount+" reTrySleepMilliSecond: "+ProxyConfig.reTrySleepMilliSecond+ 
	            					  " m3u8Keyframe: "+ProxyConfig.m3u8Keyframe+
	            					  " hd3_limit: "+pdc.hd3_limit+
	            					  " hide_vip: "+pdc.hide_vip+
	            					  " m3u8TransferEncodingChunked:"+ProxyConfig.m3u8TransferEncodingChunked+
	            			          " usePreLoad:"+ProxyConfig.usePreLoad+
	            			          " ignoreADDiscontinuityTag:"+ProxyConfig.ignoreADDiscontinuityTag+
	            			          " modifyADTS:"+ProxyConfig.modifyADTS+
	            			          " ignoreDiscontinuityTag:"+ProxyConfig.ignoreDiscontinuityTag+
	            			          " modifyTS:"+ProxyConfig.modifyTS+
	            			          " modifyTSDuration:"+ProxyConfig.roundTSDuration+
	            			          " tsTimeStampOffsetMS:"+ProxyConfig.tsTimeStampOffsetMS);
	            		  }
	            		  }catch(Exception e){e.printStackTrace();}
	            		  // The device lists are only joined into strings for logging; nothing
	            		  // here acts on them.
	            		  if(pdc != null && pdc.devices!=null){
		            		  for(int index=0; index<pdc.devices.size(); ++index){
		            			  devicesStr = devicesStr + pdc.devices.get(index) + " | ";
		            		  }
	            		  }
	            		  if(pdc != null && pdc.no_proxy_devices!=null){
		            		  for(int index=0; index<pdc.no_proxy_devices.size(); ++index){
		            			  noProxyDevicesStr = noProxyDevicesStr + pdc.no_proxy_devices.get(index) + " | ";
		            		  }
	            		  }
	            		  Log.e(TAG,"!!!==!!! proxy defconfig: "+((pdc!=null) ? pdc.defconfig : "ProxyDevicesConfig is null"));
	            		  Log.e(TAG,"!!!==!!! proxy devices: "+devicesStr);
	            		  Log.e(TAG,"!!!==!!! proxy no_proxy_devices: "+noProxyDevicesStr);
	            	  }catch(Exception e){
	            		  Log.e(TAG,"!!!==!!! excuteGetProxyConfigTask onSuccess Exception:"+e);
	            		  e.printStackTrace();
	            		  pdc=null;
	            	  }
	              }

	              @Override
	              public void onFailed(String error) {
	            	  Log.e(TAG,"!!!==!!! excuteGetProxyConfigTask onFailed");
	            	  // A failed request also clears any earlier config, returning all readers to
	            	  // their defaults.
	            	  pdc=null;
	              }
	         });
	        
		}catch(Exception e){
			Log.e(TAG,"!!!==!!! excuteGetProxyConfigTask Exception:"+e);
			e.printStackTrace();
		}
	}
	
	public void onLowMemory() {
		Log.e(TAG,"----------LowMemory----------");
		System.gc();
	}
	
	/**
	 * 指定设备默认按适配处理
	 * @return
	 */
	private static boolean isDefaultAdapter(){
        // Returns true for two fixed devices, identified by exact BRAND and MODEL, plus BOARD for
        // the second; any Exception or Error while reading Build values yields false.
        boolean isEVIEO = false;
        try{
            //EVIEO Box
            if(Build.BRAND.equals("Freescale") && Build.MODEL.equals("EVIEO X1")){
                isEVIEO = true;
            }else
                isEVIEO = false;
            if(!isEVIEO && Build.BRAND.equals("android") && Build.MODEL.equals("F900_RTL8188_DEMO") && Build.BOARD.equals("FULL_GS702C")) {
                isEVIEO = true;
            }
        }catch(Exception e){
            e.printStackTrace();
        }catch(Error e){
            e.printStackTrace();
        }
        return isEVIEO;
	}
	
     /**
      * 应用创建调用此方法
      */
     public static void onCreate(Application application){
    	 Log.e(TAG,"!!==!! YoukuTVBaseApplication onCreate");
		 System.setProperty("org.xml.sax.driver", "org.xmlpull.v1.sax2.Driver");
		 // Must come first, because setUserAgentAndAdapter, TVAdapter and every preference helper
		 // read mContext.
		 mContext=application.getApplicationContext();
		 setUserAgentAndAdapter();
		 TVAdapter.initTVAdapter(mContext);
		 // From here on adapter mode can only be switched on: by the stored "isBox" flag, by the
		 // retry count reaching maxNotAdapterRetryCount, or by isDefaultAdapter.
		 isAdapter = isAdapter || getPreferenceBoolean("isBox");
		 if (!isAdapter && getNotAdapterRetryCount() >= maxNotAdapterRetryCount) {
             isAdapter = true;
         }
		 if(isDefaultAdapter()){
			 isAdapter=true;
		 }
		 isMobileOrPad=isAdapter;
		 //根据是否适配切换pid并保存
		 if(!isAdapter){
			User_Agent = User_Agent.replace("HY TV Launcher","HY TV Launcher");
			// Non-adapter devices always get this pid, and it is saved.
			TVAdapter.Wireless_pid = "0dd34e6431923a46";
			savePreference("pid", TVAdapter.Wireless_pid);
		}else {
			// An adapter device still holding the non-adapter pid is switched to the other value
			// and saved; any other pid is left as TVAdapter set it.
			if(TVAdapter.Wireless_pid.equals("0dd34e6431923a46")){
				TVAdapter.Wireless_pid="65f3c131bb72f5e3";
				savePreference("pid", TVAdapter.Wireless_pid);
			}
		}
		// Runs after the pid and versionName are final, since initYoukuForStat logs the pid and
		// getStatisticsParameter receives versionName.
		URLContainer.initServer(TVAdapter.officialServer);
        initVolley(mContext,isDebug);
		BitmapManager.initManager(mContext);
		DeviceInfo.getInfo(mContext);
		initYoukuForStat();
		URLContainer.getStatisticsParameter(versionName);
		getPlaylogToken();
		Log.d("RRR","!!== pid:"+TVAdapter.Wireless_pid+"  isAdapter:"+isAdapter);
		Log.e(TAG,"!!!==!!! call excuteGetProxyConfigTask()");
		// Both network requests started here finish later in their callbacks; exceptions while
		// starting them are caught so onCreate continues.
		try{
			excuteGetProxyConfigTask();
		}catch(Exception e){
			Log.e(TAG,"!!!==!!! call excuteGetProxyConfigTask() Exception: "+e);
			e.printStackTrace();
		}
		
		// Hardware facts are probed only when their preference keys are absent; later runs reuse
		// the stored values.
		saveHardwareInfo();
		
        OpenUDID_manager.sync(mContext);
        // Loads the stored ad cookie, so getADCookie normally returns without reading preferences.
        initADCookie();
		Log.i("yangmao_umeng","MobclickAgent.openActivityDurationTrack(false);");
		MobclickAgent.openActivityDurationTrack(false);
		
		ActiveAndroid.initialize(mContext);
     }
     
     public static void onTerminate(){
    	 ActiveAndroid.dispose();
     }
     
     private static void initVolley(Context context, boolean isDebug){
 		VolleyLog.DEBUG = isDebug;
 	}
     
	private static void setVerName(){
		try {
			versionName = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), PackageManager.GET_META_DATA).versionName;
			Log.d(TAG, "!!!--### versionName: "+versionName);
			//版本号只取前三位
			try{
				if(versionName.toLowerCase().indexOf("beta")!=-1){
					betaVersionName = versionName;
					versionName = versionName.substring(0, versionName.toLowerCase().indexOf("beta"));
				}
				String[] strlist = versionName.split("[.]");
				if(strlist.length>3){
					versionName = strlist[0]+"."+strlist[1]+"."+strlist[2];
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		} catch (PackageManager.NameNotFoundException e) {
			Logger.e("", e);
		}
		Log.d(TAG, "!!!--### versionName: "+versionName);
	}
     
     /**
      * 读取并保存非适配设备的重试计数
      * @return
      */
     public static int getNotAdapterRetryCount(){
    	 int not_adaper_retry_count;
    	 try{
    		 // Reads the stored count (0 if absent) and writes the same value back; any failure
    		 // reports 0, so onCreate does not force adapter mode.
    		 not_adaper_retry_count = getPreferenceInt("not_adaper_retry_count",0);
             putPreferenceInt("not_adaper_retry_count",not_adaper_retry_count);
    	 }catch(Exception e){
    		 e.printStackTrace();
    		 not_adaper_retry_count=0;
    	 }
    	 return not_adaper_retry_count;
     }

     private static void setUserAgentAndAdapter() {
		 setVerName();
    	 // versionName must be final before this string is built, hence setVerName runs first.
    	 User_Agent = "HY TV Launcher;"+versionName+";Android;"+Build.VERSION.RELEASE+";"+Build.MODEL;
    	 try{
    		 int api_level = Build.VERSION.SDK_INT;
    		 DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
    		 // The display is evaluated only on API 8 or above 14; other levels give false, and
    		 // any exception gives true. Width 1920 at 240 dpi passes every test and gives true.
    		 // Width 1280 at 320 dpi fails the middle clause (width not over 1650, dpi not under
    		 // 320) and gives false. Widths up to 1024 are always false.
    		 if(Build.VERSION.SDK_INT>14 || Build.VERSION.SDK_INT==8){
                 isAdapter = (dm.widthPixels > 1024) && ((dm.widthPixels > 1650 || dm.densityDpi < 320) && (dm.widthPixels > 2560 || dm.densityDpi <= 320));
    		 }else{
    			 isAdapter = false;
    		 }
    		 
    	 }catch(Exception e){
    		 isAdapter = true;
    	 }
     }
     
     private static void initYoukuForStat(){
    	 URLContainer.GUID = CommonUnitil.getGUID(mContext);
		 // GDID is set to the same value as GUID.
		 URLContainer.GDID = URLContainer.GUID;
		 Logger.d(TAG, "!!!--### GUID:"+URLContainer.GUID+" pid:"+ TVAdapter.Wireless_pid+" VER_KEY:"+DeviceInfo.VER_KEY+" versionName:"+versionName);
		 if(!isAdapter){
			 Log.d(TAG, "!!!--### not adapter tv");
		 }
     }
     
     public static String getStr(int rid){
    	 String s="";
    	 // Returns "" instead of throwing when mContext is null or the resource lookup fails.
    	 try{
    		 if(mContext!=null){
    			 s=mContext.getString(rid);
    		 }else{
    			 s="";
    		 }
    	 }catch(Exception e){
    		 e.printStackTrace();
    		 s="";
    	 }
    	 return s;
     }
     
     public static boolean getPreferenceBoolean(String key) {
 		return getPreferenceBoolean(key, false);
 	}
     
     /**
      * These readers use the default shared preferences of mContext and depend on onCreate having
      * set it.
      */
     public static boolean getPreferenceBoolean(String key, boolean defaultValue){
 		return PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean(key,defaultValue);
 	}
     
     public static String getPreferenceString(String key) {
 		return getPreferenceString(key, "");
 	}
     
     public static String getPreferenceString(String key, String defValue){
 		return PreferenceManager.getDefaultSharedPreferences(mContext).getString(key, defValue);
 	}
     
     public static int getPreferenceInt(String key) {
 		return getPreferenceInt(key, 0);
 	}
 	
 	public static int getPreferenceInt(String key, int defValue){
 		return PreferenceManager.getDefaultSharedPreferences(mContext).getInt(key, defValue);
 	}
 	
 	/**
 	 * Writers are synchronized on the class and use commit(), which writes before returning, so
 	 * they block the calling thread.
 	 */
 	public static synchronized void putPreferenceString(String key, String value) {
 		PreferenceManager.getDefaultSharedPreferences(mContext).edit().putString(key, value).commit();
 	}
 	
 	public static synchronized void putPreferenceBoolean(String key, Boolean value) {
 		PreferenceManager.getDefaultSharedPreferences(mContext).edit().putBoolean(key, value).commit();
 	}
 	
 	public static synchronized void putPreferenceInt(String key, int value) {
 		PreferenceManager.getDefaultSharedPreferences(mContext).edit().putInt(key, value).commit();
 	}
 	
 	public static boolean preferenceContains(String key){
 		return PreferenceManager.getDefaultSharedPreferences(mContext).contains(key);
 	}
 	
 	public static synchronized void putPreferenceLong(String key, long value) {
 		PreferenceManager.getDefaultSharedPreferences(mContext).edit().putLong(key, value).commit();
 	}
 	
	public static Long getPreferenceLong(String key,Long defValue){
		return PreferenceManager.getDefaultSharedPreferences(mContext).getLong(key, defValue);
	}

	public static void getPlaylogToken() {
		HttpIntent httpIntent = new HttpIntent(URLContainer.getPlayLogTokenUrl());
		IHttpRequest httpRequest = new HttpRequestManager();
		// Expects a body shaped like {"data":{"token":...}}. An empty body, a missing or
		// non-object data field, or any parse error is swallowed, and playlogToken keeps its
		// previous value; request failures are ignored as well.
		httpRequest.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {
			@Override
			public void onSuccess(HttpRequestManager httpRequestManager) {
				String dataStr = httpRequestManager.getDataString();
				Logger.d(TAG,"getPlaylogToken dataStr length="+(dataStr==null ? 0 : dataStr.length()));
				if(!TextUtils.isEmpty(dataStr)){
					try {
						JSONObject jsonObject = new JSONObject(dataStr);
						JSONObject object = (JSONObject) jsonObject.get("data");
						playlogToken = object.getString("token");
						Logger.d(TAG,"getPlaylogToken playlogToken received");
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			@Override
			public void onFailed(String error) {
			}
		});
	}
	
     public static synchronized void savePreference(String key, String value) {
         // Writes to the same key space as putPreferenceString; saveADCookie uses this to store
         // the cookie.
         PreferenceManager.getDefaultSharedPreferences(mContext).edit().putString(key, value).commit();
     }
     
     public static synchronized void savePreference(String key, Boolean value) {
         PreferenceManager.getDefaultSharedPreferences(mContext).edit().putBoolean(key, value).commit();
     }

     public static void exit(Activity context) {
		exitNotSendTrackEventExit(context);
     }

     public static void exitNotSendTrackEventExit(Activity context) {
     	// Order matters: statistics are flushed before the activity finishes and the process is
     	// killed, because nothing runs after killProcess.
     	saveKillUmengStatData();
     	saveKillYoukuStatData();
     	context.finish();
    	android.os.Process.killProcess(android.os.Process.myPid());
     }
     
     
 	public static void smallScreenMobileExit(Activity context){
 		// Skips both statistics flushes that exitNotSendTrackEventExit performs.
 		context.finish();
 		android.os.Process.killProcess(android.os.Process.myPid());
 	}
 	
     private static void saveKillUmengStatData(){
         try{
             // MobclickAgent is flushed only outside debug mode, on adapter devices, and with
             // Umeng stats enabled by the config.
             if(isAdapter && !isDebug && isUseUmengStat()){
                 //umeng sdk on kill
                 if(mContext!=null){
                     MobclickAgent.onKillProcess(mContext);
                 }
             }
         }catch(Exception e){e.printStackTrace();}
     }
    
     private static void saveKillYoukuStatData(){
         try{
        	 if(isUseYoukuStat()){
        		 AnalyticsAgent.onKillProcess(mContext,getUserId());
        	 }
         }catch(Exception e){e.printStackTrace();}
     }
     
     public static void updateConnect(Context mContext, Intent intenter) {
		// The connected toast appears only when changing from disconnected, while the no-network
		// toast repeats on every call without a network; the callback fires on every call in
		// either state.
		if (mContext == null) {
			return;
		}
		ConnectivityManager mConnMgr = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (mConnMgr == null) {
			return;
		}
		NetworkInfo aActiveInfo = mConnMgr.getActiveNetworkInfo(); // 获取活动网络连接信息
		if (aActiveInfo != null) {// 网络连接
			if(!networkConnected){
				Toast.makeText(mContext,
						"网络已连接", Toast.LENGTH_LONG).show();
			}
			networkConnected = true;
            if(connectivityChangeCallback != null) {
                connectivityChangeCallback.connect();
            }
		} else { // 无网络连接
			networkConnected = false;
			Logger.d(TAG,"没有可用的网络");
			Toast.makeText(mContext, "没有可用的网络",
					Toast.LENGTH_LONG).show();
            if(connectivityChangeCallback != null) {
                connectivityChangeCallback.disconnect();
            }

		}
	}

    public interface ConnectivityChangeCallback {
        void connect();
        void disconnect();
    }

    public static void setConnectivityChangeCallback(ConnectivityChangeCallback callback) {
        connectivityChangeCallback = callback;
    }

    public static String getUserId(){
    	// Returns the normalized user name only when logged in, otherwise an empty string; every
    	// AnalyticsAgent call here passes this as the user.
    	return isLogined?YoukuUtil.normalizeString(userName):"";
    }
    /**
     * 统计事件，key做畸形检查
     * @param mContext
     * @param event
     * @param key
     */
	public static void umengStat(Context mContext,String event,String key) {
        try {

        	Logger.d(TAG, "!!!--### umengStat: "+event+" : "+key+" isDebug:"+isDebug+" isAdapter:"+isAdapter);
	 		// MobclickAgent receives the event only outside debug mode, in adapter mode and with
	 		// Umeng stats enabled. AnalyticsAgent receives it independently when isUseYoukuStat
	 		// holds. Only MobclickAgent gets the validated key; AnalyticsAgent gets the raw one.
	 		if(!isDebug && isAdapter && isUseUmengStat()){
    	    	MobclickAgent.onEvent(mContext, event,getValidateString(key));
    	    }
    	    if(isUseYoukuStat()){
    	    	AnalyticsAgent.trackCustomEvent(mContext, event, PAGE_NAME, key,getUserId());
    	    }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
	public static void umengStat(Context mContext,String event,HashMap<String, String> keyValue) {
        try {
            Iterator<Map.Entry<String, String>> iter = keyValue.entrySet().iterator();
            String log = "!!!--### umengStat: "+event+" ";
            while (iter.hasNext()) {
                Map.Entry<String, String> entry = iter.next();
                String key = entry.getKey();
                String val = entry.getValue();
                log += "  "+key+":"+val+" ";
                // Null or blank values are replaced in the caller's own map with "NullString";
                // replacing an existing key's value does not disturb the iteration, and both back
                // ends then see the replaced values.
                if(val == null || val.trim().equals("")){
                	keyValue.put(key, getValidateString(val));
                }
            }
         	Logger.d(TAG, log+(" isDebug:"+isDebug)+" isAdapter:"+isAdapter);
            if(!isDebug && isAdapter && isUseUmengStat()){
	 			MobclickAgent.onEvent(mContext, event,keyValue);
    	    }
            
    	    if(isUseYoukuStat()){
    	    	AnalyticsAgent.trackExtendCustomEvent(mContext, event,  PAGE_NAME, "", getUserId(),keyValue );
    	    }
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    //自定义时长事件开始
	public static void umengStatBegin(Context mContext,String event,HashMap<String, String> keyValue,String cusParm) {
    	try{
            Iterator<Map.Entry<String, String>> iter = keyValue.entrySet().iterator();
            String log = "!!!--### umengStatBegin: "+event+" ";
            while (iter.hasNext()) {
                Map.Entry<String, String> entry = iter.next();
                String key = entry.getKey();
                String val = entry.getValue();
                log += "  "+key+":"+val+" ";
                if(val == null || val.trim().equals("")){
                	keyValue.put(key, getValidateString(val));
                }
            }
            Logger.d(TAG, log+(" isDebug:"+isDebug)+" isAdapter:"+isAdapter);
            if(!isDebug && isAdapter && isUseUmengStat()){
            	MobclickAgent.onKVEventBegin(mContext, event, keyValue, cusParm);
            }
            
            if(isUseYoukuStat()){
            	// The start time is stored under event concatenated with cusParm: event "play"
            	// with cusParm "42" gives key "play42". umengStatEnd must use the same pair to
            	// find it, and a second begin with the same pair overwrites the first time.
            	sEventMap.put(event+cusParm, System.currentTimeMillis());
            }
    	}catch(Exception e){e.printStackTrace();}
    }
    
    //自定义时长事件结束
    public static void umengStatEnd(Context mContext,String event,String cusParm) {
    	try{
    	    String log = "!!!--### umengStatEnd: "+event+" "+cusParm;
    	    Logger.d(TAG, log+(" isDebug:"+isDebug)+" isAdapter:"+isAdapter);
    	    if(!isDebug && isAdapter && isUseUmengStat()){
    	    	MobclickAgent.onKVEventEnd(mContext, event, cusParm);
    	    }
    	    if(isUseYoukuStat()){
    	    	String token = event+cusParm;
    	    	// Removing the entry pairs each begin with at most one end; the elapsed
    	    	// milliseconds are sent as the "X-duration" value.
    	    	Long startTime = sEventMap.remove(token);
    	    	Long elapseTime = System.currentTimeMillis()-startTime;
    	    	HashMap<String, String> keyValue = new HashMap<String,String>();
            	keyValue.put("X-duration", ""+elapseTime);
    	    	AnalyticsAgent.trackExtendCustomEvent(mContext, event, PAGE_NAME, "",getUserId(), keyValue);
    	    }
    	}catch(Exception e){e.printStackTrace();}
    }
    
    /**
     * 统计指定时长的事件
     * @param mContext
     * @param event_id
     * @param duration
     */
    public static void umengStatDuration(Context mContext,String event_id,String label,long duration) {
    	try{
    		String log = "!!!--### umengStatDuration: "+event_id+" "+label;
    	    Logger.d(TAG, log+(" isDebug:"+isDebug)+" isAdapter:"+isAdapter);
    	    if(!isDebug && isAdapter && isUseUmengStat()){
    	    	MobclickAgent.onEventDuration(mContext, event_id , getValidateString(label) , duration);
    	    }
    	    // Here the caller supplies the duration, so no stored begin time is involved.
    	    if(isUseYoukuStat()){
    	    	HashMap<String, String> keyValue = new HashMap<String,String>();
            	keyValue.put("X-duration", ""+duration);
    	    	AnalyticsAgent.trackExtendCustomEvent(mContext, event_id, PAGE_NAME, label,getUserId(), keyValue);
    	    }
    	}catch(Exception e){e.printStackTrace();}
	}

    /**
     * Maps null, empty, whitespace-only and any case of "null" (after trimming) to "NullString";
     * any other input is returned untrimmed, so " a " stays " a ".
     */
    public static String getValidateString(String str){
		  return (str==null) || str.trim().equals("") || str.trim().equalsIgnoreCase("null") ? "NullString" : str;
	  }
    
 	private static void saveHardwareInfo(){
 		try{
 		//如果neon未保存过，则保存。
 		boolean b = preferenceContains("neon");
 		// Each probe runs only when its key is absent, so results are computed once and kept
 		// across launches; failed memory or frequency probes store "0.0".
 		if(!b){
 			boolean neon = Util.isNeonSupportedFromFile();
 			putPreferenceBoolean("neon", neon);
 		}
 		b = preferenceContains("total_memory");
 		if(!b){
 			String total_mem = "0.0";
 			try{
 				total_mem = String.valueOf(Util.getTotalMemoryFromFile());
 			}catch(Exception e){e.printStackTrace();}
 			putPreferenceString("total_memory", total_mem);
 		}
 		b = preferenceContains("max_freq");
 		if(!b){
 			String max_freq = "0.0";
 			try{
 				max_freq = String.valueOf(Util.getCpuMaxFreqFromFile());
 			}catch(Exception e){e.printStackTrace();}
 			putPreferenceString("max_freq", max_freq);
 		}
 		}catch(Exception e){e.printStackTrace();}
 		catch(Error e){e.printStackTrace();}
 	}
 	
 	//是否支持neon指令
 	public static boolean isNeonSupported(){
 		return getPreferenceBoolean("neon");
 	}
 	
 	//cpu频率
 	public static double getCpuMaxFreq(){
 		//计算最高频率
 		double max_freq = 0.0;
 		try{
            // An absent key reads as "", which fails parsing and yields 0.0.
            max_freq = Double.parseDouble(getPreferenceString("max_freq"));
 		}catch(Exception e){e.printStackTrace();}
 		return max_freq;
 	}
 	
 	//运行内存
 	public static double getTotalMemory(){
 		double mem = 0.0;
 		try{
 			mem = Double.parseDouble(getPreferenceString("total_memory"));
 		}catch(Exception e){e.printStackTrace();}
 		return mem;
 	}
 	
 	/**
 	 * Judge if hd2 Profile is supported
 	 * 是否支持高清画质
 	 * @return
 	 */
 	public static boolean isHD2Supported(){
 		// Requires NEON support, stored memory of at least 800000 and a stored maximum frequency
 		// of at least 1200000, in the units the probes return. For example, memory 1000000 with
 		// frequency 1500000 gives true, while a missing frequency (0.0) gives false.
 		boolean hd2 = isNeonSupported();
 		if(hd2){
 			double mem = getTotalMemory(); //获取机器内存
 			double freq = getCpuMaxFreq(); //获取cpu最大频率，如果没有这个文件则最大频率为0
 			if(mem>=800000.0 && freq>=1200000.0){
 				hd2 = true;
 			}else{
 				hd2 = false;
 			}
 		}else{
 			hd2 = false;
 		}
 		return hd2;
 	}
 	
 	//是否使用uplayer播放
 	public static boolean isUseUPlayer(){
 		boolean use = false;
 		try{
 			// Only devices below API 11 that support NEON use this player.
 			if(android.os.Build.VERSION.SDK_INT < 11 && isNeonSupported()){
 				use = true;
 			}else{
 				use = false;
 			}
 		}catch(Exception e){use = false;}
 		return use;
 	}
 	private static void initADCookie(){
 		// AD_COOKIE is non-null after this call, because the default value is the empty string.
 		AD_COOKIE = PreferenceManager.getDefaultSharedPreferences(mContext).getString(TAG_AD_COOKIE, "");
 	}
 	
 	/***
 	 * 获取cookie信息
 	 * @return String
 	 */
 	public static String getADCookie(){
 		// Reloads from preferences only while the cache is still null.
 		if(AD_COOKIE==null){
 			initADCookie();
 		}
 		return AD_COOKIE==null ? "" : AD_COOKIE;
 	}
 	/**
 	 * 更新缓存中的cookie变量和首选项cookie信息
 	 * @param adCookie
 	 */
 	public static void saveADCookie(String adCookie){
 		// Null or empty input is stored as "", under the same key initADCookie reads, which keeps
 		// AD_COOKIE non-null for the length log below.
 		if(TextUtils.isEmpty(adCookie)){
 			adCookie = "";
 		}
		savePreference("ad_cookie", adCookie);
		AD_COOKIE = adCookie;
		Logger.e(TAG, "!!==!! update cookie, length: " + AD_COOKIE.length());
 	}
 	
 	/**
 	 * 根据手机的分辨率从 dip 的单位 转成为 px
 	 */ 
 	public static int dip2px(float dipValue) { 
 	     // Adds 0.5 before truncating, which rounds to the nearest pixel: 7 dip at density 1.5 is
 	     // 10.5, plus 0.5 gives 11.
 	     final float scale = mContext.getResources().getDisplayMetrics().density; 
 	     return (int) (dipValue * scale + 0.5f); 
 	} 

 	/**
 	* 根据手机的分辨率从 px 的单位 转成为 dp
 	*/ 
 	public static int px2dip(float pxValue) { 
 	     // Same rounding in reverse: 100 px at density 1.5 is 66.67, plus 0.5 gives 67.
 	     final float scale = mContext.getResources().getDisplayMetrics().density; 
 	     return (int) (pxValue / scale + 0.5f); 
 	} 
}
