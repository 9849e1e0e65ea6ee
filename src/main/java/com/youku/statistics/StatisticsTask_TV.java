/*
 * Sends one view-count URL as an HTTP POST on a background thread. When retry is enabled, a
 * non-200 response or an I/O or other error stores the URL through StatisticsDataManager_TV.write,
 * so that OfflineStatistics_TV can resend it later.
 */
package com.youku.statistics;

import android.os.AsyncTask;
import android.os.Build;

import com.youku.logger.utils.Logger;
import com.youku.tv.Youku;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class StatisticsTask_TV extends AsyncTask<Void, Void, Void> {
	private final String TAG = "StatisticsTask_TV";
	/**
	 * Defaults to true, so tasks built with the one-argument constructor, including resends, store
	 * the URL again if they fail.
	 */
	private boolean mIsFailRetry = true;
	private String mUrl = null;
	public StatisticsTask_TV(String url) {
		this.mUrl = url;
	}

	public StatisticsTask_TV(String url, boolean isFailRetry) {
		this.mIsFailRetry = isFailRetry;
		this.mUrl = url;
	}

	@Override
	protected Void doInBackground(Void... params) {
		boolean isFail = false;
		HttpURLConnection conn = null;
		try {
			try {
				// Build.VERSION.SDK is a string, and a parse failure is only printed. The
				// keep-alive property is system-wide, so it affects every later HttpURLConnection
				// in the process.
				if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.FROYO) {//Froyo之前的系统关闭keepAlive
					System.setProperty("http.keepAlive", "false");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 根据URL生成HttpURLConnection对象
			URL url = new URL(mUrl);
			Logger.d(TAG, "url====" + url.toString());
			conn = (HttpURLConnection) url.openConnection();
			// 使用Post的方式发送数据
			conn.setRequestMethod("POST");
			// 连接超时时间为5秒
			conn.setConnectTimeout(5000);
			conn.setRequestProperty("User-Agent", Youku.User_Agent);
			// 发起链接
			conn.connect();
			int responseCode = conn.getResponseCode();
			Logger.d(TAG, "vv responseCode====" + String.valueOf(responseCode));
			// With retry on, any status other than 200 counts as a failure, e.g. 204 or 302 is
			// stored for resending.
			if (mIsFailRetry) {//是否需要在发送失败的时候重发
				if (responseCode != HttpURLConnection.HTTP_OK) {
					isFail = true;
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		} catch (MalformedURLException e) {
			// A malformed URL is logged only and never stored, because resending it could not
			// succeed.
			Logger.e(TAG,"StatisticsTask#doInBackground()", e);
		} catch (IOException e) {
			if (mIsFailRetry) {//是否需要在发送失败的时候重发
				isFail = true;
			}
			Logger.e(TAG,"StatisticsTask#doInBackground()", e);
		} catch (Exception e) {
			if (mIsFailRetry) {//是否需要在发送失败的时候重发
				isFail = true;
			}
			Logger.e(TAG,"StatisticsTask#doInBackground()", e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		// Runs after the connection is released. With retry off, nothing is ever stored.
		if (isFail){//如果发送失败，则存储到本地，下次重发
			StatisticsDataManager_TV.write(mUrl);
			Logger.d(TAG, "vv发送失败，已存储，下次重试。");
		}
		return null;
	}

}
