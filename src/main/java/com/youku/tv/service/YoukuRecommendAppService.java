/*
 * Downloads an APK from the URL passed in the start intent and then opens the system installer for
 * it. The file's path is the MD5 of the URL, so a start whose file already parses as a package
 * installs it at once and downloads nothing. Otherwise a worker thread streams the HTTP response
 * into that file and posts the result to a handler. The handler checks the archive again, then
 * either installs it or deletes it and shows a failure toast. mDownloadUrl and mApkFile are reset
 * on every start and copied by each thread when it is created.
 */
package com.youku.tv.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.baseproject.utils.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class YoukuRecommendAppService extends Service{
	public YoukuRecommendAppService(){}
	public static final String APK_URL = "apk_url";
	private String mDownloadUrl;
	
	private static final String TAG = YoukuRecommendAppService.class.getSimpleName();// 日志输出用
	private static final int DATA_BUFFER = 1024 * 8;// 缓冲区字节大小
	private static final int CONNECT_TIMEOUT = 10*1000;// http连接超时：10秒
	private static final int DATA_TIMEOUT = 40*1000;// http读取数据超时：40秒

	private String mApkName_prefix = "recommend";
	private String mApkName_postfix = ".apk";
	

	private static final int APP_VERSION_LOCAL = 0;// 本地应用程序的版本信息标识
	private static final int APP_VERSION_SERVER = 1;// 服务器应用程序的版本信息标识

	private File mDestDirFile = null;
	private File mApkFile = null;
	
	public static final int DOWNLOAD_SUCCESSED = 0;// 下载成功
	public static final int DOWNLOAD_PERCENT = 1;// 更新下载百分比
	public static final int DOWNLOAD_FAIL = 2;// 下载失败
	private static final int NOTIFICATION_ID = 200;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Without an intent there is no URL to read, so only this start is stopped, and NOT_STICKY
		// asks the system not to restart the service with another null intent.
		if (intent == null) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		mDownloadUrl = intent.getStringExtra(APK_URL);
		mDestDirFile = new File(getApkDiskCacheDir(getApplicationContext()));
		if (!mDestDirFile.exists()){
			mDestDirFile.mkdirs();
		}
		// Hashing the URL maps the same URL to the same file on every start, which is what makes
		// the reuse check below possible.
		mApkFile = new File(mDestDirFile,Util.md5(mDownloadUrl) + mApkName_postfix);
		
		// Anything at this path that is not a parseable package is removed before a new download
		// writes there.
		if(mApkFile.exists()&&mApkFile.isFile()&&checkApkFile(mApkFile.getPath())){
			installNewApk();//安装新版本应用程序
			stopSelf();
			return super.onStartCommand(intent, flags, startId);
		}else{
			mApkFile.delete();
		}

		Log.d(TAG, "mApkFile path = " + mApkFile.getPath());
		AppUpgradeThread appUpgradeThr = new AppUpgradeThread();
		appUpgradeThr.start();
		return super.onStartCommand(intent, flags, startId);
	}
	
	class AppUpgradeThread extends Thread {
		/**
		 * These are copied when the thread is constructed, so a later start that reassigns the
		 * fields does not redirect a download already running.
		 */
		private final String mUrl = mDownloadUrl;
		private final File mFile = mApkFile;
		public void run() {
			try {
				HttpGet mHttpGet = new HttpGet(mUrl);
				HttpParams mParams = new BasicHttpParams();
				HttpConnectionParams
						.setConnectionTimeout(mParams, CONNECT_TIMEOUT);
				HttpConnectionParams.setSoTimeout(mParams, DATA_TIMEOUT);
				HttpClient mHttpClient = new DefaultHttpClient(mParams);

				InputStream mInStream = null;
				FileOutputStream mOutputStream = null;
				long totalBytes = 0;// 总大小
				long currentBytes = 0;// 当前大小
				try {
					HttpResponse response = mHttpClient.execute(mHttpGet);
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						mInStream = response.getEntity().getContent();
						// HttpClient reports -1 here when the response has no length.
						totalBytes = response.getEntity().getContentLength();
						Header header = response
								.getFirstHeader("Content-Encoding");
						if (header != null) {
							String contentEncoding = header.getValue();
							if (contentEncoding != null) {
								if (contentEncoding.equalsIgnoreCase("gzip")) {
									mInStream = new GZIPInputStream(mInStream);
									// The inflated stream is longer than the compressed length in
									// the header, so the total is marked unknown.
									totalBytes = -1;// 解压后的大小与压缩长度不同
								}

							}
						}

						mOutputStream = new FileOutputStream(mFile);
						byte[] buffer = new byte[DATA_BUFFER];
						int readLength = 0;
						// 读取数据并且写入文件
						while (true) {
							readLength = mInStream.read(buffer);
							if (readLength <= 0) {
								// An unknown total takes the byte count reached at end of stream,
								// so a complete gzip or unlengthed body passes the equality check
								// below.
								if (totalBytes < 0) {
									totalBytes = currentBytes;
								}
								break;
							}
							mOutputStream.write(buffer, 0, readLength);
							mOutputStream.flush();
							currentBytes += readLength;
							// 下载更新UI的进度控制
							int progress = (int) (currentBytes * 100 / totalBytes);
							if (progress % 5 == 0) {
								Message updateMsg = mHandler
										.obtainMessage(DOWNLOAD_PERCENT);
								updateMsg.arg1 = progress;
								mHandler.sendMessage(updateMsg);
							}
						}
					}
				} catch (Exception error) {
					// 下载中断时由已下载大小判断结果
				} finally {
					if (mOutputStream != null) {
						mOutputStream.close();
					}
					if (mInStream != null) {
						mInStream.close();
					}
					mHttpClient.getConnectionManager().shutdown();
				}

				// 若已下载大小与总大小一致，通知安装
				if (currentBytes == totalBytes) {
					// A non-200 response leaves both counts at zero, so it is posted as a success.
					// The handler then rejects it because no file was written.
					mHandler.obtainMessage(DOWNLOAD_SUCCESSED, mFile).sendToTarget();
				} else {
					mHandler.obtainMessage(DOWNLOAD_FAIL, mFile).sendToTarget();
				}

			} catch (Exception error) {
				mHandler.obtainMessage(DOWNLOAD_FAIL, mFile).sendToTarget();
				error.printStackTrace();
			}
			// The service is stopped once the result is queued, and the handler still processes
			// that message afterwards.
			stopSelf();
		}
	};

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Percent messages carry no obj, so this is null for them, and that case never reads
			// it.
			File apkFile = (File) msg.obj;
			switch (msg.what) {
			case DOWNLOAD_SUCCESSED:// 下载完成
				// A matching byte count does not prove the bytes form a valid archive, so the
				// package parser decides before install.
				if (apkFile.exists()&&apkFile.isFile()&&checkApkFile(apkFile.getPath())) {
					installNewApk(apkFile);//安装新版本应用程序
				}else{
				    apkFile.delete();
				    Toast.makeText(getApplicationContext(), "下载推荐应用失败", Toast.LENGTH_LONG).show();
				}
				break;
			case DOWNLOAD_PERCENT://更新下载进度百分比
				break;
			case DOWNLOAD_FAIL:
				apkFile.delete();
			    Toast.makeText(getApplicationContext(), "下载推荐应用失败", Toast.LENGTH_LONG).show();
				break;
			default:
	
				 break;
				
			}
			
		};
	};
	
	/**
	 * 判断文件是否是有效的应用程序安装包
	 * @param apkFilePath APK文件路径
	 * @return true-有效，false-无效
	 */
	private boolean checkApkFile(String apkFilePath) {
		boolean result = false;
		try {
			// The parser returns null for a file it cannot read as a package, and a thrown
			// exception is treated as invalid too.
			PackageInfo pInfo = getPackageManager().getPackageArchiveInfo(apkFilePath,PackageManager.GET_ACTIVITIES);
			if (pInfo == null) {
				result = false;
			} else {
				result = true;
			}
		} catch (Exception e) {
			result = false;
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * This installs the file chosen for the most recent start.
	 */
	private void installNewApk() {
		installNewApk(mApkFile);
	}

	private void installNewApk(File apkFile) {
		Uri uri = Uri.fromFile(apkFile);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// A Service context has no task of its own, so starting an activity from it needs
		// NEW_TASK.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		startActivity(intent);

	}
	
	
	/**
	 * External storage is used while it is mounted, and the app's internal cache otherwise. Both
	 * paths end in youku/APK/ with a trailing separator.
	 */
	public static String getApkDiskCacheDir(Context context) {
		final String cachePath = Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState()) ? Environment
				.getExternalStorageDirectory().getPath() + File.separator
				+ "youku/APK/" : context.getCacheDir().getPath()
				+ File.separator + "youku/APK/";
		return cachePath;
	}
	
}
