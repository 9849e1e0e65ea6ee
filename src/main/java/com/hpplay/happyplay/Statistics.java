/*
 * Sends usage reports as HTTP GET requests. Statistics is a lazily built singleton. init() stores
 * the channel, the user id and a device id, which is a MAC address cached in preferences. init()
 * must run first, because it assigns the preferences that getMacAddress and report read. report()
 * builds the query URL into the shared url field and starts a thread running ReportTask, which
 * calls the static requestUrl and its retry loop.
 */
package com.hpplay.happyplay;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Random;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import com.youku.lib.AppConfig;

public final class Statistics {
	private static Statistics instance = null;
	private Context context;

	Handler handler = new Handler();
	private static final Lock lock = new ReentrantLock();

	/**
	 * Checks once without the lock and again while holding it, so callers that race on the first
	 * call still get a single instance.
	 */
	public  static Statistics getInstance() {
		if (instance == null) {
			lock.lock();
			if (instance == null) {
				instance = new Statistics();
			}

			lock.unlock();
		}


		return instance;
	}

	public Statistics() {

	}

	private SharedPreferences prefs;

	private String channel = "";
	private String deviceId = "";
	private String userId = "";
	private String note = "";
	private String actionId = "";
	String url = "";

	private String mac = "";
	/**
	 * Makes at most three GET attempts, with only a 5 s connect timeout. A 200 or 206 returns true
	 * at once. Any other code or an exception sleeps 2 s before the next try, including after the
	 * third, so a total failure takes at least 6 s before returning false. The finally block
	 * disconnects on every path.
	 */
	public static boolean requestUrl(String strurl) {
		final int TRY_COUNT = 3;
		for (int i = 0; i < TRY_COUNT; i++) {
			HttpURLConnection http = null;
			try {


				URL request = new URL(strurl);

				http = (HttpURLConnection) request.openConnection();
				http.setUseCaches(false);

				// 设置连接超时为5秒
				http.setConnectTimeout(5000);

				http.setRequestMethod("GET");
				int code = http.getResponseCode();
				Log.e("test dev", "getResponseCode=" + code);
				if (code == HttpURLConnection.HTTP_OK
						|| code == HttpURLConnection.HTTP_PARTIAL) {
					http.disconnect();
					return true;
				} else if (i >= TRY_COUNT) {
					return false;
				} else {
					Thread.sleep(2000);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				if (i >= TRY_COUNT) {
					return false;
				} else {
					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			} finally {
				if (http != null) {
					http.disconnect();
				}
			}
		}

		return false;
	}

	/**
	 * Bound to this instance; ReportRetryTask removes exactly this Runnable from handler.
	 */
	Runnable sendTask = new ReportRetryTask(this);

	@SuppressWarnings("all")
	private String getMacAddress() {
		String result = "";


		mac = prefs.getString("mydevice_mac", "");

		if (!mac.equals("")) {
			return mac;
		}else{
			String line = "";
			try {
				Process pp = Runtime
						.getRuntime()
						.exec("cat /sys/class/net/wlan0/address ");
				InputStreamReader ir = new InputStreamReader(
						pp.getInputStream());
				LineNumberReader input = new LineNumberReader(ir);
				while (line != null) {
					line = input.readLine();
					if (line != null) {
						result = line.trim();
						break;
					}
				}
				input.close();
				pp.destroy();

				if (result.equals("")) {
					line = "";
					pp = Runtime.getRuntime().exec(
							"cat /sys/class/net/eth0/address ");
					ir = new InputStreamReader(pp.getInputStream());
					input = new LineNumberReader(ir);
					while (line != null) {
						line = input.readLine();
						if (line != null) {
							result = line.trim();
							break;
						}
					}
					input.close();
					pp.destroy();
				}

			} catch (IOException ex) {
				ex.printStackTrace();
				// mac is empty in this branch, so the appends build a fresh 17-character address
				// from the six bytes.
				byte[] macaddr = new byte[6];
				(new Random()).nextBytes(macaddr);
				for (int i = 0; i < 6; i++) {
					mac = mac + String.format("%02x", macaddr[i]);
					if (i < 5) {
						mac = mac + ":";
					}
				}

				result = mac;
			}

			// Reached with a non-empty result after the IOException path, so this random fallback
			// only runs when both files gave no line.
			if (result.equals("")) {
				byte[] macaddr = new byte[6];
				(new Random()).nextBytes(macaddr);
				for (int i = 0; i < 6; i++) {
					mac = mac + String.format("%02x", macaddr[i]);
					if (i < 5) {
						mac = mac + ":";
					}
				}

				result = mac;
			}

			// 入库
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("mydevice_mac", result);
			editor.commit();
		}

		return result;
	}

	/**
	 * prefs is assigned before getMacAddress runs, because that method reads and writes it.
	 */
	public final void init(Context context, String channel, String version,
						   String userid) {
		this.channel = channel;
		this.context = context;
		prefs = PreferenceManager.getDefaultSharedPreferences(this.context);

		deviceId = getMacAddress();

		userId = userid;

		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("mcurrentChannel", channel);
		editor.putString("mcurrentDevice_id", deviceId);
		editor.putString("mcurrentUser_id", userid);
		editor.commit();

	}

	/**
	 * Only note is URL-encoded. The device id, user id, action id and channel go into the query
	 * unencoded. If encoding fails, the previous note is reused.
	 */
	public final void report(String actionId, String note) {
		// 对note进行UTF-8编码传输
		this.actionId = actionId;
		try {
			this.note = URLEncoder.encode(note, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		if (deviceId.equals("")) {
			// The default argument is evaluated first, so getMacAddress runs even when a stored id
			// exists; that call reuses its own cached MAC.
			deviceId = prefs.getString("mcurrentDevice_id", getMacAddress());
		}

		if (channel.equals("")) {
			// This default channel applies only when init() never supplied one and nothing is
			// stored.
			channel = prefs.getString("mcurrentChannel", "DEMO_SDK_3.0.0.0");
		}

		url = AppConfig.getServer(AppConfig.useOfficialInterface()) + "/?a=sdk_tongji&device_id=" + deviceId + "&user_id=" + userId + "&action_id=" + this.actionId + "&channel=" + channel + "&note=" + this.note;

		MirrorLog.log("STA", "url=" + url);

		// The request runs off the caller's thread. ReportTask reads the url field when it runs,
		// not the value built here.
		Thread thread = new Thread(new ReportTask(this));
		thread.start();

		MirrorLog.log("STA", "sendSta  end!");
	}

}
