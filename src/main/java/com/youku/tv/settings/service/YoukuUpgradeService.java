/*
 * Downloads an upgrade APK from the URL passed in the start intent, shows progress in a custom
 * notification, and opens the system installer for the file. onStartCommand first checks the
 * directory from getApkDiskCacheDir. A stored APK that has exactly this app's signatures and a
 * higher versionCode is installed at once. Otherwise it builds the notification and starts
 * AppUpgradeThread, which streams the reply to a fixed file name and posts DOWNLOAD_PERCENT,
 * DOWNLOAD_SUCCESSED or DOWNLOAD_FAIL to mHandler. mDestDirFile, mDownloadUrl and mNotification
 * are all set in onStartCommand before the thread starts, and both the thread and the handler read
 * them.
 */
package com.youku.tv.settings.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.youku.tv.settings.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashSet;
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

public class YoukuUpgradeService extends Service {

	private static final String TAG = YoukuUpgradeService.class.getSimpleName();
	
	/**
	 * Intent extra key under which callers pass the download URL; onStartCommand reads it into
	 * mDownloadUrl.
	 */
	public static final String APK_UPGRADE_URL = "apk_upgrade_url";

	public static final String CACHE_DIR = Environment.getExternalStorageState() + ".cache";

	private String mDownloadUrl;

	private static final int DATA_BUFFER = 8192;

	/**
	 * One id shared by every notify and cancel call, so each progress update replaces the same
	 * notification and cancel removes it.
	 */
	private static final int NOTIFICATION_ID = 200;

	/**
	 * Connect timeout of 10 000 ms; DATA_TIMEOUT below is the socket read timeout of 40 000 ms (4
	 * * 10 * 1000). Both are set on the HttpClient in AppUpgradeThread.
	 */
	private static final int CONNECT_TIMEOUT = 10 * 1000;

	private static final int DATA_TIMEOUT = 4 * 10 * 1000;

	public static final int DOWNLOAD_SUCCESSED = 0;

	public static final int DOWNLOAD_PERCENT = 1;

	public static final int DOWNLOAD_FAIL = 2;

	private String mApkName_prefix = "Youku_TV";

	private String mApkName_postfix = ".apk";

	private NotificationManager mNotificationManager = null;

	private Notification mNotification = null;

	private PendingIntent mPendingIntent = null;

	private File mDestDirFile = null;

	private static final int APP_VERSION_LOCAL = 0;

	private static final int APP_VERSION_SERVER = 1;

	/**
	 * Built with the no-argument Handler constructor while the service object is created, so it is
	 * bound to the main thread's looper. Messages sent from the worker thread are handled there,
	 * where notification and Toast calls are made.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD_SUCCESSED:
				Toast.makeText(getApplicationContext(), "下载apk成功", Toast.LENGTH_LONG).show();
				mNotification.contentView.setViewVisibility(
						R.id.app_upgrade_progressblock, View.GONE);
				mNotification.defaults = Notification.DEFAULT_SOUND;
				mNotification.contentIntent = mPendingIntent;
				mNotification.contentView.setTextViewText(
						R.id.app_upgrade_progresstext, "下载完成。");
				mNotificationManager.notify(NOTIFICATION_ID, mNotification);
				// Same path AppUpgradeThread wrote to. Only the signature check gates the install
				// here, not the version check used for cached files. The notification is cancelled
				// right after, whether or not the installer was started.
				File apkFile = new File(mDestDirFile.getPath() + "/" + mApkName_prefix + mApkName_postfix);
				if (apkFile.exists() && apkFile.isFile()) {
					if (checkApkFile(apkFile.getPath())) {
						installNewApk(apkFile);
					}
				}
				mNotificationManager.cancel(NOTIFICATION_ID);
				break;
			case DOWNLOAD_PERCENT:
				// arg1 is a whole percent from the worker; with the bar maximum at 100, arg1 50
				// draws the bar half full.
				mNotification.contentView.setProgressBar(
						R.id.app_upgrade_progressbar, 100, msg.arg1, false);
				mNotification.contentView.setTextViewText(
						R.id.app_upgrade_progresstext, msg.arg1 + "%");
				mNotificationManager.notify(NOTIFICATION_ID, mNotification);
				break;
			case DOWNLOAD_FAIL:
				Toast.makeText(getApplicationContext(), "下载apk失败", Toast.LENGTH_LONG).show();
				// No install is tried here. A partial file left behind fails the signature check
				// in onStartCommand and is deleted by the next download.
				mNotificationManager.cancel(NOTIFICATION_ID);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent, as on a system restart with nothing pending, carries no URL, so this
		// start id is stopped and not redelivered.
		if (intent == null) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		mDownloadUrl = intent.getStringExtra(APK_UPGRADE_URL);
		
		// If a cached APK already passes the signature check and is newer than the installed app,
		// it is installed at once and nothing is downloaded.
		mDestDirFile = new File(YoukuUpgradeService.getApkDiskCacheDir(getApplicationContext()));
		if (mDestDirFile.exists()) {
			File apkFile = new File(mDestDirFile.getPath() + "/" + mApkName_prefix + mApkName_postfix);
			if (apkFile.exists() && apkFile.isFile()) {
				// Both checks must pass. A cached file that fails either is left in place, then
				// deleted and rewritten by the download started below.
				if (checkApkFile(apkFile.getPath()) && isNewerThanInstalled(apkFile.getPath())) {
					installNewApk(apkFile);
					stopSelf();
					// Returns before the notification and worker are set up, so mNotification
					// stays null on this path.
					return super.onStartCommand(intent, flags, startId);
				}
			}
		} else {
			mDestDirFile.mkdirs();
		}

		mNotificationManager = (NotificationManager) getSystemService(Service.NOTIFICATION_SERVICE);

		mNotification = new Notification();

		mNotification.contentView = new RemoteViews(getApplication()
				.getPackageName(), R.layout.app_upgrade_notification);

		final Intent completingIntent = new Intent();
		completingIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		completingIntent.setClass(getApplication().getApplicationContext(),
				YoukuUpgradeService.class);
		mPendingIntent = PendingIntent.getActivity(this, R.string.app_name,
				completingIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		mNotification.icon = R.drawable.ic_launcher;
		mNotification.tickerText = "开始下载";
		mNotification.contentIntent = mPendingIntent;

		mNotification.contentView.setProgressBar(
				R.id.app_upgrade_progressbar, 100, 0, false);
		mNotification.contentView.setTextViewText(
				R.id.app_upgrade_progresstext, 0 + "%");

		 mNotificationManager.cancel(NOTIFICATION_ID);
		
		mNotificationManager.notify(NOTIFICATION_ID, mNotification);
		// The download runs on its own thread because blocking network I/O is not allowed on the
		// main thread, where onStartCommand runs.
		AppUpgradeThread appUpgradeThread = new AppUpgradeThread();
		appUpgradeThread.start();

		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Runs once per start. It deletes the old file, streams the reply into it and reports the
	 * outcome to mHandler only as messages; it touches no views itself.
	 */
	class AppUpgradeThread extends Thread {
		@Override
		public void run() {
			try {
				File apkFile = new File(mDestDirFile.getPath() + "/" + mApkName_prefix + mApkName_postfix);
				// Deleting first means the file at this path only ever holds bytes from this
				// download.
				if (apkFile.exists() && apkFile.isFile()) {
					apkFile.delete();
				}

				int downloadSize = 0;
				// Stays -1 unless a 200 reply arrives. Success below needs downloadSize to equal
				// it, so a non-200 reply or a cut-off stream ends in DOWNLOAD_FAIL. Without a
				// usable length (none sent, or gzip) the size read up to the end is taken.
				long totalSize = -1;

				HttpGet mHttpGet = new HttpGet(mDownloadUrl);
				HttpParams params = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(params, CONNECT_TIMEOUT);
				HttpConnectionParams.setSoTimeout(params, DATA_TIMEOUT);
				HttpClient mHttpClient = new DefaultHttpClient(params);

				InputStream is = null;
				FileOutputStream os = null;
				try {
					HttpResponse response = mHttpClient.execute(mHttpGet);
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						is = response.getEntity().getContent();
						// getContentLength gives a negative value when the reply states no length.
						totalSize = response.getEntity().getContentLength();
						Header header = response
								.getFirstHeader("Content-Encoding");
						if (header != null
								&& header.getValue().equalsIgnoreCase("gzip")) {
							is = new GZIPInputStream(is);
							totalSize = -1;// 解压后的大小与压缩长度不同
						}

						os = new FileOutputStream(apkFile);
						byte[] buffer = new byte[DATA_BUFFER];
						int readsize = 0;
						while ((readsize = is.read(buffer)) > 0) {
							os.write(buffer, 0, readsize);
							os.flush();
							downloadSize += readsize;
							// Computed in long because downloadSize * 100 would overflow int past
							// about 21 MB. Example: with totalSize 2,000,000, after 100,000 bytes
							// progress is 5 and an update is sent. Integer division lets several
							// chunks land on the same multiple of 5, and each sends its own
							// message. With totalSize -1 the value is negative, and the totalSize
							// > 0 test drops it.
							int progress = (int) (downloadSize * 100L / totalSize);
							if (totalSize > 0 && progress % 5 == 0) {
								Message msg = mHandler.obtainMessage(DOWNLOAD_PERCENT);
								msg.arg1 = progress;
								mHandler.sendMessage(msg);
							}
						}
						if (totalSize < 0) {
							totalSize = downloadSize;
						}
					}
				} catch (Exception e) {
					// 下载中断时由下面的大小比较判定结果
				} finally {
					if (os != null) {
						os.close();
					}
					if (is != null) {
						is.close();
					}
					// Shutting down the connection manager releases the connection in every case,
					// including replies whose body was never read.
					mHttpClient.getConnectionManager().shutdown();
				}
				if (downloadSize == totalSize) {
					mHandler.sendEmptyMessage(DOWNLOAD_SUCCESSED);
				} else {
					mHandler.sendEmptyMessage(DOWNLOAD_FAIL);
				}
			} catch (Exception e) {
				// Reached when building the request or closing a stream throws, so those failures
				// still show up as DOWNLOAD_FAIL.
				mHandler.sendEmptyMessage(DOWNLOAD_FAIL);
				e.printStackTrace();
			}
			// stopSelf() without a start id stops the service even if another start arrived
			// meanwhile; the result message is already queued by then.
			stopSelf();
		}
	}
	
	/**
	 * True when the archive can be parsed and its signature set equals this app's. An unparsable
	 * file (null PackageInfo), missing signatures or any exception, including
	 * NameNotFoundException from hasOwnSignatures, gives false.
	 */
	private boolean checkApkFile(String apkFilePath) {
	    boolean result = false;
	    try {
	    PackageManager pManager = getPackageManager();
		PackageInfo pInfo = pManager.getPackageArchiveInfo(apkFilePath, 
	                PackageManager.GET_ACTIVITIES | PackageManager.GET_SIGNATURES);
	        if (pInfo == null) {
	        	result = false;
	        } else {
	        	result = hasOwnSignatures(pManager, pInfo);
	        }
	    } catch (Exception ex) {
	    result = false;
	    ex.printStackTrace();
	    }
	    return result;
	  }

	/**
	 * True only when the archive's versionCode is above the installed app's, so an APK left by an
	 * upgrade that is already installed does not count.
	 */
	private boolean isNewerThanInstalled(String apkFilePath) {
		try {
			PackageManager pManager = getPackageManager();
			PackageInfo pInfo = pManager.getPackageArchiveInfo(apkFilePath, 0);
			// Example: archive versionCode 12 against installed 11 gives true. 11 against 11 gives
			// false, and so does an archive that cannot be parsed.
			return pInfo != null
					&& pInfo.versionCode > pManager.getPackageInfo(getPackageName(), 0).versionCode;
		} catch (Exception ex) {
			return false;
		}
	}

	/**
	 * Compares as sets, so order and repeats don't matter. Installed {A, B} and archive {B, A}
	 * match; archive {A} alone does not. Signature equality compares the raw signature bytes.
	 */
	private boolean hasOwnSignatures(PackageManager pManager, PackageInfo archiveInfo)
			throws PackageManager.NameNotFoundException {
		PackageInfo ownInfo = pManager.getPackageInfo(getPackageName(),
				PackageManager.GET_SIGNATURES);
		Signature[] own = ownInfo.signatures;
		Signature[] archive = archiveInfo.signatures;
		// Null or empty on either side counts as no match, so an unsigned archive never passes.
		if (own == null || archive == null || own.length == 0 || archive.length == 0) {
			return false;
		}
		return new HashSet<Signature>(Arrays.asList(own))
				.equals(new HashSet<Signature>(Arrays.asList(archive)));
	}

	private void installNewApk(File apkFile) {
		Uri uri = Uri.fromFile(apkFile);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// FLAG_ACTIVITY_NEW_TASK is required because startActivity is called from a Service, which
		// has no task of its own.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// This MIME type routes the VIEW intent to the system package installer.
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		startActivity(intent);
	}

    /**
     * Uses external storage when it is mounted, else the app's internal cache dir. Both paths end
     * in the same relative subpath with a trailing separator, so callers that append "/" get a
     * doubled separator, which File accepts.
     */
    public static String getApkDiskCacheDir(Context context) {
		String cachePath = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			cachePath = Environment
					.getExternalStorageDirectory().getPath()
					+ File.separator + "youku/APK/";
		} else {
			cachePath = context.getCacheDir().getPath() + File.separator
					+ "youku/APK/";
		}
		return cachePath;
	}
}
