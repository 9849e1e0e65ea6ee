/*
 * Runs an Android service that loads a native live-acceleration library, starts or stops it
 * according to server config, and exposes its calls to clients over an AIDL binder. onStartCommand
 * captures launch parameters from the intent and hands off to a background runnable. That runnable
 * first promotes a pending downloaded library over the current one, then loads it (or the library
 * packaged with the app), starts it and begins the periodic checkAcc loop. checkAcc queries the
 * upgrade URL only after the stored server interval has elapsed, and reschedules itself every 30
 * minutes. checkUrlHandler applies the reply: it persists start flags through ConfigManager and
 * spawns a download when a new library is offered. liveCurrentStatus and liveLoading are read and
 * written from the main thread and these worker threads.
 */
package com.youku.youkuacc;

import android.app.ActivityManager;
import android.app.Service;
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

public class YoukuLiveAccService extends Service {
	String appname = null;
	String appversion = null;
	private final String liveAccFilename = "libYoukuLiveAcc.so";
	private final String liveAccNewFilename = "libYoukuLiveAccNew.so";
	private final String liveAccTempFilename = "libYoukuLiveAcc.zip";
	private File libDir = null;
	private String clientId;
	private String deviceId;
	private String cacheDir;
	private String pid;
	private String ext;
	/**
	 * Set to 1 by loadSoFile, stopLiveAcc and the packaged-library path, and to 2 only after a
	 * native start returns 0; onStartCommand and the download path read it to decide whether to
	 * load.
	 */
	private int liveCurrentStatus = 0; // 0:未加载，1：已加载，2：运行中
	/**
	 * Wall-clock millis of the last start report sent; reportStartLog uses it to send at most one
	 * report per hour.
	 */
	private long reportNoStartTime = 0;
	/**
	 * True from onStartCommand until the loader thread finishes, so repeated start commands during
	 * a load are ignored; volatile because the loader thread clears it.
	 */
	private volatile boolean liveLoading = false;

	/**
	 * Bound to the looper of the thread that constructs the service, so every timer tick runs
	 * checkAcc there.
	 */
	private Handler checkTimerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			checkAcc();
		}
	};
	/**
	 * Posted with a 30-minute delay by checkAcc; it only sends a message, so checkAcc itself runs
	 * through the handler.
	 */
	Runnable checkTimerRunnable = new Runnable() {
		@Override
		public void run() {
			checkTimerHandler.sendEmptyMessage(1);
		}
	};
	/**
	 * Receives the upgrade-check reply as msg.obj; a null obj is skipped without logging.
	 */
	private Handler checkUrlHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			JSONObject jo;
			Object obj = msg.obj;
			try {
				if (obj != null) {
					jo = new JSONObject(msg.obj.toString());
					// A top-level code of 0 means success; anything else is logged together with
					// its text field.
					if (jo.getInt("code") == 0) {
						long nextcheck = jo.getLong("nextcheck");
						// Without a live object the reply counts as malformed and nothing is
						// persisted.
						if(jo.has("live")) {
							jo = jo.getJSONObject("live");
							int start = jo.getInt("start");
							int nostartcode=0;
							if(jo.has("nostart_code")) {
								nostartcode= jo.getInt("nostart_code");
								// Applied before the new values are stored below, so
								// executeOnlineConfigLive compares the server flag against the
								// previously saved start flag.
								executeOnlineConfigLive(start, jo.getInt("nostart_code"));
							} else {
								executeOnlineConfigLive(start, 0);
							}
							
							// Storing the check timestamp and interval here is what lets checkAcc
							// hold off the next query; for example, nextcheck 3600 means no new
							// request for an hour.
							ConfigManager.setLiveAccStart(start);
							ConfigManager.setLiveAccNoStartCode(nostartcode);
							ConfigManager.setLiveNextCheck(nextcheck);
							ConfigManager.setLiveCheckTimestamp(new Date().getTime());
							// Read from the live object, not the top-level reply; a non-zero value
							// there means a new library is offered with its url, version, md5 and
							// size.
							if (jo.getInt("code") != 0) {
								YoukuAccLog.d("YoukuAcc", "YoukuLiveAcc 检测到新版本");
								String url = jo.getString("file_url");
								String version = jo.getString("version");
								String md5 = jo.getString("md5");
								long filesize = jo.getLong("file_size");
								
								// Runs on its own thread so the handler's thread is not blocked;
								// the verified result is unpacked under the new-library filename
								// for a later load.
								Thread downloadThread = new Thread(
										new DownloadSORunable(url, filesize,
												md5, libDir, liveAccTempFilename,
												liveAccNewFilename, version));
								downloadThread.start();
							} else {
								YoukuAccLog.d("YoukuAcc", "YoukuLiveAcc没有检测到新版本");
							}
						} else {
							YoukuAccLog.e("YoukuAcc", "YoukuLiveAcc服务器返回数据错误");
						}
					} else {
						YoukuAccLog.e("YoukuAcc", "YoukuLiveAcc错误代码："+jo.getInt("code")+jo.getString("text"));
					}
				}
			} catch (Exception e) {
				YoukuAccLog.e("YoukuAcc", YoukuAccLog.toString(e));
			}
		}

	};

	/**
	 * Each call delegates to the native library and catches Error as well as Exception, so a
	 * library that was never loaded (UnsatisfiedLinkError) yields the default value instead of
	 * crashing the remote caller.
	 */
	private final IYoukuLiveAccAidlService.Stub mBinder = new IYoukuLiveAccAidlService.Stub() {

		@Override
		public int pause() {
			int rs = -1;
			try {
				rs = NativeYoukuLiveAcc.pause();
			} catch (Error e) {
				YoukuAccLog.d("YoukuAcc", YoukuAccLog.toString(e));
			} catch (Exception e) {
				YoukuAccLog.d("YoukuAcc", YoukuAccLog.toString(e));
			}
			return rs;
		}

		@Override
		public int resume() {
			int rs = -1;
			try {
				rs = NativeYoukuLiveAcc.resume();

			} catch (Error e) {
				YoukuAccLog.d("YoukuAcc", YoukuAccLog.toString(e));
			} catch (Exception e) {
				YoukuAccLog.d("YoukuAcc", YoukuAccLog.toString(e));
			}
			return rs;
		}

		@Override
		public String PCDNAddress(String httpurl, String st, int model,
				String vid) {
			// Falls back to the caller's original URL when the native call throws.
			String rs = httpurl;
			try {
				rs = NativeYoukuLiveAcc.PCDNAddress(httpurl, st, model, vid,
						 appname, "1.0.2");
			} catch (Error e) {
				YoukuAccLog.d("YoukuAcc", YoukuAccLog.toString(e));
			} catch (Exception e) {
				YoukuAccLog.d("YoukuAcc", YoukuAccLog.toString(e));
			}
			return rs;
		}

		@Override
		public String getVersion() {
			String version = "0.0.0.0";
			try {
				version = NativeYoukuLiveAcc.getVersion();
			} catch (Error e) {

			} catch (Exception e) {

			}
			return version;
		}

		@Override
		public String PCDNGet(String key) throws RemoteException {
			String value = "";
			try {
				value = NativeYoukuLiveAcc.PCDNGet(key, "1.0.2");
			} catch (Error e) {

			} catch (Exception e) {

			}
			return value;
		}

		@Override
		public int PCDNSet(String keyvalue) throws RemoteException {
			// -2 is returned if the native call throws.
			int rs = -2;
			try {
				rs = NativeYoukuLiveAcc.PCDNSet(keyvalue, "1.0.2");
			} catch (Error e) {

			} catch (Exception e) {

			}
			return rs;
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		YoukuAccLog.d("YoukuAcc", "YoukuLiveAcc Created!");
		ConfigManager.init(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Proceeds only when the accelerator is neither running nor being loaded; otherwise the
		// start command is ignored.
		if(liveCurrentStatus != 2 && !liveLoading) {
			YoukuAccLog.d("YoukuAcc", "YoukuLiveAcc Started");
			
			libDir = this.getDir("libs", MODE_PRIVATE);
			// These launch values are passed on to the native start call and, in part, to the
			// upgrade and report queries.
			clientId = intent.getStringExtra("clientId");
			deviceId =  intent.getStringExtra("deviceId");
			cacheDir = intent.getStringExtra("cacheDir");
			pid = intent.getStringExtra("pid");
			ext = intent.getStringExtra("ext");

			try {
				// Any lookup failure leaves appname and appversion null.
				appname = this.getApplicationInfo().loadLabel(getPackageManager())
						.toString();
				appversion = getPackageManager().getPackageInfo(
						getPackageName(), 0).versionName;
			} catch (Exception e) {

			}
			
			// Set before the loader thread starts, so a second start command arriving meanwhile
			// sees it and returns early.
			liveLoading = true;
			loadLiveAcc();
		}
		return Service.START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		YoukuAccLog.d("YoukuAcc", "YoukuLiveAcc Destroy!");
		super.onDestroy();
		checkTimerHandler.removeCallbacks(checkTimerRunnable);
		stopLiveAcc();
		// Ending the process means the next start begins in a fresh process with status 0, since a
		// loaded native library stays loaded for the life of the process.
		System.exit(0);
	}

	private void loadLiveAcc() {
		Thread thread = new Thread(new loadLiveAccRunable());
		thread.start();
	}
	
	/**
	 * Only start == 1 calls the native start; any other value reports the stored no-start code
	 * instead. A native return of 0 marks status 2; a non-zero return is reported as its own code,
	 * and an Error or Exception is reported as -1.
	 */
	private void startLiveAcc(int start) {
		if (start == 1) {
			try {
				int rs = NativeYoukuLiveAcc.start(clientId, deviceId, cacheDir,
						android.os.Build.VERSION.RELEASE, pid, ext);
				if (rs == 0) {
					liveCurrentStatus = 2;
					YoukuAccLog.d("YoukuAcc", "YoukuLiveAcc start success");
				} else {
					YoukuAccLog.e("YoukuAcc","YoukuLiveAcc start failed -1");
					
				}
				reportStartLog(rs);
			} catch (Error e) {
				YoukuAccLog.e("YoukuAcc","YoukuLiveAcc start failed Error");
				reportStartLog(-1);
			} catch (Exception e) {
				YoukuAccLog.e("YoukuAcc","YoukuLiveAcc start failed Exception");
				reportStartLog(-1);
			}
		} else {
			reportStartLog(ConfigManager.getLiveAccNoStartCode());
		}
	}
	
	/**
	 * Status drops to 1 only if the native stop returns without throwing.
	 */
	private void stopLiveAcc() {
		try
		{
			NativeYoukuLiveAcc.stop();
			liveCurrentStatus = 1;
			YoukuAccLog.d("YoukuAcc", "YoukuLiveAcc stopped");
		}
		catch (Error e) {
			YoukuAccLog.d("YoukuAcc", YoukuAccLog.toString(e));
		} catch (Exception e) {
			YoukuAccLog.d("YoukuAcc", YoukuAccLog.toString(e));
		}
	}
	
	private String getLiveAccVersion() {
		String version = "0.0.0.0";
		try {
			version = NativeYoukuLiveAcc.getVersion();
		} catch (Error e) {

		} catch (Exception e) {

		}
		return version;
	}
	
	/**
	 * Acts only on a change from the stored flag. start 0 stops the accelerator if it is running
	 * and was enabled before, and always reports the no-start code. start 1 starts it only if the
	 * stored flag was 0. For example, stored 0 and server 1 calls startLiveAcc(1); stored 1 and
	 * server 1 does nothing.
	 */
	private void executeOnlineConfigLive(int start, int nostartCode) {
		if (start == 0) {
			if (liveCurrentStatus == 2) {
				if ((ConfigManager.getLiveAccStart() == 1)) {
					stopLiveAcc();
				}
			}
			reportStartLog(nostartCode);

		} else if (start == 1) {
			if ((ConfigManager.getLiveAccStart() == 0)) {
				startLiveAcc(start);
			}
		}
	}
	
	/**
	 * Status becomes 1 only on success; any failure is reported with SO_LOADERROR and start code
	 * 99.
	 */
	private void loadSoFile(File soFile) {
		try {
			System.load(soFile.getAbsolutePath());
			liveCurrentStatus = 1;
			YoukuAccLog.d("YoukuAcc", "YoukuLiveAcc SO load success");
		} catch (Error e) {
			reportLog(ErrorCode.SO_LOADERROR, "0.0.0.0", 99);
			YoukuAccLog.d("YoukuAcc", YoukuAccLog.toString(e));
		} catch (Exception e) {
			reportLog(ErrorCode.SO_LOADERROR, "0.0.0.0", 99);
			YoukuAccLog.d("YoukuAcc", YoukuAccLog.toString(e));
		}
	}
	
	private void checkAcc() {
		long checkTimestamp = ConfigManager.getLiveCheckTimestamp();
		long checkNext = ConfigManager.getLiveNextCheck();
		long nowTimestamp = new Date().getTime();
		
		// checkNext is in seconds; query the server only once that interval has passed
		long next = 1000 * checkNext - (nowTimestamp - checkTimestamp);
		// Example: checkNext 3600 and a last check 40 minutes ago give 3,600,000 − 2,400,000 =
		// 1,200,000 ms still to wait, so no request is made; after 60 minutes next reaches 0.
		if (next <= 0) {
			ActivityManager mActivityManager;
			mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
			boolean isSdcardEnable = Environment.getExternalStorageState()
					.equals(android.os.Environment.MEDIA_MOUNTED);
			
			// Describes the device and the currently loaded library version; String.valueOf keeps
			// a null appname from reaching URLEncoder.encode as null.
			String param = "&type=live&version="
					+ getLiveAccVersion() + "&os_version="
					+ android.os.Build.VERSION.RELEASE +  "&client_id=" + clientId + "&app_name="
					+ URLEncoder.encode(String.valueOf(appname)) + "&app_version=" + appversion + "&arch="
					+ android.os.Build.CPU_ABI + "&phy_mem="
					+ mActivityManager.getMemoryClass() + "&disk="
					+ isSdcardEnable + "&pid=" + pid;
			Thread checkUrlThread = new Thread(new HttpTask(
					ConfigManager.getUpgradeURL(), checkUrlHandler, param,
					"GET"));
			checkUrlThread.start();
			
		}
		
		// Removing first keeps a single pending timer even though checkAcc is reached from both
		// the loader thread and the timer; the loop repeats every 1,800,000 ms whether or not a
		// request was sent.
		checkTimerHandler.removeCallbacks(checkTimerRunnable);
		checkTimerHandler.postDelayed(checkTimerRunnable, 1800000);
	}
	
	/**
	 * A call within 3,600,000 ms of the last sent report is dropped, even if it carries a
	 * different start code.
	 */
	private void reportStartLog(int startcode) {
		long now = new Date().getTime();
		if (now - reportNoStartTime > 1000 * 60 * 60) {
			reportLog(ErrorCode.NULL, getLiveAccVersion(), startcode);
			reportNoStartTime = now;
		}
	}

	 /**
	  * Builds a GET query with product, error code, start code, client and device details and
	  * sends it on a new thread; the null handler means the reply is not processed.
	  */
	 private void reportLog(int errorCode, String ver, int startcode) {
		 StringBuffer sb = new StringBuffer();
		 sb.append("product=pcdnsdk");
		 sb.append("&code=" + errorCode);
		 sb.append("&startcode=" + startcode);
		 sb.append("&type=live");
		 sb.append("&version=" + ver);
		 sb.append("&client_id=" + clientId);
		 sb.append("&os_name=android");
		 sb.append("&os_version=" + URLEncoder.encode(android.os.Build.VERSION.RELEASE));
		 sb.append("&app_name=" + URLEncoder.encode(appname));
		 sb.append("&app_version=" + URLEncoder.encode(appversion));
		 sb.append("&cpu=" + android.os.Build.CPU_ABI);
		 Thread reportHttpThread = new Thread(new HttpTask(ConfigManager.getReportURL(), null, sb.toString(), "GET"));
		 reportHttpThread.start();
	 }
	
	/**
	 * Runs off the main thread because loading and starting the native library can block. A
	 * downloaded new file replaces the current one; if the old file cannot be deleted, the old
	 * file is loaded instead. With neither file present it falls back to the library packaged with
	 * the app.
	 */
	class loadLiveAccRunable implements Runnable {
		@Override
		public void run() {
			File accnewfile = new File(libDir, liveAccNewFilename);
			File accfile = new File(libDir, liveAccFilename);
			if (accnewfile.exists()) {
				if (accfile.exists()) {
					if (!accfile.delete()) {
						YoukuAccLog.e("YoukuAcc",
								"无法删除旧版直播加速器，更新失败");
					} else {
						accnewfile.renameTo(accfile);
					}
				} else {
					accnewfile.renameTo(accfile);
				}
				loadSoFile(accfile);
				startLiveAcc(ConfigManager.getLiveAccStart());
			} else {
				if (accfile.exists()) {
					loadSoFile(accfile);
					startLiveAcc(ConfigManager.getLiveAccStart());
				} else {
					try {
						// Packaged fallback; if it cannot be loaded the Error is swallowed and
						// status stays 0.
						System.loadLibrary("NativeYoukuLiveAcc");
						liveCurrentStatus = 1;
						startLiveAcc(ConfigManager.getLiveAccStart());
					} catch (Error e1) {
						
					}
				}
			}
			// Cleared before checkAcc so a later start command may reload, and the periodic
			// upgrade check begins whether or not loading succeeded.
			liveLoading = false;
			checkAcc();
		}
	}
	
	/**
	 * Downloads a zipped library to a temp file, checks its size and MD5 against the server's
	 * values, and unzips it under the new-library name.
	 */
	class DownloadSORunable implements Runnable {
		private String urlstr = null;
		private long filesize = 0;
		private String md5 = null;
		private File dir = null;
		private String tempFileName = null;
		private String newFileName = null;
		private String version = null;

		public DownloadSORunable(String url, long filesize, String md5,
				File dir, String tempFileName, String newFileName, String version) {
			urlstr = url;
			this.filesize = filesize;
			this.md5 = md5;
			this.dir = dir;
			this.tempFileName = tempFileName;
			this.newFileName = newFileName;
			this.version = version;
		}

		@Override
		public void run() {
			FileOutputStream fileOutput = null;
			InputStream input = null;
			HttpURLConnection conn = null;
			File accTempFile = new File(dir, tempFileName);
			// Leftover temp data from an earlier attempt is removed so the size check below sees
			// only this download.
			if (accTempFile.exists()) {
				accTempFile.delete();
			}
			try {
				URL url = new URL(urlstr);
				conn = (HttpURLConnection) url.openConnection();
				conn.connect();
				int length = conn.getContentLength();
				input = conn.getInputStream();
				fileOutput = new FileOutputStream(accTempFile);
				int count = 0;
				byte data[] = new byte[2048];
				int numread = 0;
				// Reads in 2048-byte chunks until the byte count equals the Content-Length
				// reported by the server.
				while (true) {
					numread = input.read(data);
					count += numread;
					fileOutput.write(data, 0, numread);
					if (count == length)
						break;
				}
				fileOutput.close();
				input.close();
				conn.disconnect();
				YoukuAccLog.d("YoukuAcc", "YoukuLiveAcc download success !");
			} catch (Exception e) {
				reportLog(ErrorCode.FILE_DOWNLOAD, version, 99);
				YoukuAccLog.d("YoukuAcc", "YoukuLiveAcc download failed !");
			} finally {
				try {
					fileOutput.close();
				} catch (Exception e) {
					YoukuAccLog.d("YoukuAcc", YoukuAccLog.toString(e));
				}
				try {
					input.close();
				} catch (Exception e) {
					YoukuAccLog.d("YoukuAcc", YoukuAccLog.toString(e));
				}
				try {
					conn.disconnect();
				} catch (Exception e) {
					YoukuAccLog.d("YoukuAcc", YoukuAccLog.toString(e));
				}
			}
			if (accTempFile.exists()) {
				
				// Both the exact size and the MD5 must match the server's values before the
				// archive is unpacked.
				if (accTempFile.length() == filesize
						&& md5.equals(MD5Util.md5sum(accTempFile
								.getAbsolutePath()))) {
					try {
						ZipUtil.unzipSingleFileHereWithFileName(
								accTempFile.getAbsolutePath(), newFileName);
						YoukuAccLog.d("YoukuAcc", "YoukuLiveAcc unzip success");
						final File liveAccNewFile = new File(libDir,
								liveAccNewFilename);
						// Only when no library is loaded in this process (status 0) and no current
						// file exists is the new file promoted, loaded and started right away;
						// otherwise it waits for the loader on a later service start.
						if (liveCurrentStatus == 0) {
							if (liveAccNewFile.exists()) {
								final File liveAccFile = new File(libDir,
										liveAccFilename);
								if(!liveAccFile.exists()) {
									liveAccNewFile.renameTo(liveAccFile);
									loadSoFile(liveAccFile);
									startLiveAcc(ConfigManager
												.getLiveAccStart());
								}
							}
						}
					} catch (Exception e) {
						YoukuAccLog.e("YoukuAcc", "YoukuLiveAcc unzip failed");
						// Any partial unzip output is deleted so the loader will not pick it up.
						File accfile = new File(dir, newFileName);
						if (accfile.exists()) {
							accfile.delete();
						}
						reportLog(ErrorCode.FILE_UNZIP, version, 99);
					} finally {
						// The archive is deleted whether unzipping succeeds or fails.
						accTempFile.delete();
					}
				} else {
					YoukuAccLog.e("YoukuAcc", "YoukuLiveAcc Illegal file");
					reportLog(ErrorCode.FILE_MD5, version, 99);
				}
			}
		}
	}
}
