/*
 * Checks a server for a new app version and, when one is offered, downloads and installs the APK.
 * excuteUpdateTask posts the request, and parseUpdate picks a forced, optional or automatic flow
 * from the response. Each flow ends in a progress dialog whose background thread streams the APK
 * into the cache directory. The download thread passes progress and errors to a handler instead of
 * touching the dialog, and reports outcomes through the UpdateStateListener. The cancel button and
 * the download loops share the isCancelDownload flag.
 */
package com.youku.tv.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.baseproject.network.HttpIntent;
import com.baseproject.network.HttpRequestManager;
import com.baseproject.network.IHttpRequest;
import com.baseproject.utils.Util;
import com.youku.lib.InitData;
import com.youku.lib.YoukuTVBaseApplication;
import com.youku.lib.data.Initial;
import com.youku.lib.data.RequestResult;
import com.youku.lib.widget.YoukuHandler;
import com.youku.logger.utils.Logger;
import com.youku.tv.R;
import com.youku.tv.Youku;
import com.youku.tv.ui.activity.BaseActivity;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

public class AppUpdateManager {

	private static String TAG = "AppUpdateManager";

	/**
	 * Receives UpdateState codes: CANCELED when the check fails, no update is offered or the
	 * update is dropped, ERROR after a failed download, and EXIT when the user leaves a forced
	 * update.
	 */
	public interface UpdateStateListener {
		void updateStateChanged(int updateState);
	}

	public class UpdateState {
		public static final int CANCELED = 1;
		public static final int ERROR = 2;
		public static final int EXIT = 3;
	}

	private static final int UPDATE_PROGRESS = 1;
	private static final int UPDATE_ERROR = 2;
	/**
	 * Handler message code for a short download, kept apart from the progress and error codes 1
	 * and 2.
	 */
	private static final int UPDATE_DOWNLOAD_NOT_COMPLETE = 99; // 下载没有完成的错误代码

	private ProgressDialog progressDialog = null;
	private int progress = 0;
	private File apk = null;
	private Activity activity = null;
	/**
	 * Set by the cancel button and read by both download loops to stop reading; downloadApk also
	 * sets it when a download comes up short, so the install is skipped.
	 */
	private boolean isCancelDownload = false;
	AppUpdateManagerHandler handler = null;
	/**
	 * When true, the activity is finished just before the installer starts, and also on a cancel
	 * made without network; optionalDialog turns it off.
	 */
	private boolean finishActivity = true;
	private UpdateStateListener listener;
	private String downloadUrl;

	private boolean showToastOnIncomplete = true; // 当下载没有完成时,是否显示提示toast

	public AppUpdateManager(Activity activity) {
		this.activity = activity;
		handler = new AppUpdateManagerHandler(this);
	}

	public void setUpdateStateListener(UpdateStateListener listener) {
		this.listener = listener;
	}
	
	/**
	 * POSTs to updateURL with ETag caching turned off on the request manager; success goes to
	 * parseUpdate, while failure reports CANCELED and logs an API_EXCEPTION stats event.
	 */
	public void excuteUpdateTask(String updateURL)
	{
		final HttpRequestManager<Initial> httpRequestTask = new HttpRequestManager<Initial>();
		httpRequestTask.setUseEtagCache(false);
		HttpIntent httpIntent = new HttpIntent(updateURL, "POST");
		httpRequestTask.request(httpIntent, new IHttpRequest.IHttpRequestCallBack<Initial>() {
			@Override
			public void onSuccess(HttpRequestManager<Initial> manager) {
				parseUpdate(httpRequestTask.getDataObject());
			}

			@Override
			public void onFailed(String errorCode) {
				listener.updateStateChanged(UpdateState.CANCELED);
				HashMap<String, String> purchase = new HashMap<String, String>();
				// 991 is the default code; it becomes 992 if errorCode is not parseable JSON, and
				// it is replaced by the server's code when parsing yields a RequestResult.
				int error_code = 991;
				RequestResult requestResult = null;
				try {
					requestResult = JSON.parseObject(errorCode, RequestResult.class);
				} catch (Exception e1) {
					e1.printStackTrace();
					error_code = 992;
				}
				if(requestResult!=null){
					error_code = requestResult.code;
				}
				try {
					purchase.put("api", "getInitURL");
					purchase.put("failReason", "" + errorCode);
					purchase.put("error_code", error_code+"");
					purchase.put("设备型号", Build.MODEL);
					purchase.put("品牌", Build.BRAND);
					YoukuTVBaseApplication.umengStat(AppUpdateManager.this.activity, "API_EXCEPTION", purchase);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		}, Initial.class);	
	}
	
	public void setDownloadUrl(String url) {
		this.downloadUrl = url;
	}

	public void setFinishActivity(boolean finishActivity) {
		this.finishActivity = finishActivity;
	}

	public void setShowToastOnIncomplete(boolean showToastOnIncomplete) {
		this.showToastOnIncomplete = showToastOnIncomplete;
	}
	/**
	 * Stores the response in the application-wide mInitial and sets the multiscreen flag only for
	 * the string "1", then dispatches on update.type: 3 forced, 2 optional, 1 automatic. Any other
	 * type shows nothing and notifies nothing; a missing update block or any exception reports
	 * CANCELED.
	 */
	private void parseUpdate(Initial initial)
	{
		try {
			YoukuTVBaseApplication.mInitial = initial;
			InitData.SHOW_MULTISCREEN = ("1".equals(initial.tv_multi_switch) ? true:false);
			if(initial.update!=null){
				int updateType = initial.update.type;
				// The download URL from the response replaces any value given earlier through
				// setDownloadUrl.
				downloadUrl = initial.update.download;
				String message = initial.update.version + "\n" + initial.update.desc;
				if(updateType==FORCE_UPDATE){
					forceUpdateDialog(message);
				}
				else if(updateType==OPTIONAL_UPDATE){
					optionalDialog(message);
				}else if(updateType==AUTO_UPDATE){
					autoUpdateDialog(message, true);
				}
			}else{ //没有更新
				listener.updateStateChanged(UpdateState.CANCELED);
			}
		} catch (Exception e) {
			listener.updateStateChanged(UpdateState.CANCELED);
			Logger.e(TAG, "parseUpdate Exception =", e);
		}
	}

	private static final int AUTO_UPDATE = 1;
	private static final int OPTIONAL_UPDATE = 2;
	private static final int FORCE_UPDATE = 3;
	
	/**
	 * 强制更新
	 */
	public void forceUpdateDialog(final String message) {
		// The dialog cannot be dismissed: "update now" starts a download whose progress dialog has
		// no cancel button, and the other button reports EXIT.
		AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
		dialog.setTitle(activity.getString(R.string.init_can_update));
		dialog.setMessage(message);
		dialog.setPositiveButton(activity.getString(R.string.init_update_now),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						autoUpdateDialog(message, false);
					}
				});

		dialog.setNegativeButton(activity.getString(R.string.lib_exit),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						listener.updateStateChanged(UpdateState.EXIT);
					}

				});
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * Starts the download directly, with the default title and the default failure message.
	 */
	public void autoUpdateDialog(String message, boolean isCancelable) {
		initDownloadProgressDialog(message, isCancelable,null,null);
	}

	public void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Builds a 0–100 horizontal progress dialog and starts the download on a new thread at once,
	 * before the dialog is shown. Without network, or on any exception from downloadApk,
	 * downloadFailed runs on that thread. The cancel button is added only when isCancelable is
	 * true, and the dialog itself never closes on back.
	 */
	private void initDownloadProgressDialog(final String message,
			final boolean isCancelable, String title,final String errorMessage) {
		progressDialog = new ProgressDialog(activity);
		progressDialog.setMax(100);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		if(title!=null){
			progressDialog.setTitle(title);
		}else{
			progressDialog.setTitle(activity.getString(R.string.init_dowloading));
		}
		
		progressDialog.setMessage(message);
		new Thread() {
			public void run() {
				try {
					if (Util.hasInternet()) {
						downloadApk(downloadUrl);
					} else {
						downloadFailed(errorMessage);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Logger.d(TAG, "autoUpdateDialog().IOException = ", e);
					downloadFailed(errorMessage);
				}

			}
		}.start();

		if (isCancelable) {
			progressDialog.setButton(activity.getString(R.string.lib_cancel),
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							// Raised first so the download thread stops at its next loop check,
							// and the incomplete branch in downloadApk does not report a second
							// outcome.
							isCancelDownload = true;
							dialog.dismiss();
							// With network the listener hears CANCELED; without it, the activity
							// is closed if finishActivity is set and the listener is not told.
							if (Util.hasInternet()) {
								listener.updateStateChanged(UpdateState.CANCELED);
							}else if(finishActivity){
								activity.finish();
							}
							// 取消的时候删除下载好的apk
							if (apk != null && apk.exists()) {
								apk.delete();
							}
						}
					});
		}
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	/**
	 * Shows the message inside the progress dialog through the handler, or the default exit notice
	 * when none was given, then waits 10 seconds on the calling thread before reporting ERROR.
	 */
	private void downloadFailed(String errorMessage) {
		if (errorMessage != null) {
			alert(errorMessage);
		} else {
			alert(activity.getString(R.string.init_willexit));
		}
		SystemClock.sleep(10000);
		// 下载没有被取消时才通知错误
		if (!isCancelDownload) {
			listener.updateStateChanged(UpdateState.ERROR);
		}
	}

	public void downloadDialog(String message, boolean isCancelable,
			String title, String errorMessage) {
		initDownloadProgressDialog(message, isCancelable, title, errorMessage);
	}

	/**
	 * Streams url into a new temporary file in the cache directory, then installs it. When the
	 * Content-Length header is absent or cannot be parsed, length stays 0 and the file is read
	 * until the stream ends. Otherwise exactly that many bytes are expected, and a shorter stream
	 * counts as incomplete.
	 */
	private void downloadApk(String url) throws IOException {
		// 保存文件的文件夹路径
		File youkuFolder = activity.getCacheDir();
		Logger.d(TAG, youkuFolder.getAbsolutePath());
		apk = File.createTempFile("youku", ".apk", youkuFolder);
		apk.deleteOnExit(); // 退出运行就删除
		FileOutputStream out = new FileOutputStream(apk);
		BufferedOutputStream bis = new BufferedOutputStream(out);
		HttpURLConnection conn = null;
		InputStream is = null;
		try {
		URL management = new URL(url);
		conn = (HttpURLConnection) management
				.openConnection();
		// Connecting gives up after 10 seconds and each read after 30 seconds; the resulting
		// exceptions reach the thread in initDownloadProgressDialog, which calls downloadFailed.
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(30000);
		conn.connect();
		// Kept as a double so the percentages below are computed in floating point rather than cut
		// down by integer division.
		double fileSize = conn.getContentLength();
		int downLoadFileSize = 0;
		is = conn.getInputStream();
		int length = 0;
		try {
	        if (conn.getHeaderField("Content-Length") != null) {
	            try {
	            	length = Integer.parseInt(conn.getHeaderField("Content-Length"));
	            }
	            catch (Exception e) {
	            	e.printStackTrace();
	            }
	        }
		}catch(Exception e) {
			e.printStackTrace();
		}
		
		final int content_length = length;
		Logger.d(TAG, "!!== download apk size: "+ length);
		
		if (length == 0) {
			byte[] buf = new byte[1024];
			while (!isCancelDownload) {
				int numread = is.read(buf);
				downLoadFileSize += numread;
				if (numread <= 0) {
					bis.flush();
					// 下载完成之后关闭Activity
					if (finishActivity) {
						activity.finish();
					}
					installApk(); // 安装apk
					break;
				} else {
					// For example, 3,072 of 12,288 bytes gives 0.25 × 100 = 25.
					progress = (int) (downLoadFileSize / fileSize * 100);
					// 更新进度
					Message msg = new Message();
					msg.what = UPDATE_PROGRESS;
					// In this branch every 1 KB chunk sends a progress message, unlike the
					// known-length branch below.
					handler.sendMessage(msg);
					bis.write(buf, 0, numread);
				}
			}
		} else {
			int BUFFER_SIZE = 64*1024;   
			byte[] buff = new byte[BUFFER_SIZE];
			int downloaded = 0;
			while(length > 0 && !isCancelDownload){   
				// Never asks for more than the bytes still expected: with length 100,000 the first
				// read requests up to 65,536 and the next at most 34,464.
				int read = is.read(buff, 0, (length>BUFFER_SIZE)?BUFFER_SIZE:length);
				if(read > 0)   {   
					downloaded += read;
					bis.write(buff, 0, read);
					length -= read;
					int percent = (int) (downloaded / fileSize * 100);
					try {
						// A message is sent only when the whole percentage rises, so the handler
						// gets at most one progress update per percentage point.
						if( percent>progress && handler!=null) {
							progress = percent;
							Logger.d(TAG, "!!== download apk progress: "+ progress +"%");
							Message msg = new Message();
							msg.what = UPDATE_PROGRESS;
							handler.sendMessage(msg);
						}
					}catch(Exception e) {
						e.printStackTrace();
					}
				} else {
					break;
				}
			}
			
			try {
				bis.flush();
			}catch(Exception e) {
				e.printStackTrace();
			}
			// A stream that ends early leaves downloaded below content_length, so the download is
			// treated as incomplete.
			boolean isDownloadedComplete = (downloaded==content_length) ? true:false;
			Logger.d(TAG, "!!== download apk is complete : "+ isDownloadedComplete);
			// Captured before the next lines overwrite the flag, so a user cancel can be told
			// apart from a short download; only a short download shows the incomplete toast and
			// reports CANCELED.
			boolean canceledByUser = isCancelDownload;
			if (!isDownloadedComplete) {
				isCancelDownload = true;
			}
			
			if (!isCancelDownload) {
				// 下载完成之后关闭Activity
				if (finishActivity) {
					activity.finish();
				}

				installApk(); // 安装apk
			} else if (!canceledByUser) {
				if (handler != null) {
					// 给handler发送不完整错误码
					Message msg = new Message();
					msg.what = UPDATE_DOWNLOAD_NOT_COMPLETE; // 下载不完整
					handler.sendMessage(msg);
				}
				
				if(listener!=null){
					listener.updateStateChanged(UpdateState.CANCELED);
				}
			}
		}
		
		} finally {
			// The nested finally blocks make each later close and the disconnect run even if an
			// earlier close throws.
			try {
				bis.close();
				out.close();
			} finally {
				try {
					if (is != null) {
						is.close();
					}
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}
	}

	/**
	 * 安装
	 * 
	 */
	private void installApk() throws IOException {
		// Runs on the download thread: it dismisses the progress dialog, widens the file's
		// permissions, and hands a file URI with the APK MIME type to an ACTION_VIEW intent.
		if (progressDialog.isShowing()) {  
			progressDialog.dismiss();
		}
		grant(apk);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk),"application/vnd.android.package-archive");
		activity.startActivity(intent);
	}
	
	private void grant(File file) throws IOException{  
        // Mode 644 keeps read-write for the owner and gives group and others read access to the
        // cache-dir file, which the started installer opens through the file URI.
        String command = "chmod 644 " + file.getAbsolutePath();  
        Runtime runtime = Runtime.getRuntime();  
        runtime.exec(command);  
	}

	/**
	 * Any object is turned into text and sent as UPDATE_ERROR; the handler writes it into the
	 * progress dialog's message, so progressDialog must already exist.
	 */
	public void alert(Object msgString) {
		Message msg = new Message();
		Bundle data = new Bundle();
		data.putString("ToastMsg", "" + msgString);
		msg.what = UPDATE_ERROR;
		msg.setData(data);
		handler.sendMessage(msg);
	}

	/**
	 * Applies messages from the download thread to the host: progress goes to the dialog, error
	 * text replaces the dialog message, and an incomplete download shows a long toast when the
	 * activity is a BaseActivity and showToastOnIncomplete is set.
	 */
	private static class AppUpdateManagerHandler extends
			YoukuHandler<AppUpdateManager> {

		public AppUpdateManagerHandler(AppUpdateManager host) {
			super(host);
		}

		@Override
		public void handleYKMessage(AppUpdateManager host, Message msg) {
			switch (msg.what) {
			case UPDATE_PROGRESS:
				host.progressDialog.setProgress(host.progress);
				break;
			case UPDATE_ERROR:
				host.progressDialog
						.setMessage(msg.getData().getString("ToastMsg"));
				break;
			case UPDATE_DOWNLOAD_NOT_COMPLETE: // 下载没有完成,提示用户,本次取消升级
				try {
					if (host.activity != null
							&& host.activity instanceof BaseActivity
							&& host.showToastOnIncomplete) {
						((BaseActivity) host.activity).showToast("下载升级包不完整,已取消这次升级。", Toast.LENGTH_LONG);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}

	/**
	 * Turns finishActivity off first, so neither a completed install nor a cancel without network
	 * closes the activity. Both buttons log an UPDATE_APP stats event with the current version,
	 * then either start a cancellable download or report CANCELED.
	 */
	public void optionalDialog(final String message) {
		finishActivity = false;
		AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
		dialog.setTitle(activity.getString(R.string.init_can_update));
		dialog.setMessage(message);
		dialog.setPositiveButton(activity.getString(R.string.init_update_now),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						try{
							// Stats failures, Errors included, are swallowed so the button still
							// goes on to the download.
							String ver = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_META_DATA).versionName;
							Logger.d(TAG, "!!!--### AppUpdate ok ver : "+ ver);
							HashMap<String, String> purchase = new HashMap<String, String>();
							purchase.put("操作", "现在升级");
							purchase.put("原版本", ver);
							purchase.put("设备型号", Build.MODEL);
							purchase.put("Android版本", Build.VERSION.RELEASE);
							purchase.put("屏幕", Youku.getScreenInfo(activity));
							Youku.umengStat(activity, "UPDATE_APP", purchase);
						}catch(Exception e) {
							e.printStackTrace();
						}catch(Error e) {}
						
						autoUpdateDialog(message, true);
					}
				});

		dialog.setNegativeButton(
				activity.getString(R.string.init_update_nexttime),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						try{
							String ver = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_META_DATA).versionName;
							Logger.d(TAG, "!!!--### AppUpdate cancel ver : "+ ver);
							HashMap<String, String> purchase = new HashMap<String, String>();
							purchase.put("操作", "稍后升级");
							purchase.put("原版本", ver);
							purchase.put("设备型号", Build.MODEL);
							purchase.put("Android版本", Build.VERSION.RELEASE);
							purchase.put("屏幕", Youku.getScreenInfo(activity));
							Youku.umengStat(activity, "UPDATE_APP", purchase);
						}catch(Exception e) {
							e.printStackTrace();
						}catch(Error e) {}
						
						dialog.dismiss();
						listener.updateStateChanged(UpdateState.CANCELED);
					}

				});
		dialog.setCancelable(false);
		dialog.show();
	}
}
