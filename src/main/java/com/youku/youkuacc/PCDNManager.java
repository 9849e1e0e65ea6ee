/*
 * Starts, controls and stops two background acceleration services, one for vod and one for live,
 * through static calls keyed by a type string. start acts only in the app's main process: it fills
 * in defaults for ext, cacheDir and pid, saves the caller's arguments in per-type static fields,
 * starts the service with them as intent extras, and binds to it. The connection callbacks hand
 * the AIDL binder to the matching YoukuVodAcc or YoukuLiveAcc wrapper, and pause, resume,
 * PCDNAddress and getVersion are routed through those wrappers. After an unexpected disconnect,
 * the saved arguments replay start once. stop unbinds, stops the service and clears the saved
 * context.
 */
package com.youku.youkuacc;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.io.File;

public class PCDNManager
{
	/**
	 * These fields hold the arguments from the last vod start so the disconnect handler can replay
	 * it. ext keeps the caller's raw value, so the replay appends the package flag once instead of
	 * twice.
	 */
	private static Context vodcontext = null;
	private static String  vodclientId = null;
	private static String  voddeviceId = null;
	private static String  vodcacheDir = null;
	private static String  vodpid = null;
	private static String  vodext = null;
	
	/**
	 * The binder is set only by mVodAccServiceConnection, so calls made before the bind completes
	 * reach the wrapper without a service.
	 */
	private static YoukuVodAcc youkuVodAcc = new YoukuVodAcc();
	/**
	 * This flag allows one automatic restart after a disconnect. start sets it to true and the
	 * disconnect handler clears it.
	 */
	private static boolean isRestartVod = true;
	
	/**
	 * These fields hold the arguments from the last live start and are replayed on disconnect in
	 * the same way as the vod fields.
	 */
	private static Context livecontext = null;
	private static String  liveclientId = null;
	private static String  livedeviceId = null;
	private static String  livecacheDir = null;
	private static String  livepid = null;
	private static String  liveext = null;
	
	private static YoukuLiveAcc youkuLiveAcc = new YoukuLiveAcc();
	private static boolean isRestartLive = true;

	/**
	 * Set by getCachePath: 0 when there is no external cache, 1 when there is.
	 */
	private static int cacheDirType = 1;
	
	private static ServiceConnection mVodAccServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// asInterface turns the raw IBinder into the generated AIDL proxy that the wrapper
			// calls.
			IYoukuVodAccAidlService binder = IYoukuVodAccAidlService.Stub.asInterface(service);
			YoukuAccLog.d( "YoukuAcc", "VodServiceConnected" );
			youkuVodAcc.setBinder(binder);
		}
		
		@Override
		public void onServiceDisconnected(ComponentName name) {
			YoukuAccLog.d( "YoukuAcc", "VodServiceDisconnected" );
			youkuVodAcc.setBinder(null);
			// restart the service once after an unexpected disconnect
			if(isRestartVod){
				// The flag is cleared only after start returns, because start sets it back to
				// true. With the two steps swapped, every disconnect would restart the service.
				PCDNManager.start(vodcontext, PCDNType.VOD, vodclientId, voddeviceId, vodcacheDir, vodpid, vodext);
				isRestartVod = false;
			}
		}
	};
	
	/**
	 * This connection mirrors the vod one for the live service and live wrapper.
	 */
	private static ServiceConnection mLiveAccServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			IYoukuLiveAccAidlService binder = IYoukuLiveAccAidlService.Stub.asInterface(service);   
			YoukuAccLog.d( "YoukuAcc", "LiveServiceConnected" );
			youkuLiveAcc.setBinder(binder); 
		}
		
		@Override
		public void onServiceDisconnected(ComponentName name) {
			YoukuAccLog.d( "YoukuAcc", "LiveServiceDisconnected" );
			youkuLiveAcc.setBinder(null);
			// restart the service once after an unexpected disconnect
			if(isRestartLive){
				PCDNManager.start(livecontext, PCDNType.LIVE, liveclientId, livedeviceId, livecacheDir, livepid, liveext);
				isRestartLive = false;
			}
		}	
	};
	
	/**
	 * PCDN启动
	 * @param context 上下文
	 * @param type 类型 vod 点播 live 直播
	 * @param clientId 合作方以及应用标识
	 */
	public static void start(final Context context, final String type, final String clientId, final String deviceId, String cacheDir, String pid, String ext){
		
			// The code runs only when this process's name equals the package name. In any other
			// process nothing is saved, started or bound.
			if(isMainProcessStart(context)){
				// The unmodified ext is kept for the restart replay, because the trimmed value
				// below gains a package suffix.
				final String rawExt = ext;
				if(ext==null){
					ext = "";
				}
				// Example: ext " -a " becomes "-a --apppackage=<package>", and the service then
				// receives "-a --apppackage=<package> --cachepath-type=1".
				ext = ext.trim();
				ext += " --apppackage="+context.getPackageName();
				
				// A null or empty cacheDir resolves to a youkupcdn folder and also sets
				// cacheDirType, which the extras below read.
				if (cacheDir == null||"".equals(cacheDir)) {
					cacheDir = getCachePath(context);
				}
				// A missing pid defaults to "1".
				if (pid == null||"".equals(pid)) {
					pid = "1";
				}
				// Only vod and live start a service. Any other type, dwn included, does nothing
				// here beyond the defaulting above.
				if(PCDNType.VOD.equals(type)){
					isRestartVod = true;
					// The wrapper sends this client id with each PCDNAddress request.
					youkuVodAcc.setClientId(clientId);
					vodcontext = context;
					vodclientId = clientId;
					vodcacheDir = cacheDir;
					voddeviceId = deviceId;
					vodext = rawExt;
					vodpid = pid;
					Intent intent = new Intent(context, YoukuVodAccService.class);
					intent.putExtra("clientId", clientId);
					intent.putExtra("deviceId", deviceId);
					intent.putExtra("cacheDir", cacheDir);
					intent.putExtra("pid", pid);
					intent.putExtra("ext", ext + " --cachepath-type="+cacheDirType);
					// startService carries the settings as extras and keeps the service running.
					// The separate bind intent carries none and only delivers the binder to the
					// connection.
					context.startService(intent);
		
					Intent bIntent = new Intent(context, YoukuVodAccService.class);
					context.bindService(bIntent, mVodAccServiceConnection, Context.BIND_AUTO_CREATE);				
				}else if(PCDNType.LIVE.equals(type)){
					isRestartLive = true;
					youkuLiveAcc.setClientId(clientId);
					livecontext = context;
					liveclientId = clientId;
					livecacheDir = cacheDir;
					livedeviceId = deviceId;
					liveext = rawExt;
					livepid = pid;
					
					Intent intent = new Intent(context, YoukuLiveAccService.class);
					intent.putExtra("clientId", clientId);
					intent.putExtra("deviceId", deviceId);
		 			intent.putExtra("cacheDir", cacheDir);
		 			intent.putExtra("pid", pid);
		 			intent.putExtra("ext", ext + " --cachepath-type="+cacheDirType);
					context.startService(intent);
		
					Intent bIntent = new Intent(context, YoukuLiveAccService.class);
					context.bindService(bIntent, mLiveAccServiceConnection, Context.BIND_AUTO_CREATE);
				}
			}
	}
	
	/**
	 * PCDN暂停
	 * @param type 类型 vod 点播 live 直播
	 */
	public static int pause(String type){
		// The result stays -1 for an unknown type. dwn shares the vod wrapper.
		int vNum = -1;
		if(PCDNType.VOD.equals(type)||PCDNType.DOWNLOAD.equals(type)){
			vNum = youkuVodAcc.pause();
		}else if(PCDNType.LIVE.equals(type)){
			vNum = youkuLiveAcc.pause();
		}
		return vNum;
	}
	
	/**
	 * PCDN继续
	 * @param type 类型 vod 点播 live 直播
	 */
	public static int resume(String type){
		int vNum = -1;
		if(PCDNType.VOD.equals(type)||PCDNType.DOWNLOAD.equals(type)){
			vNum = youkuVodAcc.resume();
		}else if(PCDNType.LIVE.equals(type)){
			vNum = youkuLiveAcc.resume();
		}
		return vNum;
	}

	/**
	 * PCDN替换地址
	 * @param type 类型 vod 点播 live 直播
	 * @param url 原地址
	 * @return	播放地址
	 */
	public static String PCDNAddress(String type, String url){
		// For an unknown type, the original url is returned unchanged.
		String pcdnUrl = url;
		if(PCDNType.VOD.equals(type)||PCDNType.DOWNLOAD.equals(type)){
			pcdnUrl = youkuVodAcc.PCDNAddress(url,type);
		}else if(PCDNType.LIVE.equals(type)){
			pcdnUrl = youkuLiveAcc.PCDNAddress(url,type);
		}
		return pcdnUrl;
	}
	
	/**
	 * PCDN替换地址 (扩展acode)
	 * @param type 类型 vod 点播 live 直播
	 * @param url 原地址
	 * @param acode 扩展参数
	 * @return	播放地址
	 */
	public static String PCDNAddress(String type, String url, final int acode){
		// acode travels as the int argument that the two-argument overload sends as 0.
		String pcdnUrl = url;
		if(PCDNType.VOD.equals(type)||PCDNType.DOWNLOAD.equals(type)){
			pcdnUrl = youkuVodAcc.PCDNAddress(url,type,acode);
		}else if(PCDNType.LIVE.equals(type)){
			pcdnUrl = youkuLiveAcc.PCDNAddress(url,type,acode);
		}
		return pcdnUrl;
	}

	/**
	 * Example: an external cache at /x/cache yields /x/cache/youkupcdn with type 1. With no
	 * external cache, the internal cache dir is used with type 0.
	 */
	private static String getCachePath(Context context) {
		File f = context.getExternalCacheDir();
		if (f == null) {
			f = context.getCacheDir();
			cacheDirType = 0;
		} else {
			cacheDirType = 1;
		}
		// java.io.File drops the trailing separator, so the returned path ends in youkupcdn.
		File file = new File(f.getAbsoluteFile() + File.separator
				+ "youkupcdn" + File.separator);
		if (!file.exists()) {
			// mkdir creates only the last level, which is enough because the cache dir already
			// exists. The path is returned whether or not mkdir succeeds.
			file.mkdir();
		}
		return file.getAbsolutePath();
	}
	
	/**
	 * The method scans running processes for one with this pid whose name equals the package. A
	 * secondary process such as "<package>:svc" therefore does not match.
	 */
	private static boolean isMainProcessStart(Context context){
		boolean isMainProcess = false;
		int pid = android.os.Process.myPid();  
		ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {  
		    if (pid == appProcess.pid && appProcess.processName != null &&
		    		appProcess.processName.equals(context.getPackageName())) {
		    	isMainProcess = true;
		    	break;  
			}  
		} 
		return isMainProcess;
	}
	
	/**
	 * 获取版本号
	 * @param type 类型 vod 点播 live 直播
	 */
	public static String getVersion(String type){
		// Only vod and live are matched here, so dwn and unknown types return null.
		String version = null;
		if (PCDNType.VOD.equals(type)) {
			version = youkuVodAcc.getVersion();
		} else if (PCDNType.LIVE.equals(type)) {
			version = youkuLiveAcc.getVersion();
		}
		return version;
	}
	
	/**
	 * PCDN 停止
	 */
	public static void stop(String type){
		// Unbind and stop each run in their own try, so a failure in one still lets the other run.
		// A stop before any start only logs the caught exceptions.
		if(PCDNType.VOD.equals(type)){
			try{
				vodcontext.unbindService(mVodAccServiceConnection);
			}catch(Exception e){
				YoukuAccLog.d( "YoukuAcc", YoukuAccLog.toString(e) );
			}
			try{
				vodcontext.stopService(new Intent(vodcontext, YoukuVodAccService.class));
			}catch(Exception e){
				YoukuAccLog.d( "YoukuAcc", YoukuAccLog.toString(e) );
			}finally{
				// The finally block clears the context and client id even when stopService throws,
				// so later PCDNAddress calls send a null client id.
				vodcontext = null;
				youkuVodAcc.setClientId(null);
			}
		}else if(PCDNType.LIVE.equals(type)){
			try{
				livecontext.unbindService(mLiveAccServiceConnection);
			}catch(Exception e){
				YoukuAccLog.d( "YoukuAcc", YoukuAccLog.toString(e) );
			}
			try{
				livecontext.stopService(new Intent(livecontext, YoukuLiveAccService.class));
			}catch(Exception e){
				YoukuAccLog.d( "YoukuAcc", YoukuAccLog.toString(e) );
			}finally{
				livecontext = null;
				youkuLiveAcc.setClientId(null);
			}
		}
	}
	
}
