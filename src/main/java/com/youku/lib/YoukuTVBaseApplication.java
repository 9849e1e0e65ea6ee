/*
 * Application subclass that starts the TV client and keeps its process-wide state in static
 * fields: context, user agent, login data, device flags and a server-fetched ProxyDevicesConfig.
 * onCreate works out the version and user agent, then computes isAdapter from screen metrics, a
 * stored preference, a retry counter and a fixed device list, and picks the pid and app name from
 * it. It then starts analytics and device info, and runs the image profile and play-log token
 * setup only in the process named after the package. The is/get config methods read pdc and use
 * fixed defaults while it is null; excuteGetProxyConfigTask fills pdc and copies its values into
 * ProxyConfig. Stat helpers route events to MobclickAgent, MiStatInterface and AnalyticsAgent
 * depending on isDebug, isAdapter and pdc flags, and the preference helpers need mContext, which
 * is set only in onCreate.
 */
package com.youku.lib;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.baseproject.network.HttpIntent;
import com.baseproject.network.HttpRequestManager;
import com.baseproject.network.IHttpRequest;
import com.baseproject.utils.Profile;
import com.baseproject.utils.Util;
import com.baseproject.volley.toolbox.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.xiaomi.mistatistic.sdk.MiStatInterface;
import com.youku.YKAnTracker.tool.CommonUnitil;
import com.youku.YKAnTracker.tool.Utils;
import com.youku.analytics.AnalyticsAgent;
import com.youku.lib.adapter.TVAdapter;
import com.youku.lib.data.DeviceInfo;
import com.youku.lib.data.Initial;
import com.youku.lib.data.NetworkInfos;
import com.youku.lib.data.PlayHistory;
import com.youku.lib.data.Settings;
import com.youku.lib.data.WeatherInfo;
import com.youku.lib.database.MyConcernsDatabase;
import com.youku.lib.database.MyFavoritesDatabase;
import com.youku.lib.database.PlayHistoryDatabase;
import com.youku.lib.http.URLContainer;
import com.youku.lib.service.PlayHistoryService;
import com.youku.lib.util.YoukuUtil;
import com.youku.lib.vo.ProxyDevicesConfig;
import com.youku.logger.utils.Logger;
import com.youku.m3u8.ProxyConfig;
import com.youku.m3u8.YoukuHTTPD;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;
import org.openudid.OpenUDID_manager;

public class YoukuTVBaseApplication extends Application {
	private static final String TAG = "Youku";
	/** 应用程序  */
	public static String User_Agent=null;
	/** 全局Context */
	public static Context mContext;
	public static Initial mInitial;
	public static YoukuTVBaseApplication sInstance;
	public static YoukuHTTPD server;
	/** 应用版本号  */
	public static String versionName = "1.8.3";
	public static final int API_LEVEL=Build.VERSION.SDK_INT;
	/**
	 * Starts true, is recomputed from screen metrics in setUserAgentAndAdapter, and may then be
	 * forced true in onCreate; it gates MobclickAgent/MiStat reporting and isUseYoukuStat.
	 */
	public static boolean isAdapter=true;
	/**
	 * Forced to false in onCreate whatever the manifest debuggable flag says, so the isDebug
	 * checks in the stat helpers let events through after startup.
	 */
	public static boolean isDebug=false;
	public static boolean isLauncher=false;//是否为桌面(HOME)应用
	public static String betaVersionName=null;
	/**
	 * Copied from isAdapter once onCreate has settled that flag, so the two hold the same value
	 * after startup.
	 */
	public static boolean isMobileOrPad=false;
	
	public static boolean SHOULD_LOG=true;
	public static boolean USE_TEST_INTERFACE=false;

    //统计事件
    private static HashMap<String, Long>sEventMap = new HashMap<String, Long>();

    public static boolean useNewPlayer=true;

	/**
	 * Stays null until initADCookie runs in onCreate; after that it holds the stored value, with
	 * "" when none is stored, so getADCookie reads the preference again only while it is still
	 * null.
	 */
	private static String AD_COOKIE=null;
	public static Activity sActivity;
	public static String APP_NAME = "Youku SmartTV";
	public static boolean isSupport3D = false;
	
	// 用户数据
	public static String UID;		// uid
	/** 用户缓存相关 */
	public static String COOKIE = null;  // cookie
	public static String userName;	// 用户名称
	public static boolean isLogined = false;
	public static boolean IS_VIP;	// 是否 VIP
	
	/**  用户头像 */
	public static String AVATAR_URL;  // 头像Url
	public static String userIdentifyAccount;
	
	public static String desc;

	public static WeatherInfo mCurrWeather = new WeatherInfo();

	/**
	 * Starts true, so updateConnect shows the "connected" toast only after it has first seen no
	 * active network.
	 */
	public static boolean networkConnected=true;
	/**
	* 播放日志token
	*/
	public static String playlogToken;


	/**
	 * Returns 2 until a config has been fetched, then whatever hd3_limit the server sent, with no
	 * range check.
	 */
	public static int getHd3Limit(){
		return pdc ==null? 2 : pdc.hd3_limit;
	}

	public static boolean isHideVip() {
		return pdc ==null? false : pdc.hide_vip;
	}

	/**
	 * Null until excuteGetProxyConfigTask parses a response, and reset to null when that request
	 * or its parsing fails; every getter in this group treats null as "use the built-in default".
	 */
	public static ProxyDevicesConfig pdc = null;
	
	/**
	 * Returns false when Build.MODEL starts with any entry of not_modify_ts_duration_devices
	 * (indexOf == 0 is a prefix test), e.g. entry "ABC" matches model "ABC-100" but not "XABC".
	 * With no config or no list it returns true.
	 */
	public static boolean isRoundTSDuration(){
		try {
			if(pdc!=null&&pdc.not_modify_ts_duration_devices!=null){
				for (int i = 0; i < pdc.not_modify_ts_duration_devices.size(); i++) {
					if(Build.MODEL.indexOf(pdc.not_modify_ts_duration_devices.get(i)) == 0){
						return false;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * Each entry is compared exactly against three patterns built from this device: "BRAND|MODEL",
	 * "BRAND|*" and "*|MODEL". For brand "acme" and model "X1", the entries "acme|X1", "acme|*"
	 * and "*|X1" all match. A null entry simply fails the equals test.
	 */
	public static boolean isNotModifyTsDevices(){
		boolean b = false;
		try {
			if(pdc!=null&&pdc.not_modify_ts_devices!=null){
				for (int i = 0; i < pdc.not_modify_ts_devices.size(); i++) {
					if((Build.BRAND+"|"+Build.MODEL).equals(pdc.not_modify_ts_devices.get(i))){
						b = true;
						break;
					}
					if((Build.BRAND+"|"+"*").equals(pdc.not_modify_ts_devices.get(i))){
						b = true;
						break;
					}
					if(("*"+"|"+Build.MODEL).equals(pdc.not_modify_ts_devices.get(i))){
						b = true;
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Logger.e("Youku", "!!==!! isNotModifyTsDevices:" + b);
		return b;
	}
	
	/**
	 * With no config the proxy is used. With defconfig true it is used unless the model starts
	 * with an entry in no_proxy_devices; with defconfig false it is used only if the model starts
	 * with an entry in devices.
	 */
	public static boolean isUsePlayerProxy(){
		boolean b = false;
		if (pdc == null) {
			b = true;
		} else {
			if (pdc.defconfig) {
				b = true;
				if (pdc.no_proxy_devices != null) {
					for (int i = 0; i < pdc.no_proxy_devices.size(); i++) {
						if (Build.MODEL.indexOf(pdc.no_proxy_devices.get(i)) == 0) {
							b = false;
							break;
						}
					}
				}
			} else {
				b = false;
				if (pdc.devices != null) {
					for (int i = 0; i < pdc.devices.size(); i++) {
						if (Build.MODEL.indexOf(pdc.devices.get(i)) == 0) {
							b = true;
							break;
						}
					}
				}
			}
		}
		return b;
	}

	public static boolean isUseUmengStat(){
		return  pdc==null? true : pdc.umeng_stat;
	}

	public static boolean isUseYkStat(){
		return  pdc==null? true : pdc.yk_stat;
	}

	/**
	 * Requires both isAdapter and the yk_stat flag, so this result depends on onCreate having
	 * settled isAdapter first.
	 */
	public static boolean isUseYoukuStat(){
		return isAdapter && isUseYkStat();
	}
	

	/**
	 * cdn_stat_seed works as a sampling divisor: 0 turns reporting off, 1 turns it on, and a
	 * larger value n reports when nextInt(n) returns 1, i.e. roughly one call in n (seed 10 gives
	 * about 10%). A new Random is drawn on every call.
	 */
	public static boolean isUseCdnStat(){
		boolean b = true;
		  if (pdc != null) {
		   if (pdc.cdn_stat_seed == 0) {
		    b = false;
		   } else if (pdc.cdn_stat_seed == 1) {
		    b = true;
		   } else {
		    Random random = new Random();
		    int n = random.nextInt(pdc.cdn_stat_seed);
		    if (n == 1){
		     b = true;
		    } else {
		     b = false;
		    }
		   }
		  }
		  return b;
	}
	
	public static boolean isUsePlayListM3u8(){
		return  pdc==null? true : pdc.playlist_m3u8;
	}

	public static int getPlayTimeOutSeconds(){
		// Falls back to 60 and 10 when no config has been fetched; the server values replace these
		// without any bounds check.
		return pdc == null ? 60 : pdc.play_time_out;
	}
	public static int getUploadInterval(){
		return pdc == null ? 10 : pdc.debug_log_interval;
	}
	public static boolean isDebugUploadLog(){
		// Turns on debug log upload only when this device's GUID, set in initYoukuForStat, appears
		// in debug_log_devices.
		return pdc == null ? false : pdc.debug_log_devices!= null && pdc.debug_log_devices.contains(URLContainer.GUID);
	}
	/**
	 * Null becomes "" so that callers can append "&key=" safely; if encoding throws, the original
	 * unencoded string is returned.
	 */
	private static String getUtf8EnCodeString(String s){
		if(s==null){
			s="";
		} else {
			try {
				s=java.net.URLEncoder.encode(s, "utf-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return s;
	}
	/**
	 * Fire-and-forget POST to the same collect endpoint that excuteCdnStat uses; the form starts
	 * with URLContainer.statistic, so that must already be built (onCreate calls
	 * getStatisticsParameter). The callbacks only log.
	 */
	public static void excuteInvalidateM3u8Stat(String InvalidateM3u8,int targetDuration){
		String url=AppConfig.getServer(AppConfig.useOfficialInterface())+"/xl/xl_play_opti_collect";
		String postParam = URLContainer.statistic+"&InvalidateM3u8="+getUtf8EnCodeString(InvalidateM3u8)+"&targetDuration="+targetDuration;

		try {
			HttpRequestManager httpRequestTask = new HttpRequestManager();
			HttpIntent httpIntent=new HttpIntent(url,"POST");
			
			
			Logger.e("Youku", "!!==!! excuteInvalidateM3u8 url:  " + url);

			httpIntent.putExtra("connect_timeout", 5000);
			httpIntent.putExtra("read_timeout", 5000);
			httpIntent.putExtra("post_param",postParam);
			httpRequestTask.setUseEtagCache(false);
			httpRequestTask.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {
				
				@Override
				public void onSuccess(HttpRequestManager request) {
					try {
						Logger.e("Youku", "!!==!! excuteInvalidateM3u8Stat onSuccess");
					} catch (Exception e) {
						Logger.e("Youku", "!!==!! excuteInvalidateM3u8Stat onSuccess Exception:" + e);
						e.printStackTrace();
					}
				}
				
				@Override
				public void onFailed(String failReason) {
					Logger.e("Youku", "!!==!! excuteInvalidateM3u8Stat onFailed: " + failReason);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds one URL-encoded form from the playback fields plus device model and brand and POSTs
	 * it with 5 s connect and read timeouts. Each string argument may be null and is then sent as
	 * an empty value.
	 */
	public static void excutePlayStat(String sid,String vid,String q,String netspd,String vps,String sekc,String vlod,String tout,String err,String endc,String server,String notYoukuCdnResponseServer,String dt){
		try {
			String url=AppConfig.getServer(AppConfig.useOfficialInterface())+"/xl/xl_play_log";
			String postParam = URLContainer.statistic+"&sid="+getUtf8EnCodeString(sid)+"&vid="+getUtf8EnCodeString(vid)+"&q="+getUtf8EnCodeString(q)+"&netspd="+getUtf8EnCodeString(netspd)+"&vps="+getUtf8EnCodeString(vps)+"&sekc="+getUtf8EnCodeString(sekc)+"&vlod="+getUtf8EnCodeString(vlod)+"&tout="+getUtf8EnCodeString(tout)+"&err="+getUtf8EnCodeString(err)+"&endc="+getUtf8EnCodeString(endc)+"&srv="+getUtf8EnCodeString(server)+"&noyksrv="+getUtf8EnCodeString(notYoukuCdnResponseServer)+"&dt="+getUtf8EnCodeString(dt)+
					"&md="+YoukuUtil.URLEncoder(getUtf8EnCodeString(Build.MODEL))+
					"&bd="+YoukuUtil.URLEncoder(getUtf8EnCodeString(Build.BRAND))
					;
			HttpRequestManager httpRequestTask = new HttpRequestManager();
			HttpIntent httpIntent=new HttpIntent(url,"POST");
			
			
			Logger.e("Youku", "!!==!! excutePlayStat url:  " + url);
			Logger.e("Youku", "!!==!! excutePlayStat param:  " + postParam);

			httpIntent.putExtra("connect_timeout", 5000);
			httpIntent.putExtra("read_timeout", 5000);
			httpIntent.putExtra("post_param",postParam);
			httpRequestTask.setUseEtagCache(false);
			httpRequestTask.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {
				
				@Override
				public void onSuccess(HttpRequestManager request) {
					try {
						Logger.e("Youku", "!!==!! excutePlayStat onSuccess");
					} catch (Exception e) {
						Logger.e("Youku", "!!==!! excutePlayStat onSuccess Exception:" + e);
						e.printStackTrace();
					}
				}
				
				@Override
				public void onFailed(String failReason) {
					Logger.e("Youku", "!!==!! excutePlayStat onFailed: " + failReason);
				}
			});
		} catch (Exception ee) {
			Logger.e("Youku", "!!!==!!! excuteGetProxyConfigTask Exception:" + ee);
			ee.printStackTrace();
		}
	}
	/**
	 * Reports one CDN segment download. The exception class name and message go into the form, so
	 * e must not be null: a null e throws inside the try, and that throw is only logged.
	 */
	public static void excuteCdnStat(Exception e,int resp_code,String cdn_ip,String vid,String sid,int ts,String q,int seg_no,int seg_count,int downloaded_seg_count,int averAgeSpeed,int currentSpeed,int content_length,int downloaded_length,String cdn_url,String server,String notYoukuCdnResponseServer ){
		float progress=0;
		// Percentage of the segment downloaded, guarded against division by zero: 512 of 2048
		// bytes gives 25.00, and content_length 0 leaves it at 0 and sends "0.00".
		if(content_length>0){
			progress=downloaded_length * 100.0f / content_length;	
		}
		
		try {
			String url=AppConfig.getServer(AppConfig.useOfficialInterface())+"/xl/xl_play_opti_collect";
			String postParam = URLContainer.statistic+"&rc="+resp_code+"&cip="+getUtf8EnCodeString(cdn_ip)+"&vid="+getUtf8EnCodeString(vid)+"&sid="+getUtf8EnCodeString(sid)+"&ts="+ts+"&q="+getUtf8EnCodeString(q)+"&e="+getUtf8EnCodeString(e.getClass().getName())+"&em="+getUtf8EnCodeString(e.getMessage())+"&abw="+averAgeSpeed+"&cbw="+currentSpeed+"&sn="+seg_no+"&snc="+seg_count
					+"&dsc="+downloaded_seg_count+"&cl="+content_length+"&dl="+downloaded_length+"&ps="+getUtf8EnCodeString(String.format(Locale.US, "%.2f", progress))+
					"&md="+getUtf8EnCodeString(Build.MODEL)+
					"&bd="+getUtf8EnCodeString(Build.BRAND)+
					"&curl="+getUtf8EnCodeString(cdn_url)+"&srv="+getUtf8EnCodeString(server)+"&noyksrv="+getUtf8EnCodeString(notYoukuCdnResponseServer)
					;
			HttpRequestManager httpRequestTask = new HttpRequestManager();
			HttpIntent httpIntent=new HttpIntent(url,"POST");
			
			
			Logger.e("Youku", "!!==!! excuteCdnStat url:  " + url);
			Logger.e("Youku", "!!==!! excuteCdnStat param:  " + postParam);

			httpIntent.putExtra("connect_timeout", 5000);
			httpIntent.putExtra("read_timeout", 5000);
			httpIntent.putExtra("post_param",postParam);
			httpRequestTask.setUseEtagCache(false);
			httpRequestTask.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {
				
				@Override
				public void onSuccess(HttpRequestManager request) {
					try {
						Logger.e("Youku", "!!==!! excuteCdnStat onSuccess");
					} catch (Exception e) {
						Logger.e("Youku", "!!==!! excuteCdnStat onSuccess Exception:" + e);
						e.printStackTrace();
					}
				}
				
				@Override
				public void onFailed(String failReason) {
					Logger.e("Youku", "!!==!! excuteCdnStat onFailed: " + failReason);
				}
			});
		} catch (Exception ee) {
			Logger.e("Youku", "!!!==!!! excuteGetProxyConfigTask Exception:" + ee);
			ee.printStackTrace();
		}
	}

	/**
	 * Switches image decoding to a lighter mode on low-memory devices. maxMem is the VM heap limit
	 * in MB; totalMem is the stored total_memory value divided by 1024, and it is 0 when
	 * saveHardwareInfo has not stored one.
	 */
	private static void setCompressPic(ProxyDevicesConfig pdc){
		if(pdc!=null){
			long maxMem=0;
			long totalMem=0;
			try {
				maxMem=Runtime.getRuntime().maxMemory()/(1024 * 1024);
			} catch (Exception e) {
				e.printStackTrace();
			}catch(Error e){
				e.printStackTrace();
			}
			try {
				totalMem=(long)(getTotalMemory() / 1024d);
			} catch (Exception e) {
				e.printStackTrace();
			}catch(Error e){
				e.printStackTrace();
			}
			Logger.d("Youku", "!!==!! maxMem:"+maxMem+"MB totalMem:"+totalMem+"MB low_mem_is_use_compress_ratio:"+pdc.low_mem_is_use_compress_ratio+" low_mem_pic_compress_ratio:"+pdc.low_mem_pic_compress_ratio);
			try {
				// Qualifies with a heap of at most 72 MB, a totalMem above 100 and at most 550, or
				// one of two named model/OS pairs. A zero reading from either probe never
				// qualifies on that test alone.
				if((maxMem>0&&maxMem<=72) || (totalMem>100&&totalMem<=550)
						|| (Build.MODEL.equals("长虹智能电视") && Build.VERSION.RELEASE.equals("4.0.4"))
						|| (Build.MODEL.equals("Generic Android on mt5396") && Build.VERSION.RELEASE.equals("2.2"))) {
					Logger.d("Youku", "!!==!! use pic compress maxMem:"+maxMem+"MB totalMem:"+totalMem+"MB");
					// The server chooses between a fixed compress ratio and halving the decode
					// sample size; only one of the two is applied.
					if(pdc.low_mem_is_use_compress_ratio){
						Profile.setCompressRatio(pdc.low_mem_pic_compress_ratio);
					} else {
						Profile.setSampleSize(2);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}catch(Error e){
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * GETs the proxy device config for this device's BTYPE and BRAND; the t parameter is the
	 * current time, so every request URL is different. On success pdc is replaced and its values
	 * are pushed into the static ProxyConfig fields used by the m3u8 proxy.
	 */
	public static void excuteGetProxyConfigTask(){
		try {
			HttpRequestManager httpRequestTask = new HttpRequestManager();
			HttpIntent httpIntent=new HttpIntent(AppConfig.getServer(AppConfig.useOfficialInterface())+"/clientconfig/proxydevices/?t="+System.currentTimeMillis()+"&btype="+URLEncoder.encode(DeviceInfo.BTYPE)+"&brand="+URLEncoder.encode(DeviceInfo.BRAND));
			httpIntent.putExtra("connect_timeout", 5000);
			httpIntent.putExtra("read_timeout", 5000);
			httpRequestTask.setUseEtagCache(false);
			httpRequestTask.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {
				
				@Override
				public void onSuccess(HttpRequestManager request) {
					try {
						Logger.e("Youku", "!!!==!!! excuteGetProxyConfigTask onSuccess");
						// If parsing throws, the outer catch sets pdc to null and calls onfail. If
						// the body parses to null, onSucc is still called and every getter keeps
						// its defaults.
						pdc = JSON.parseObject(request.getDataString(),
								ProxyDevicesConfig.class);
						// The listener runs before the ProxyConfig fields below are updated, so
						// inside onSucc it sees the new pdc but the old ProxyConfig values.
						if (initConfigCallBack != null) {
							initConfigCallBack.onSucc();
						}
						String devicesStr="";
						String noProxyDevicesStr="";
						try {
							if(pdc!=null){
								// Numeric settings replace the ProxyConfig defaults only when
								// positive, so a missing or zero field in the JSON keeps the
								// built-in value.
								if (pdc.io_buffer_size > 0) {
									ProxyConfig.IO_BUFFER_SIZE = pdc.io_buffer_size;
								}
								if (pdc.socket_timeout > 0) {
									ProxyConfig.socketTimeout = pdc.socket_timeout;
								}
								if (pdc.conn_timeout > 0) {
									ProxyConfig.connTimeout = pdc.conn_timeout;
								}
								if (pdc.read_timeout > 0) {
									ProxyConfig.readTimeout = pdc.read_timeout;
								}
								if (pdc.ts_try_count > 0) {
									ProxyConfig.tsTryCount = pdc.ts_try_count;
								}
								if (pdc.ts_retry_sleep_millisecond > 0) {
									ProxyConfig.reTrySleepMilliSecond = pdc.ts_retry_sleep_millisecond;
								}
								// m3u8_keyframe is taken only when it is 0 or 1; any other value
								// keeps the current setting.
								if (pdc.m3u8_keyframe==1 || pdc.m3u8_keyframe==0) {
									ProxyConfig.m3u8Keyframe = pdc.m3u8_keyframe;
								}
								// These four booleans are copied as sent and then forced off for
								// devices matched by isNotModifyTsDevices, so that override has to
								// come after these assignments.
								ProxyConfig.ignoreADDiscontinuityTag=pdc.ignore_ad_discontinuity_tag;
								ProxyConfig.modifyADTS=pdc.modify_ad_ts;
								ProxyConfig.ignoreDiscontinuityTag=pdc.ignore_discontinuity_tag;
								ProxyConfig.modifyTS=pdc.modify_ts;
								
								if(isNotModifyTsDevices()){
									ProxyConfig.ignoreADDiscontinuityTag=false;
									ProxyConfig.modifyADTS=false;
									ProxyConfig.ignoreDiscontinuityTag=false;
									ProxyConfig.modifyTS=false;
								}
								
								ProxyConfig.m3u8TransferEncodingChunked=pdc.m3u8_transferencoding_chunked;
								ProxyConfig.usePreLoad=pdc.use_pre_load;
								// roundTSDuration is derived from
								// pdc.not_modify_ts_duration_devices by isRoundTSDuration, which
								// must run after pdc has been assigned above.
								ProxyConfig.roundTSDuration=isRoundTSDuration();
								ProxyConfig.tsTimeStampOffsetMS=pdc.ts_timestamp_offset_ms;
								ProxyConfig.canModifyCDN=pdc.modify_cdn;
								ProxyConfig.useDispatchMessageSendSTART=pdc.use_dispatchmessage_send_start;
								ProxyConfig.maxRedirectCount=pdc.max_redirect_count;

								// setCompressPic reads the stored total_memory preference, so on a
								// first run before saveHardwareInfo has stored it, the memory band
								// test sees 0.
								setCompressPic(pdc);
								String not_modify_ts_devices_str="";
								
								if(pdc!=null&&pdc.not_modify_ts_devices!=null){
									for (int i = 0; i < pdc.not_modify_ts_devices.size(); i++) {
										not_modify_ts_devices_str+=pdc.not_modify_ts_devices.get(i)+" ";
									}
									Logger.e("Youku", "!!==!! not_modify_ts_devices:"+ not_modify_ts_devices_str);
								}
								
								Logger.e("Youku", "!!==!! ProxyConfig IO_BUFFER_SIZE: "
										+ ProxyConfig.IO_BUFFER_SIZE + " socketTimeout: "
										+ ProxyConfig.socketTimeout + " connTimeout: "
										+ ProxyConfig.connTimeout + " readTimeout: "
										+ ProxyConfig.readTimeout + " tsTryCount: "
										+ ProxyConfig.tsTryCount + " reTrySleepMilliSecond: "
										+ ProxyConfig.reTrySleepMilliSecond + " m3u8Keyframe: "
										+ ProxyConfig.m3u8Keyframe
										+ " hd3_limit: " + pdc.hd3_limit
										+ " hide_vip: " + pdc.hide_vip
										+ " m3u8TransferEncodingChunked:"+ProxyConfig.m3u8TransferEncodingChunked
										+ " usePreLoad:"+ProxyConfig.usePreLoad
										+ " ignoreADDiscontinuityTag:"+ProxyConfig.ignoreADDiscontinuityTag
										+ " modifyADTS:"+ProxyConfig.modifyADTS
										+ " ignoreDiscontinuityTag:"+ProxyConfig.ignoreDiscontinuityTag
										+ " modifyTS:"+ProxyConfig.modifyTS										
										+ " modifyTSDuration:"+ProxyConfig.roundTSDuration
										+ " tsTimeStampOffsetMS:"+ProxyConfig.tsTimeStampOffsetMS
										+ " canModifyCDN:"+ProxyConfig.canModifyCDN
										+ " useDispatchMessageSendSTART:"+ProxyConfig.useDispatchMessageSendSTART
										+ " maxRedirectCount:"+ProxyConfig.maxRedirectCount
										);
							}
						} catch (Exception e) {
							// An error while applying settings is only printed; pdc stays set and
							// onSucc has already run, so the device-list logging below still
							// happens.
							e.printStackTrace();
						}
						
						if(pdc!=null&&pdc.devices!=null){
							for (int i = 0; i < pdc.devices.size(); i++) {
								devicesStr+=pdc.devices.get(i)+" | ";
							}
						}
						if(pdc!=null&&pdc.no_proxy_devices!=null){
							for (int i = 0; i < pdc.no_proxy_devices.size(); i++) {
								noProxyDevicesStr+=pdc.no_proxy_devices.get(i)+" | ";
							}
						}
						
						Logger.e("Youku", "!!!==!!! proxy defconfig: "+(pdc!=null?pdc.defconfig:"ProxyDevicesConfig is null"));
						Logger.e("Youku", "!!!==!!! proxy devices: "+devicesStr);
						Logger.e("Youku", "!!!==!!! proxy no_proxy_devices: "+noProxyDevicesStr);
					} catch (Exception e) {
						Logger.e("Youku", "!!!==!!! excuteGetProxyConfigTask onSuccess Exception:" + e);
						e.printStackTrace();
						pdc=null;
						if (initConfigCallBack != null) {
							initConfigCallBack.onfail();
						}
					}
				}
				
				@Override
				public void onFailed(String failReason) {
					Logger.e("Youku", "!!!==!!! excuteGetProxyConfigTask onFailed");
					// Any network failure drops a previously fetched config, so all getters go
					// back to their defaults.
					pdc=null;
					if (initConfigCallBack != null) {
						initConfigCallBack.onfail();
					}
				}
			});
		} catch (Exception e) {
			Logger.e("Youku", "!!!==!!! excuteGetProxyConfigTask Exception:" + e);
			e.printStackTrace();
		}
	}
	
	/***
	 * 判断当前进程是否是程序的主进程
	 */
	public boolean isSameProcess(Context context,String processName) {
		// Finds this process's pid among the running processes and compares its name
		// case-insensitively. If the pid is absent, the list is null, or any call throws, the
		// result is false.
		try{
			int pid = android.os.Process.myPid();
			ActivityManager mActivityManager = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager
					.getRunningAppProcesses()) {
				if (appProcess.pid == pid) {
					if (appProcess.processName.equalsIgnoreCase(processName)) {
						return true;
					} else {
						return false;
					}
				}
			}
		} catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		Logger.e("Youku", "----------LowMemory----------");
	}
	
	/**
	 * True for two fixed brand/model(/board) combinations, which onCreate then always treats as
	 * isAdapter.
	 */
	private boolean isDefaultAdapter(){
		boolean b=false;
		try {
			b = Build.BRAND.equals("Freescale") && Build.MODEL.equals("EVIEO X1");
			if(b==false){
				b = (Build.BRAND.equals("android") && Build.MODEL.equals("F900_RTL8188_DEMO") && Build.BOARD.equals("FULL_GS702C"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}catch(Error e){
			e.printStackTrace();
		}
		return b;
	}
	
	@Override
	public void onCreate() {
		Logger.e("Youku", "!!==!! YoukuTVBaseApplication onCreate");
		super.onCreate();
		// Sets the system SAX driver property to the XmlPull-backed driver before anything else
		// starts.
		java.lang.System.setProperty("org.xml.sax.driver","org.xmlpull.v1.sax2.Driver");
		mContext = getApplicationContext();
		// DeviceInfo.getInfo below reads preferences through the launcher lib, whose own onCreate
		// runs last, so its context is set here already.
		com.youku.launcher.lib.YoukuTVBaseApplication.mContext = mContext;
		
		try {
			// isLauncher is true when any HOME-capable activity belongs to this package; a failure
			// leaves it false.
			isLauncher=isCurrentAppHome(mContext);
		} catch (Exception e) {
			e.printStackTrace();
		}
		boolean isManifestDebug = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
		isDebug=false;
		Logger.d("Youku", "!!==!! onCreate BuildConfig.DEBUG=false");
		Logger.d("Youku", "!!==!! onCreate isManifestDebug="+isManifestDebug);
		Logger.d("Youku", "!!==!! onCreate isDebug="+isDebug);
		Logger.d("Youku", "!!==!! onCreate cacheDir getPath(): "+mContext.getCacheDir().getPath());
		Logger.d("Youku", "!!==!! onCreate cacheDir getAbsolutePath(): "+mContext.getCacheDir().getAbsolutePath());
		
		Log.d("Youku", "!!==!! onCreate BuildConfig.DEBUG=false");
		Log.d("Youku", "!!==!! onCreate isManifestDebug="+isManifestDebug);
		Log.d("Youku", "!!==!! onCreate isDebug="+isDebug);
		// Must run before TVAdapter.initTVAdapter and the isAdapter overrides below, because it
		// sets versionName, User_Agent and the first isAdapter value from screen metrics.
		setUserAgentAndAdapter();
		TVAdapter.initTVAdapter(mContext);

		// Fallback chain, each step only able to turn isAdapter on: the stored "isBox" preference,
		// then a retry count that has reached 300, then the fixed device list. Once any of them
		// sets it true, the later ones change nothing.
		if(!isAdapter){
			isAdapter = getPreferenceBoolean("isBox");
		}
		
		if(!isAdapter && getNotAdapterRetryCount()>=maxNotAdapterRetryCount){
			isAdapter=true;
		}

		if(isDefaultAdapter()){
			isAdapter=true;
		}
		
		isMobileOrPad=isAdapter;
		if(isAdapter==false){
			// For the isAdapter-false path the product prefix in the user agent is swapped, the
			// non-adapter pid is chosen and stored, and the app name changes to match; this has to
			// happen before analytics init, which receives all three.
			User_Agent=User_Agent.replace("Youku SmartTV", "Youku HD");
			TVAdapter.Wireless_pid=mContext.getString(R.string.pid_not_adapter_tv);
			savePreference("pid", TVAdapter.Wireless_pid);
			APP_NAME = "Youku HD";
		} else {
			// Moves back to the TV pid only when the current pid is the non-adapter one, so any
			// other pid chosen by TVAdapter is kept.
			if(TVAdapter.Wireless_pid.equals(getString(R.string.pid_not_adapter_tv))){
				TVAdapter.Wireless_pid=mContext.getString(R.string.tv_pid);
				savePreference("pid", TVAdapter.Wireless_pid);
			}
			APP_NAME = "Youku SmartTV";
		}
		Logger.e("Youku", "!!==!! User-Agent: "+User_Agent);

		Logger.d("Youku", "!!!--### isManifestDebug: " + isManifestDebug
				+ " --- BuildConfig.DEBUG: false"
				+ " --- Youku.isDebug: " + isDebug);
		Logger.d("Youku", "!!!--### User_Agent: " + User_Agent);

		Logger.e("Youku", "!!!--### BRAND:"+Build.BRAND+" MODEL:"+Build.MODEL);
		
		// AnalyticsAgent is initialised only when isUseYoukuStat holds; pdc is normally still null
		// at this point, so that comes down to isAdapter. Test host and debug mode follow
		// useOfficialInterface.
		if(isUseYoukuStat()){
			AnalyticsAgent.init(this, User_Agent, TVAdapter.Wireless_pid, APP_NAME);
			AnalyticsAgent.setTest(!AppConfig.useOfficialInterface());
			AnalyticsAgent.setTestHost(!AppConfig.useOfficialInterface());
			AnalyticsAgent.setDebugMode(!AppConfig.useOfficialInterface());
		}
		// Device info, GUID/GDID and the statistics query string are built in this order;
		// excuteGetProxyConfigTask and the stat POSTs read DeviceInfo and URLContainer.statistic,
		// so they must run after these.
		DeviceInfo.getInfo(this);
		initYoukuForStat();

		URLContainer.getStatisticsParameter(versionName);
		
		getUserInfo();
		
		// Profile, image preload, play-log token and MiStat start only in the process whose name
		// equals the package name; other processes of the app skip them.
		if(isSameProcess(this, getApplicationInfo().packageName)){
			Logger.d("Youku", "!!==!! initConfig--### current process name is " + getApplicationInfo().packageName);
			Logger.e("Youku", "!!==!! initConfig start....");
			initConfig();
			MiStatInterface.initialize(mContext, "YOUR_MI_STAT_APP_ID", "YOUR_MI_STAT_APP_KEY",TVAdapter.Wireless_pid);
			String m_guidId = MiStatInterface.getDeviceID(mContext);
			Logger.d("Youku", "MidevId:" + m_guidId);
		}

        Logger.d("RRR", "!!== pid:" + TVAdapter.Wireless_pid + "  isAdapter:" + isAdapter);
		
		OpenUDID_manager.sync(this);
		
		initADCookie();

		/**launcher初始化处理*/
		com.youku.launcher.lib.YoukuTVBaseApplication.isDebug = isDebug;
		// The launcher library's onCreate runs last so that it sees the final isDebug value and
		// the shared context already set.
		com.youku.launcher.lib.YoukuTVBaseApplication.onCreate(this);
	}
	
	/**
	 * Static, so the listener set through any instance serves every config fetch; it is not
	 * cleared after use.
	 */
	private static InitConfigCallBack initConfigCallBack=null;
	public void setInitConfigCallBack(InitConfigCallBack initConfigCallBack) {
		YoukuTVBaseApplication.initConfigCallBack = initConfigCallBack;
	}

	/**
	 * Profile.initProfile must come before getImageLoader, which is used at once to preload one
	 * image with an empty listener. The token fetch sits in its own try so it still runs when
	 * profile setup throws.
	 */
	public void initConfig(){
		try {
			Profile.initProfile("Youku", User_Agent, mContext);
			saveHardwareInfo();
			
			// 预加载图片
			ImageLoader imgl=Profile.getImageLoader();
			imgl.get(AppConfig.getServer(AppConfig.useOfficialInterface())+"/05150000538FBC226737B3466B0B0093", ImageLoader.getImageListener(null, 0, 0));
			
		} catch (Exception e) {
			e.printStackTrace();
		}catch(Error e){
			e.printStackTrace();
		}
		
		try {
			getPlaylogToken();
		} catch (Exception e) {
			e.printStackTrace();
		}catch(Error e){
			e.printStackTrace();
		}
	}

	private void setVerName(){
		try {
			versionName = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA).versionName;
			Logger.d("Youku", "!!!--### versionName: " + versionName);
			
			try {
				if(versionName.toLowerCase().indexOf("beta")!=-1){
					betaVersionName=versionName;
					versionName=versionName.substring(0,versionName.toLowerCase().indexOf("beta"));
				}
				String []strlist=versionName.split("[.]");
				if(strlist.length>3){
					versionName=strlist[0]+"."+strlist[1]+"."+strlist[2];
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (PackageManager.NameNotFoundException e) {
			Logger.e("", e);	
		}
		Logger.d("Youku", "!!!--### versionName: " + versionName);
	}
	private static final int maxNotAdapterRetryCount=300;
	/**
	 * 获取当前的非适配重试次数
	 */
	public static int getNotAdapterRetryCount(){
		try {
			int not_adaper_retry_count=getPreferenceInt("not_adaper_retry_count", 0);
			putPreferenceInt("not_adaper_retry_count", not_adaper_retry_count);
			return not_adaper_retry_count;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * 获取当前的非适配重试次数加1
	 * @return 返回是当前次数
	 */
	public static int addNotAdapterRetryCount(){
		// Increments and persists the count that onCreate compares against the limit of 300; from
		// 299 this returns 300, and on the next start isAdapter is forced true.
		int not_adaper_retry_count=getNotAdapterRetryCount()+1;
		try {
			putPreferenceInt("not_adaper_retry_count", not_adaper_retry_count);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return not_adaper_retry_count;
	}
	
	private void setUserAgentAndAdapter() {
		setVerName();
		User_Agent = "Youku SmartTV;"+ versionName +";Android;"+Build.VERSION.RELEASE+";"+Build.MODEL;

		try {
			int ver = Build.VERSION.SDK_INT;
		    DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics();
		    String version = "Ver:"+ versionName +" ";
		    version += metrics.widthPixels+"px "+metrics.heightPixels+"px "+metrics.density+" "+metrics.densityDpi+" "+getString(R.string.values_dir)+" API_LEVEL:"+ver;
		    Logger.e("Youku", "!!!--### "+version);
		    
			// Needs API above 14 or exactly 8, a width above 1024, and not a dense small panel: a
			// width up to 1650 at 320 dpi or more, or a width up to 2560 above 320 dpi, fails.
			// E.g. 1920 px at 240 dpi passes, 1600 px at 320 dpi fails.
			if ((Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH || Build.VERSION.SDK_INT == Build.VERSION_CODES.FROYO )
					&& metrics.widthPixels > 1024
					&& (!(metrics.widthPixels <= 1650 && metrics.densityDpi >= DisplayMetrics.DENSITY_XHIGH))
					&& (!(metrics.widthPixels <= 2560 && metrics.densityDpi > DisplayMetrics.DENSITY_XHIGH))
			) {
				isAdapter = true;
			}else{
				isAdapter = false;
			}
		} catch (Exception e) {
			// If reading the metrics or the resource fails, the device is treated as isAdapter
			// rather than falling back to the non-adapter path.
			isAdapter = true;
		}
	}
	
	private void initYoukuForStat() {
		URLContainer.GUID = CommonUnitil.getGUID(mContext);
		URLContainer.GDID = CommonUnitil.getGDID(mContext);
		
		//同步到launcher库的URLContainer
		com.youku.launcher.lib.http.URLContainer.GUID = CommonUnitil.getGUID(mContext);
		com.youku.launcher.lib.http.URLContainer.GDID = CommonUnitil.getGDID(mContext);
		
		Logger.d("Youku", "!!!--### GUID:" + URLContainer.GUID + "  GDID:" + URLContainer.GDID + " pid:"+TVAdapter.Wireless_pid+" VER_KEY:"+DeviceInfo.VER_KEY+" versionName:"+versionName);
		if(isAdapter==false){
			Logger.d("Youku", "!!!--### not adapter tv");
		}
	}

    /* 使用
     * 	例如：
     * 	YoukuTVBaseApplication.getStr(R.string.ss);
     */
    public static String getStr(int rid) {
        String s="";
        try {
        	if(mContext!=null){
        		s=mContext.getString(rid);	
        	}
        } catch (Exception e) {
        	e.printStackTrace();
        }
        return s;
    }
    
	public static boolean getPreferenceBoolean(String key){
		return getPreferenceBoolean(key, false);
	}
	
    public static boolean getPreferenceBoolean(String key,boolean defValue){
	    SharedPreferences sharedPerferences = PreferenceManager.getDefaultSharedPreferences(mContext);
	    return sharedPerferences.getBoolean(key, defValue);
    }
    
	public static String getPreferenceString(String key){
		return getPreferenceString(key, "");
	}
	
    public static String getPreferenceString(String key,String defValue){
	    SharedPreferences sharedPerferences = PreferenceManager.getDefaultSharedPreferences(mContext);
	    return sharedPerferences.getString(key, defValue);
    }
    
	public static int getPreferenceInt(String key){
		return getPreferenceInt(key,0);
	}
	
    public static int getPreferenceInt(String key,int defValue){
	    SharedPreferences sharedPerferences = PreferenceManager.getDefaultSharedPreferences(mContext);
	    return sharedPerferences.getInt(key, defValue);
    }
    
   	public static long getPreferenceLong(String key){
		return getPreferenceLong(key,0L);
	}
   	
	public static long getPreferenceLong(String key,long defValue){
	    SharedPreferences sharedPerferences = PreferenceManager.getDefaultSharedPreferences(mContext);
	    return sharedPerferences.getLong(key, defValue);
    }
	
	/**
	 * These writers use commit, which writes to disk on the calling thread; most are synchronized
	 * on the class, putPreferenceLong is not.
	 */
	public static synchronized void putPreferenceString(String key , String value){
		PreferenceManager.getDefaultSharedPreferences(mContext).edit().putString(key, value).commit();
	}
	
	public static synchronized void putPreferenceBoolean(String key , Boolean value){
		PreferenceManager.getDefaultSharedPreferences(mContext).edit().putBoolean(key, value).commit();
	}
	
	public static synchronized void putPreferenceInt(String key , int value){
		PreferenceManager.getDefaultSharedPreferences(mContext).edit().putInt(key, value).commit();
	}
	public static void putPreferenceLong(String key , long value){
		PreferenceManager.getDefaultSharedPreferences(mContext).edit().putLong(key, value).commit();
	}
	public static boolean preferenceContains(String key){
		return PreferenceManager.getDefaultSharedPreferences(mContext).contains(key);
	}
	
	private static int ScreenWidth=0;
	private static int ScreenHeight=0;
    /**
     * Must be called from an Activity before getScreenWidth, getScreenHeight or getAdpterInt are
     * used; until then both values are 0.
     */
    public static void initScreenWidth(Activity act){
    	DisplayMetrics metrics = new DisplayMetrics();
    	act.getWindowManager().getDefaultDisplay().getMetrics(metrics);
    	ScreenWidth=metrics.widthPixels;
    	ScreenHeight=metrics.heightPixels;
    }
	public static int getScreenWidth(){return ScreenWidth;}
	public static int getScreenHeight(){return ScreenHeight;}
	/**
	 * Scales values designed for 1080 layouts by 2/3 when the width is exactly 1280, e.g. 90
	 * becomes 60; any other width, including 0 before initScreenWidth, returns the value
	 * unchanged.
	 */
	public static int getAdpterInt(int int1080){
		return ScreenWidth==1280?(int)(int1080*2f/3f):int1080;
	}
	
	/**
	 * Other user fields are loaded only when isLogined is stored as true; otherwise they keep
	 * their static defaults.
	 */
	private void getUserInfo(){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
		isLogined=sp.getBoolean("isLogined", false);
		if (isLogined) {
			UID = sp.getString("uid", "");
			userName = sp.getString("userName", "");
			COOKIE = sp.getString("cookie", "");
			IS_VIP = sp.getBoolean("is_vip", false);
			AVATAR_URL = sp.getString("avatar_url", "");
		}
	}
	
	
	/**
	 * Asynchronous: playlogToken stays null until the response arrives with data.token. A
	 * malformed body leaves the old value, and failures are ignored.
	 */
	public static void getPlaylogToken() {
		HttpIntent httpIntent = new HttpIntent(URLContainer.getPlayLogTokenUrl());
		IHttpRequest httpRequest = new HttpRequestManager();
		httpRequest.setUseEtagCache(false);
		httpRequest.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {

			@Override
			public void onSuccess(HttpRequestManager request) {
				String dataStr = request.getDataString();
				Logger.d("Youku", "getPlaylogToken dataStr=" + dataStr);
				if (!TextUtils.isEmpty(dataStr)) {
					try {
						JSONObject json = new JSONObject(dataStr);
						JSONObject data = (JSONObject) json.get("data");
						playlogToken = data.getString("token");
						Logger.d("Youku", "getPlaylogToken playlogToken="+playlogToken);
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (Exception e){
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailed(String failReason) {

			}
		});
	}
	public static synchronized void savePreference(String key , String value){
		PreferenceManager.getDefaultSharedPreferences(mContext).edit().putString(key, value).commit();
	}
	
	public static synchronized void savePreference(String key , Boolean value){
		PreferenceManager.getDefaultSharedPreferences(mContext).edit().putBoolean(key, value).commit();
	}
	
	public static final String ACTION_COOKIE_INVALIDATE = "action_cookie_invalidate";
		
    /** 退出程序 */
 	public static void exit(Activity activity){
		exitNotSendTrackEventExit(activity);
    }
 	
 	/**
 	 * Flushes both stat backends before finishing the activity; exit calls this without sending an
 	 * extra exit event.
 	 */
 	public static void exitNotSendTrackEventExit(Activity activity){
 		saveKillUmengStatData();
 		saveKillYoukuStatData();
 		activity.finish();
 	}
 	
	private static void saveKillUmengStatData(){
		try {
			// Uses the same gate as umengStat, so the session is saved only when events could also
			// have been sent to MobclickAgent.
			if(isAdapter && !isDebug && isUseUmengStat()){
				if(mContext!=null){
					MobclickAgent.onKillProcess(mContext);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private static void saveKillYoukuStatData(){
		try {
			if(isUseYoukuStat()){
				AnalyticsAgent.onKillProcess(mContext,getUserIdNumber());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Replies to a record query by reusing the incoming intent with a new action. point is the
	 * saved position, or 0 when 60 or fewer units remain: duration 1800 with point 1750 sends 0,
	 * with point 1000 sends 1000.
	 */
	public static void checkRecord(Application app, Intent intent) {
        try {
            String vid = intent.getStringExtra("vid");
            PlayHistory ph = new PlayHistoryService(app.getApplicationContext()).getHistoryByvideoid(vid);
            intent.setAction("CHECK_RECORD_RESPONSE");
            if (ph != null) {
            	intent.putExtra("point", Integer.valueOf(ph.getDuration()) - ph.getPoint() > 60 ? ph.getPoint() : 0);
            }
            // The reply goes out even when no history exists, just without a point extra; if
            // anything throws first, no broadcast is sent at all.
            app.sendBroadcast(intent);
        } catch (Exception e) {
        }
    }

/** 网络连接信息 */
public static NetworkInfos mCurrNetwork = new NetworkInfos();

/** 更新网络连接状态，提示并回调连接变化 */
public static void updateConnect(Context mContext, Intent intenter){
	// The "connected" toast appears only on a change from disconnected, while the "no network"
	// toast and disconnect callback fire on every call without a network.
	if (mContext != null) {
		NetworkInfo aActiveInfo;
		ConnectivityManager mConnMgr = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (mConnMgr != null) {
			aActiveInfo = mConnMgr.getActiveNetworkInfo();
			// 是否有可用的网络
			if (aActiveInfo != null) {
				if (networkConnected == false) {
					Toast.makeText(mContext, "网络已连接", Toast.LENGTH_LONG).show();
				}
				networkConnected=true;
				if(connectivityChangeCallback!=null)connectivityChangeCallback.connect();
			} else {
				networkConnected=false;
				Logger.d("Youku", "没有可用的网络");
				Toast.makeText(mContext, "没有可用的网络", Toast.LENGTH_LONG).show();
				if(connectivityChangeCallback!=null)connectivityChangeCallback.disconnect();
			}
		}
			
	}
}

public interface ConnectivityChangeCallback{
	public void disconnect();
	public void connect();
}
/**
 * Only one listener is kept; setting a new one replaces the old, and null turns callbacks off.
 */
private static ConnectivityChangeCallback connectivityChangeCallback=null;
public static void setConnectivityChangeCallback(ConnectivityChangeCallback callback){
	connectivityChangeCallback=callback;
}
	
	public static String getUserIdNumber(){
		// Not logged in gives "", which AnalyticsAgent receives as the user id.
		return isLogined ? Utils.useridString2UseridNumber(UID) : "";
	}

	public static String getUserName(){
		return isLogined ? YoukuUtil.normalizeString(userName) : "";
	}

	/**
	 * MobclickAgent and MiStat get the event only when not in debug, isAdapter is true and
	 * umeng_stat allows it; AnalyticsAgent is gated separately by isUseYoukuStat, so either side
	 * can report without the other.
	 */
	public static void umengStat(Context context, String event, String lable) {
		try {
			Logger.d("Youku", "!!!--### umengStat: " + event + " : " + lable + " isDebug:" + isDebug + " isAdapter:" + isAdapter);
			
			if (isDebug == false && isAdapter == true) {
				if(isUseUmengStat()){		
					MobclickAgent.onEvent(context, event, getValidateString(lable));
					MiStatInterface.recordCountEvent(event, lable);
				}
			}
			if(isUseYoukuStat()){		
				AnalyticsAgent.trackCustomEvent(context, event, PAGE_NAME, lable, getUserIdNumber());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * @param contain 必须是有效的 KEY-VALUE，否则得不到统计结果。
	 */
	public static void umengStat(Context context, String event, HashMap<String, String> contain) {
		try {
			String d = "!!!--### umengStat: " + event + " ";
			Iterator iter = contain.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry entry = (Map.Entry) iter.next();
				String key = (String) entry.getKey();
				String val = (String) entry.getValue();
				d += ("  " + key + ":" + val + " ");
				if(val == null || val.trim().equals("")){
					contain.put(key, getValidateString(val));
				}
			}
			
			Logger.d("Youku", d + " isDebug:" + isDebug + " isAdapter:" + isAdapter);
			
			if (isDebug == false && isAdapter == true) {
				if(isUseUmengStat()){		
					MobclickAgent.onEvent(context, event, contain);
					MiStatInterface.recordCountEvent(null, event, contain);
				}
			}
			if(isUseYoukuStat()){		
				AnalyticsAgent.trackExtendCustomEvent(context, event, PAGE_NAME, "", getUserIdNumber(), contain);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void umengStatBegin(Context context, String event, HashMap<String, String> contain, String flagKey) {
		try {
			String d = "!!!--### umengStatBegin: " + event + " ";
			Iterator iter = contain.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry entry = (Map.Entry) iter.next();
				String key = (String) entry.getKey();
				String val = (String) entry.getValue();
				d += ("  " + key + ":" + val + " ");
				if(val == null || val.trim().equals("")){
					contain.put(key, getValidateString(val));
				}
			}
			
			Logger.d("Youku", d + " isDebug:" + isDebug + " isAdapter:" + isAdapter);
			
			if (isDebug == false && isAdapter == true) {
				if(isUseUmengStat()){		
					MobclickAgent.onKVEventBegin(context, event, contain, flagKey);
				}
			}
			if(isUseYoukuStat()){		
				// Starts the duration timer only when AnalyticsAgent reporting is on; the key
				// joins event and flagKey, so an equal concatenation from different pairs shares
				// one slot.
				sEventMap.put(event + flagKey, System.currentTimeMillis());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void umengStatEnd(Context context, String event, String flagKey) {
		try {
			String d = "!!!--### umengStatEnd: " + event + " " + flagKey;
			Logger.d("Youku", d + " isDebug:" + isDebug + " isAdapter:" + isAdapter);
			
			if (isDebug == false && isAdapter == true) {
				if(isUseUmengStat()){		
					MobclickAgent.onKVEventEnd(context, event, flagKey);
				}
			}
			if(isUseYoukuStat()){		
				String key = event + flagKey;
				// Elapsed milliseconds since the matching begin: a begin at 1000 and end at 3500
				// sends X-duration "2500". Without a matching begin, remove gives null, unboxing
				// throws into the catch and nothing is sent.
				Long startTime = sEventMap.remove(key);
				Long elapseTime = System.currentTimeMillis() - startTime;
				HashMap<String, String> contain = new HashMap<String, String>();
				contain.put("X-duration", "" + elapseTime);
				AnalyticsAgent.trackExtendCustomEvent(context, event, PAGE_NAME, "", getUserIdNumber(), contain);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * Null, blank and any-case "null" all map to "NullString", so the analytics backends never
	 * receive an empty label.
	 */
	public static String getValidateString(String s){
		if(s==null || s.trim().equals("")  || s.trim().equalsIgnoreCase("null")){
			return "NullString";
		}
		return s;
	}

	public static boolean getDefaultMultiScreenSwitch(){
		String s = getPreferenceString(Settings.MULTI_SCREEN);
		Logger.d("Youku", "!!==!! getDefaultMultiScreenSwitch s="+s);
		boolean b;
		try {
			// No stored choice means the device default from TVAdapter applies; a stored value is
			// on only when it equals the MULTI_SCREEN_ON option value, and any exception gives on.
			if(TextUtils.isEmpty(s)){
				if(TVAdapter.isDefaultMultiScreenSwitchOff(mContext)){
					b = false;
				}else {
					b = true;
				}
			}else{
				b = s.equals(Settings.SettingOption.MULTI_SCREEN_ON.getValue());
			}
		} catch (Exception e) {
			Logger.d("Youku", "!!==!! getDefaultMultiScreenSwitch Exception : "+e);
			e.printStackTrace();
			b=true;
		}
		Logger.d("Youku", "!!==!! getDefaultMultiScreenSwitch b: "+b);
		return b;
	}
	
	/**
	 * Each hardware probe is stored once and never refreshed; a probe that throws stores "0.0", so
	 * on that device the getters below report 0 from then on.
	 */
	private void saveHardwareInfo(){
		try {
			boolean hasNeon = preferenceContains("neon");
			if (hasNeon==false) {
				putPreferenceBoolean("neon", Util.isNeonSupportedFromFile());
			}
			boolean hasTotal_memory = preferenceContains("total_memory");
			if (hasTotal_memory==false) {
				String total_memory="0.0";
				try {
					total_memory = String.valueOf(Util.getTotalMemoryFromFile());
				} catch (Exception e) {
					e.printStackTrace();
				}
				putPreferenceString("total_memory", total_memory);
			}
			boolean hasMaxFreq = preferenceContains("max_freq");
			if (hasMaxFreq==false) {
				String max_freq="0.0";
				try {
					max_freq = String.valueOf(Util.getCpuMaxFreqFromFile());
				} catch (Exception e) {
					e.printStackTrace();
				}
				putPreferenceString("max_freq", max_freq);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}catch(Error e){
			e.printStackTrace();
		}
	}
	
	public static boolean isNeonSupported() {
		return getPreferenceBoolean("neon");
	}

	public static double getCpuMaxFreq() {
		double maxFreq=0.0D;
		try {
			// A missing key comes back as "", which fails to parse and yields 0.0, as does any
			// non-numeric stored value.
			maxFreq = Double.parseDouble(getPreferenceString("max_freq"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return maxFreq;
		
	}
	public static double getTotalMemory() {
		double totalMemory=0.0D;
		try {
			totalMemory = Double.parseDouble(getPreferenceString("total_memory"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return totalMemory;
		
	}

	/**
	 * Requires NEON support plus stored total memory of at least 800000 and max frequency of at
	 * least 1.2e6, in the units saved by saveHardwareInfo; if either probe stored "0.0", the
	 * result is false.
	 */
	public static boolean isHD2Supported() {
		boolean isHD2=isNeonSupported();
		if(isHD2){
			double totalMemory=getTotalMemory();
			double maxFreq=getCpuMaxFreq();
			isHD2=totalMemory>=800000 && maxFreq>=1.2e6;
		}
		return isHD2;
	}
	
	public static boolean isUseUPlayer(){
		boolean b = false;
		try{
			// True only below API 11 on devices whose stored NEON flag is set.
			if((Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
				&&isNeonSupported()){
				b=true;
			}
		}catch(Exception e){
		}
		return b;
	}
	
	private static final String PAGE_NAME="activity";
	
	private static final String TAG_AD_COOKIE = "ad_cookie";
	private static void initADCookie(){
		AD_COOKIE=PreferenceManager.getDefaultSharedPreferences(mContext).getString(TAG_AD_COOKIE, "");
	}
	/**
	 * Reloads from preferences while the cached value is null, for callers that run before
	 * onCreate has called initADCookie.
	 */
	public static String getADCookie(){
		if(AD_COOKIE==null){
			initADCookie();
		}
		return AD_COOKIE==null?"":AD_COOKIE;
	}
	public static void saveADCookie(String cookie){
		// Null or empty cookies are stored as "", keeping the cache and the preference in step
		// with getADCookie's non-null result.
		if(TextUtils.isEmpty(cookie)){
			cookie="";
		}
		savePreference(TAG_AD_COOKIE, cookie);
		AD_COOKIE = cookie;
		Logger.e("Youku", "!!==!! update cookie: "+AD_COOKIE);
	}
	
	public static String getScreenInfo(Activity context){
		DisplayMetrics metrics=new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Formats width, height and density dpi, e.g. "1920x1080_240".
		return new StringBuilder().append(metrics.widthPixels).append("x").append(metrics.heightPixels).append("_").append(metrics.densityDpi).toString();
	}

	public static boolean isSettingBootupOn(){
		String boot = getPreferenceString(Settings.SWITCH_POWER_BOOT);
		Logger.d("Youku", "isSettingBootupOn boot="+boot);
		// On only when the stored value equals the localized "on" option string; an empty or
		// missing value counts as off.
		return !TextUtils.isEmpty(boot) && boot.equals(getStr(R.string.lib_option_value_on));
	}

	public static void setSettingBootupOn(){
		putPreferenceString(Settings.SWITCH_POWER_BOOT, getStr(R.string.lib_option_value_on));
	}

	/**
	 * 扫描所有可以作为HOME屏幕的应用
	 */
	public static List<ResolveInfo> getResolveInfoList(Context cxt) {
		PackageManager packageManager = cxt.getPackageManager();
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		return packageManager.queryIntentActivities(intent, 0);
	}

	/**
	 * 判断当前应用程序是否可作为HOME屏幕应用
	 */
	public static boolean isCurrentAppHome(Context cxt) {
		// True if any activity that answers MAIN/HOME belongs to this package, whether or not it
		// is the current default home.
		List<ResolveInfo> resolveInfo = getResolveInfoList(cxt);
		String currentPackageName = cxt.getPackageName();
		for (int i = 0; i < resolveInfo.size(); i++) {
			if (resolveInfo.get(i).activityInfo.packageName.equals(currentPackageName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dip2px(float dpValue) {
		final float scale = mContext.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 1.5 is 15.5
		// before truncation and gives 15, while 11 dp gives 17.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 */
	public static int px2dip(float pxValue) {
		final float scale = mContext.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}
	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 sp
	 */
	public static int px2sp(float pxValue) {
		final float scale = mContext.getResources().getDisplayMetrics().scaledDensity;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * True when the account has favorites, concerns or play history stored locally; all three
	 * databases are queried each time, with no short-circuit.
	 */
	public static boolean isExistLocalData(String username) {
		MyFavoritesDatabase myFavoritesDatabase = new MyFavoritesDatabase(mContext);
		MyConcernsDatabase myConcernsDatabase = new MyConcernsDatabase(mContext);
		PlayHistoryDatabase playHistoryDatabase = new PlayHistoryDatabase(mContext);
		boolean isExistUserFavoriteVideo = myFavoritesDatabase.existAccount(username);
		boolean isExistUserFavoriteShow = myConcernsDatabase.existAccount(username);
		boolean isExistUserHistory = playHistoryDatabase.existAccount(username);
		Logger.d("Youku", "isExistUserFavoriteVideo=" + isExistUserFavoriteVideo + " , isExistUserFavoriteShow=" + isExistUserFavoriteShow
				+ " , isExistUserHistory=" + isExistUserHistory);
		return isExistUserFavoriteVideo || isExistUserFavoriteShow || isExistUserHistory;
	}

	/**
	 * Returns the same normalized user name as getUserName, or "" when not logged in.
	 */
	public static String getUserId_2(){
		return isLogined ? YoukuUtil.normalizeString(userName) : "";
	}

	/**
	 * Used by excuteGetProxyConfigTask: onSucc after a response has parsed, onfail on network or
	 * parse failure. Both can run for one request when onSucc itself throws.
	 */
	public interface InitConfigCallBack {
		void onSucc();

		void onfail();
	}

}
