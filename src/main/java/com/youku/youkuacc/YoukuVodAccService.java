/*
 * Runs a background service that loads a native acceleration library, starts it according to
 * stored config, exposes its pause, resume, address and key-value calls over a bound interface,
 * and periodically asks a server whether to start, stop or replace it. onStartCommand reads
 * identity values from the intent and spawns loadVodAccRunable, which prefers a downloaded library
 * file in the private libs directory and otherwise loads the bundled library, then calls
 * startVodAcc and checkAcc. checkAcc reschedules itself every 30 minutes through checkTimerHandler
 * and, once the stored check interval has passed, sends a query whose reply reaches
 * downloadUrlHandler. That handler applies the online start flag, saves config, and may launch
 * DownloadSORunable to fetch, verify and unzip a new library. vodCurrentStatus (0 nothing loaded,
 * 1 loaded, 2 started) is read and written by the load thread, the download thread and the main
 * thread.
 */
package com.youku.youkuacc;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Date;

import org.json.JSONObject;

public class YoukuVodAccService extends Service {
	private String clientId;
	private String deviceId;
	private String pid;
	private String ext;
	private String cacheDir;
	String appname = null;
	String appversion = null;
	private File libDir = null; 
	/**
	 * Name of the library file loaded from libDir; a downloaded update is unzipped to
	 * vodAccNewFilename and renamed onto this name at the next load.
	 */
	private final String vodAccFilename = "libYoukuVodAcc.so";
	private final String vodAccNewFilename = "libYoukuVodAccNew.so";
	private final String vodAccTempFilename = "libYoukuVodAcc.zip";
	/**
	 * Stays 0 until a library loads, becomes 1 once loaded or after stop, and 2 after native start
	 * returns 0; onStartCommand skips reloading while it is 2.
	 */
	private int vodCurrentStatus = 0;
	/**
	 * Time in ms of the last start report, used by reportStartLog to send at most one per hour.
	 */
	private long reportNoStartTime = 0;
	/**
	 * Set before the load thread starts and cleared when it finishes, so a start command that
	 * arrives during loading does not spawn a second load.
	 */
	private volatile boolean vodLoading = false;
	
	/**
	 * Created during construction, so it is bound to the main looper and checkAcc runs there on
	 * each timer tick.
	 */
	private Handler checkTimerHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			checkAcc();
		}
	};
	
	/**
	 * Posted with a 30-minute delay by checkAcc; its empty message triggers the next checkAcc.
	 */
	Runnable checkTimerRunnable = new Runnable()
	{
		public void run()
		{
			checkTimerHandler.sendEmptyMessage(1);
		}
	};
	
   @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        
        YoukuAccLog.d("YoukuAcc" , "YoukuVodAcc Created!");
        
    	// Config must be ready here because the load thread and checkAcc read start flags and
    	// check timestamps from it.
    	ConfigManager.init(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId){
    	
    	// Skips setup when the library is already started or a load thread is running, so repeated
    	// start commands only return.
    	if (vodCurrentStatus != 2 && !vodLoading)
    	{
	    	YoukuAccLog.d("YoukuAcc" , "YoukuVodAcc Started");
	    	
			libDir = getDir("libs", MODE_PRIVATE);
			
	    	// These values are passed to native start and put into the server queries.
	    	clientId = intent.getStringExtra("clientId");
	    	deviceId = intent.getStringExtra("deviceId");
			cacheDir = intent.getStringExtra("cacheDir");
			pid = intent.getStringExtra("pid");
			ext = intent.getStringExtra("ext");
			
			// Label and version name are best effort; if the lookup fails they stay null.
			try
			{
				appname = getApplicationInfo().loadLabel(getPackageManager()).toString();
				appversion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			}
			catch(Exception e){}
	    	
	    	vodLoading = true;
	    	loadVodAcc();
    	}
    	
    	// START_NOT_STICKY: the system does not recreate the service after killing it until a new
    	// start command arrives.
    	return START_NOT_STICKY;
    }
    
    @Override
    public void onDestroy() {
        YoukuAccLog.d("YoukuAcc" , "YoukuVodAcc Destroy!");
        
        super.onDestroy();
        
        // Cancels the pending 30-minute check before stopping the library.
        checkTimerHandler.removeCallbacks(checkTimerRunnable);
        
        stopVodAcc();
        
        // Ends the whole process, which also discards the loaded native library and any threads
        // still running.
        System.exit(0);
    }
    
    private void loadVodAcc()
    {
    	new Thread(new loadVodAccRunable()).start();
    }
    
    class loadVodAccRunable implements Runnable {
    	@Override
		public void run()
    	{
			File accnewfile = new File(libDir , vodAccNewFilename);
			File accfile = new File(libDir, vodAccFilename);
                    
    		//判断是否存在新版的点播加速器
			if (accnewfile.exists()) {
	            // A pending update replaces the current file only if the old file is absent or can
	            // be deleted; if deletion fails, the old file is loaded as before.
	            if (accfile.exists() && !accfile.delete()) {
	            	YoukuAccLog.e("YoukuAcc" , "无法删除旧版点播加速器，更新失败");
	            } else {
	            	accnewfile.renameTo(accfile);
	            }
	        } else if(!accfile.exists()) {
	        	// With no downloaded file at all, the bundled library is loaded by name; a load
	        	// Error is swallowed and status stays 0.
	        	try
	        	{
	        		System.loadLibrary("NativeYoukuVodAcc");
	        		vodCurrentStatus = 1;
	        		startVodAcc(ConfigManager.getVodAccStart());
	        	}
	        	catch(Error e)
	        	{
	        		
	        	}
	        	
	        	// Both branches clear vodLoading and run checkAcc, so the periodic check starts
	        	// whether or not loading succeeded.
	        	vodLoading = false;
	        	checkAcc();
	        	return;
	        }
    		
	        // Reached whenever a downloaded file existed, including one just renamed into place.
	        loadSoFile(accfile);
	        
	        startVodAcc(ConfigManager.getVodAccStart());
	        
	        vodLoading = false;
	        checkAcc();
    	}
    }
    
    /**
     * Calls native start only when the stored flag is 1; a return of 0 sets status 2, and any
     * other return value is reported as it is. A thrown Error or Exception is reported as -1. With
     * the flag off, the stored no-start code is reported instead.
     */
    private void startVodAcc(int vodaccstart)
    {
    	if (vodaccstart == 1)
    	{
    		try
			{
				int rs = 0;
				
				rs = NativeYoukuVodAcc.start(clientId , deviceId , cacheDir , Build.VERSION.RELEASE , pid , ext);
				if (rs == 0)
				{
					vodCurrentStatus = 2;
					YoukuAccLog.d("YoukuAcc" , "YoukuVodAcc start success");
				}
				else
				{
					YoukuAccLog.e("YoukuAcc" , "YoukuVodAcc start failed -1");
				}
				
				reportStartLog(rs);
			}
			catch(Error e)
			{
				reportStartLog(-1);
				YoukuAccLog.e("YoukuAcc" , "YoukuLiveAcc start failed Error");
			}
			catch(Exception e)
			{
				reportStartLog(-1);
				YoukuAccLog.e("YoukuAcc" , "YoukuLiveAcc start failed Exception");
			}
    	}
    	else
    	{
    		reportStartLog(ConfigManager.getVodAccNoStartCode());
    	}
    }
    
    /**
     * Status returns to 1 (loaded, not running) only if native stop returns without throwing;
     * failures are only logged.
     */
    private void stopVodAcc()
    {
    	try
		{    		
    		NativeYoukuVodAcc.stop();
    		vodCurrentStatus = 1;
    		YoukuAccLog.d("YoukuAcc" , "YoukuVodAcc stopped");
		}
    	catch(Error e)
    	{
    		YoukuAccLog.d("YoukuAcc" , YoukuAccLog.toString(e));
    	}
    	catch(Exception e)
    	{
    		YoukuAccLog.d("YoukuAcc" , YoukuAccLog.toString(e));
    	}
		
		return;
    }
    
    private String getVodAccVersion()
    {
    	String ver = "0.0.0.0";

    	try {
    		ver = NativeYoukuVodAcc.getVersion();
		}
		catch(Error er) {
		}
		catch(Exception er) {
		}
    	
    	return ver;
    }
    
    /**
     * Each method forwards to the native library and returns a fixed fallback when the call
     * throws: -1 for pause and resume, the original url for PCDNAddress, an empty string for
     * PCDNGet and -2 for PCDNSet.
     */
    private IYoukuVodAccAidlService.Stub mBinder = new IYoukuVodAccAidlService.Stub() {
		
		@Override
		public int resume() {
			int rs = -1;
			
			try {
				rs = NativeYoukuVodAcc.resume();
			}
			catch(Error e) {
				YoukuAccLog.d("YoukuAcc" , YoukuAccLog.toString(e));
			}
			catch(Exception e) {
				YoukuAccLog.d("YoukuAcc" , YoukuAccLog.toString(e));
			}
			
			return rs;
		}
		
		@Override
		public String PCDNAddress(String url, String stype, int asktype, String channelid) {
			String newaddress = url;
			
			try {
				// Passes the app label read in onStartCommand, which is null if that lookup
				// failed.
				newaddress = NativeYoukuVodAcc.PCDNAddress(url, stype, asktype, channelid, appname, "1.0.2");
			}
			catch(Error e) {
				YoukuAccLog.d("YoukuAcc" , YoukuAccLog.toString(e));
			}
			catch(Exception e) {
				YoukuAccLog.d("YoukuAcc" , YoukuAccLog.toString(e));
			}
			
			return newaddress;
		}
		
		@Override
		public int pause() {
			int rs = -1;
			
			try {
				rs = NativeYoukuVodAcc.pause();
			}
			catch(Error e) {
				YoukuAccLog.d("YoukuAcc" , YoukuAccLog.toString(e));
			}
			catch(Exception e) {
				YoukuAccLog.d("YoukuAcc" , YoukuAccLog.toString(e));
			}
			
			return rs;
		}
		
		@Override
		public String PCDNGet(String keyname) throws RemoteException {
			String rs = "";
			try {
				rs = NativeYoukuVodAcc.PCDNGet(keyname , "1.0.2");
			}
			catch(Error e) {
			}
			catch(Exception e) {
			}
			
			return rs;
		}

		@Override
		public int PCDNSet(String keyvaluestr) throws RemoteException {
			int rs = -2;
			try {
				rs = NativeYoukuVodAcc.PCDNSet(keyvaluestr , "1.0.2");
			}
			catch(Error e) {
			}
			catch(Exception e) {
			}
			
			return rs;
		}
		
		@Override
		public String getVersion() {
			return getVodAccVersion();
		}
	};
	
	/**
	 * Compares the server flag with the flag stored from the previous reply. A 0 stops the library
	 * only if it is running and was stored as enabled, then reports stopcode. A 1 starts it only
	 * on a change from 0 to 1. The handler calls this before saving the new flag.
	 */
	private void executeOnlineConfigVod(int enablestatus , int stopcode)
	{
		if (enablestatus == 0) {
		{
			if ((vodCurrentStatus == 2) && (ConfigManager.getVodAccStart() == 1)) {
				stopVodAcc();
			}
			
			reportStartLog(stopcode);
		}
		} else if (enablestatus == 1) {
			if (ConfigManager.getVodAccStart() == 0) {
				startVodAcc(enablestatus);
			}
		}
	}
	
	private void loadSoFile(File soFile) {
		try {
			System.load(soFile.getAbsolutePath());
			vodCurrentStatus = 1;
			YoukuAccLog.d( "YoukuAcc","YoukuVodAcc SO load success");
		}
		catch(Error e) {
			reportLog(ErrorCode.SO_LOADERROR, "0.0.0.0", 99);
			YoukuAccLog.d("YoukuAcc" , YoukuAccLog.toString(e));
		}
		catch(Exception e) {
			reportLog(ErrorCode.SO_LOADERROR, "0.0.0.0", 99);
			YoukuAccLog.d("YoukuAcc" , YoukuAccLog.toString(e));
		}
	}
	
	private void checkAcc() {
		
		// 检测是否过期了
		long checkTimestamp = ConfigManager.getVodCheckTimestamp();
		long checkNext      = ConfigManager.getVodNextCheck();
		long nowTimestamp   = (new Date()).getTime();
		
		// Due once the ms elapsed since the last saved check reach nextcheck seconds; e.g.
		// nextcheck 3600 with the last check 4000000 ms ago gives 3600000 - 4000000 < 0, so a
		// query is sent. If both stored values read as 0 it is due at once.
		if ((checkNext * 1000) - (nowTimestamp - checkTimestamp) <= 0) {
			// 过期了
			ActivityManager mActivityManager = null;
			mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
			String params = "&type=vod";
			params += "&version=" + getVodAccVersion();
			params += "&os_version=" + Build.VERSION.RELEASE;
			params += "&client_id=" + clientId;
			params += "&app_name=" + URLEncoder.encode(String.valueOf(appname));
			params += "&app_version=" + appversion;
			params += "&arch=" + Build.CPU_ABI;
			// The memory class is the per-app heap limit in MB, not total device memory.
			params += "&phy_mem=" + mActivityManager.getMemoryClass();
			// Sent as true or false for whether external storage is mounted.
			params += "&disk=" + Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
			params += "&pid=" + pid;
			
			// The query runs on its own thread, and its reply is handled by downloadUrlHandler.
			new Thread(new HttpTask(ConfigManager.getUpgradeURL() , downloadUrlHandler , params , "GET")).start();
		}
	
		// Removing before posting keeps a single pending check, since checkAcc is reached both
		// from the load thread and from each timer tick.
		checkTimerHandler.removeCallbacks(checkTimerRunnable);
		checkTimerHandler.postDelayed(checkTimerRunnable, 1800000);
	}
	
    private Handler downloadUrlHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            JSONObject jo = null;
            
            try {
	        	if (msg.obj != null) {
	        		jo = new JSONObject(msg.obj.toString());
	        		
	        		// Only a top-level code of 0 is processed; any other code is logged with its
	        		// text.
	        		if (jo.getInt("code") == 0) {
	        			long nextcheck = jo.getLong("nextcheck");
	                	
	        			if (jo.has("vod")) {
	        				jo = jo.getJSONObject("vod");
	        				
	                		// 0停止 1启动
	            			int enablestatus = jo.getInt("start");
	            			int nostartcode = 0;
	            			
	            			if (jo.has("nostart_code")) {
	            				nostartcode = jo.getInt("nostart_code");
		            			executeOnlineConfigVod(enablestatus , nostartcode);
	            			} else {
	            				executeOnlineConfigVod(enablestatus , 0);
	            			}
	            			
	            			// Saved after executeOnlineConfigVod so that call compares against the
	            			// previous flag; the new timestamp restarts the interval that checkAcc
	            			// measures.
	            			ConfigManager.setVodAccStart(enablestatus);
	            			ConfigManager.setVodAccNoStartCode(nostartcode);
	            			ConfigManager.setVodNextCheck(nextcheck);
	            			ConfigManager.setVodCheckTimestamp((new Date()).getTime());
	            			
	        				// 版本信息
	        				int code = jo.getInt("code");
	        				if (code != 0) {
	        					YoukuAccLog.d("YoukuAcc" , "YoukuVodAcc 检测到新版本");
	        					
	        					int dw_p2p = jo.getInt("dw_p2p");
	            				String url = jo.getString("file_url");
	            				if (dw_p2p == 1) {
	            					// When dw_p2p is 1, the URL is rewritten through the native
	            					// address call; the original URL is kept if that call throws.
	            					url = downloadUrlTop2p(url);
	            				}
	            				String version = jo.getString("version");
	            				String md5 = jo.getString("md5");
	            				long filesize = jo.getLong("file_size");
	            				
	            				// The download runs off the main thread and unzips to
	            				// vodAccNewFilename, which loadVodAccRunable installs on a later
	            				// load.
	            				Thread downloadSoThread = new Thread(new DownloadSORunable(url,
	            						filesize, md5, libDir, vodAccTempFilename, vodAccNewFilename, version));
	            				downloadSoThread.start();
	        				} else {
	        					YoukuAccLog.d("YoukuAcc" , "YoukuVodAcc没有检测到新版本");
	        				}	        				
	        			} else {
	        				YoukuAccLog.e("YoukuAcc" , "YoukuVodAcc服务器返回数据错误");
	        			}
	        		} else {
	        			YoukuAccLog.e("YoukuAcc" , "YoukuVodAcc错误代码：" + jo.getInt("code") + jo.getString("text"));
	        		}
	        	}
            } catch (Exception e) {
            	YoukuAccLog.e("YoukuAcc" , YoukuAccLog.toString(e));
            }
        }
    };
    
    /**
     * 下载文件线程类
     */
    class DownloadSORunable implements Runnable {
    	private String urlstr = null;
    	private long filesize = 0;
    	private String md5 = null;
    	private File dir = null;
    	private String tempFileName = null;
    	private String newFileName = null;
    	private String version = null;
    	
    	public DownloadSORunable(String url , long filesize0 , String md5str , File dir0 ,
    			String tempfilename , String newfilename , String ver) {
    		urlstr = url;
    		filesize = filesize0;
    		md5 = md5str;
    		dir = dir0;
    		tempFileName = tempfilename;
    		newFileName = newfilename;
    		version = ver;
		}
    	
    	@Override
		public void run() {
        	// Any earlier archive is removed first so the size and md5 checks see only this
        	// download.
        	File accTempFile = new File(dir, tempFileName);
        	
        	if(accTempFile.exists()) {
        		accTempFile.delete();
        	}
        	
    		HttpURLConnection conn = null;
    		InputStream input = null;
    		FileOutputStream fileOutput = null;
    		int downloadFileSize = 0;
    		
    		try {
	    		URL url = new URL(urlstr);
	    		
	    		conn = (HttpURLConnection) url.openConnection();
	            conn.connect();
	            // The content length ends the loop: copying stops when the byte count equals it.
	            int totalFileSize  = conn.getContentLength();           
	            input = conn.getInputStream();
	            
	           	fileOutput = new FileOutputStream(accTempFile);
	           	
	            int read = 0;
	            byte[] tempBytes = new byte[2048];
	            
	            do {
	                read = input.read(tempBytes);
	                downloadFileSize += read;
	                fileOutput.write(tempBytes, 0, read);
	                
	                if (downloadFileSize == totalFileSize) {
	                	break;
	                }
	                
	            } while(true);

	            fileOutput.close();
	            input.close();
	            conn.disconnect();
	            
	            YoukuAccLog.d("YoukuAcc" , "YoukuVodAcc download success !");
	          	
    		} catch(Exception e) {
    			reportLog(ErrorCode.FILE_DOWNLOAD, version, 99);
    			YoukuAccLog.d("YoukuAcc" , "YoukuVodAcc download failed !");
    		} finally {
    			try {
					fileOutput.close();
				} catch(Exception e) {
					YoukuAccLog.d("YoukuAcc" , YoukuAccLog.toString(e));
				}
    			
    			try {
					input.close();
				} catch(Exception e) {
					YoukuAccLog.d("YoukuAcc" , YoukuAccLog.toString(e));
				}
    			
    			try {
					conn.disconnect();
				} catch(Exception e) {
					YoukuAccLog.d("YoukuAcc" , YoukuAccLog.toString(e));
				}
    		}
    		
    		// Size and md5 from the server are checked before unzipping; on a mismatch FILE_MD5 is
    		// reported and the archive stays until the next download deletes it.
    		if(accTempFile.exists()) {
	    		// 校验完整性
	    		if((accTempFile.length() == filesize) && md5.equals(MD5Util.md5sum(accTempFile.getAbsolutePath()))) {
	    			try {
	    				// 解压
						ZipUtil.unzipSingleFileHereWithFileName(accTempFile.getAbsolutePath(), newFileName);
						
						YoukuAccLog.d( "YoukuAcc" , "YoukuVodAcc unzip success");
						
						File vodAccNewFile = new File(libDir, vodAccNewFilename);
						
						// Status 0 means nothing was loaded, so the new file is installed and
						// started at once; otherwise it waits under vodAccNewFilename for the next
						// load.
						if (vodCurrentStatus == 0 && vodAccNewFile.exists())
				        {
				            File vodAccFile = new File(libDir, vodAccFilename);
				            
				            if(!vodAccFile.exists())
				            {
				            	vodAccNewFile.renameTo(vodAccFile);
				            	loadSoFile(vodAccFile);
				        		startVodAcc(ConfigManager.getVodAccStart());
				            }
				        }
					} catch (Exception e) {
						YoukuAccLog.e( "YoukuAcc" , "YoukuVodAcc unzip failed");
						
						// A partly written unzip result is deleted so the next load does not
						// rename it into place.
						File accfile = new File(dir, newFileName);
						if(accfile.exists()) {
							accfile.delete();
						}

						reportLog(ErrorCode.FILE_UNZIP, version, 99);
					} finally {
						// The archive is deleted after every unzip attempt, whether it succeeded
						// or failed.
						accTempFile.delete();
					}
	    		} else {
	    			YoukuAccLog.e( "YoukuAcc" , "YoukuVodAcc Illegal file");
	    			reportLog(ErrorCode.FILE_MD5, version, 99);
	    		}
	    	}
    	}
    }
    
	/**
	 * Returns the URL unchanged when the native call throws.
	 */
	private String downloadUrlTop2p(String url) {
		String newaddress = url;
		
		try {
			newaddress = NativeYoukuVodAcc.PCDNAddress(url, PCDNType.DOWNLOAD, 0, null, null, "1.0.2");
		} catch(Error e) {
		} catch(Exception e) {
		}
		
		return newaddress;
	}
    
    /**
     * Sends at most one report per hour (3600000 ms); calls within that hour are dropped, not
     * queued. Since reportNoStartTime starts at 0, the first call is always sent.
     */
    private void reportStartLog(int nostartcode)
    {
    	long currtimestamp = (new Date()).getTime();
    	
    	if (currtimestamp - reportNoStartTime > 3600000)
    	{
    		reportLog(ErrorCode.NULL , getVodAccVersion() , nostartcode);
    		reportNoStartTime = currtimestamp;
    	}
    }
    
    /**
     * Builds a GET query and sends it on a new thread with no reply handler; the callers in this
     * service pass 99 as the start code for file and library failures.
     */
    private void reportLog(int errorCode , String ver , int nostartcode) {
		StringBuffer sb = new StringBuffer();
		sb.append("product=pcdnsdk");
		sb.append("&code=" + errorCode);
		sb.append("&startcode=" + nostartcode);
		sb.append("&type=vod");
		sb.append("&version=" + ver);
		sb.append("&client_id=" + clientId);
		sb.append("&os_name=android");
		sb.append("&os_version=" + URLEncoder.encode(Build.VERSION.RELEASE));
		sb.append("&app_name=" + URLEncoder.encode(appname));
		sb.append("&app_version=" + URLEncoder.encode(appversion));
		sb.append("&cpu=" + Build.CPU_ABI);
		
		new Thread(new HttpTask(ConfigManager.getReportURL() , null , sb.toString() , "GET")).start();
	}
}
