/*
 * Gathers display, device, SIM and network details into public static fields that other code
 * reads. getInfo fills them, so DEVICEID stays null and most other fields keep their defaults
 * until it has run. Most values pass through the URLEncoder helper, which turns null or empty
 * input into "" and otherwise encodes as UTF-8. IP lookup tries the Wi-Fi address first and scans
 * the network interfaces when that gives 0.0.0.0.
 */
package com.youku.player.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.youku.player.base.logger.LG;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.UUID;

import org.apache.http.conn.util.InetAddressUtils;

public class DeviceInfo {
	public static final String TAG = "DeviceInfo";
	public static String VER_KEY = "android_general";
	public static String DEVICEID;
	public static String BRAND = "";
	public static String BTYPE = "";
	public static String OS = "Android";
	public static int WT = 0;
	public static int HT = 0;
	/**
	 * Screen density times 1000, set by getWidthNHeight.
	 */
	public static int DM = 0;
	public static String IMEI = "";
	public static String IMSI = "";
	public static String OPERATOR = "";
	public static String MAC = "";
	public static String M_UUID = "";
	public static String ACTIVE_TIME = "";
	public static String NETWORKTYPE = "";
	
	
	public static String CPU = "";
	public static String MEM_TOTAL = "";
	public static String MEM_FREE = "";
	public static String ROM_TOTAL = "";
	public static String ROM_FREE = "";
	public static String SDCARD_TOTAL = "";
	public static String SDCARD_FREE = "";
	public static String NETWORKINFO="";
	/**
	 * Each call overwrites the fields, except OS, which takes the release version only while it
	 * still has the length of "Android", and M_UUID, which changes only when IMEI and MAC are both
	 * empty.
	 */
	public static void getInfo(Context context) {
		
		getWidthNHeight(context);
		TelephonyManager tMgr = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		DEVICEID = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);

		long activeTime = System.currentTimeMillis();
		ACTIVE_TIME = activeTime + "";
		IMEI = URLEncoder(tMgr.getDeviceId());
		// The IMSI field holds the encoded SIM serial number, not the subscriber identity.
		IMSI = URLEncoder(tMgr.getSimSerialNumber());
		if (TextUtils.isEmpty(tMgr.getSimOperatorName())
				&& TextUtils.isEmpty(tMgr.getSimOperator())) {
			OPERATOR = "";
		} else {
			// Joined as name, underscore, numeric code and then encoded, so a name "Net" with code
			// "46000" gives "Net_46000".
			OPERATOR = URLEncoder(tMgr.getSimOperatorName() + "_"
					+ tMgr.getSimOperator());
		}

		// Append the release version only while OS is still the bare "Android"
		if("Android".length() == OS.length()){
			// A release of "4.4" gives "Android4.4"; the length check keeps later calls from
			// appending again.
			OS = URLEncoder(OS + android.os.Build.VERSION.RELEASE);
		}
		
		// Any real cloud UUID replaces OS with "yunos", dropping the version set just above.
		if(!("unknow_tv_imei".equalsIgnoreCase(DeviceInfo.getUUID()))){
			OS = "yunos";
		}

		BRAND = URLEncoder(android.os.Build.BRAND);
		BTYPE = URLEncoder(android.os.Build.MODEL);
		MAC = getEncodedMac(context);
	
		  ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE); 
		  NetworkInfo networkInfo = cm.getActiveNetworkInfo(); 
		  // "OTHER" when there is no active network.
		  NETWORKTYPE= networkInfo == null ? "OTHER" : networkInfo.getTypeName(); 
		  NETWORKINFO=networkInfo == null ? "OTHER" : networkInfo.toString();
		
		if (IMEI.trim().equals("") && MAC.trim().equals("")) {
			// A new random value is made on each such call.
			M_UUID = java.util.UUID.randomUUID().toString();
		}
		LG.d(TAG, "DeviceInfo.DEVICEID:" + DEVICEID);
		LG.d(TAG, "DeviceInfo.ACTIVE_TIME:" + ACTIVE_TIME);
		LG.d(TAG, "DeviceInfo.IMEI:" + IMEI);
		LG.d(TAG, "DeviceInfo.IMSI:" + IMSI);
		LG.d(TAG, "DeviceInfo.OPERATOR:" + OPERATOR);
		LG.d(TAG, "DeviceInfo.OS:" + OS);
		LG.d(TAG, "DeviceInfo.BRAND:" + BRAND);
		LG.d(TAG, "DeviceInfo.BTYPE:" + BTYPE);
		LG.d(TAG, "DeviceInfo.MAC:" + MAC);
		LG.d(TAG, "DeviceInfo.NETWORKTYPE:" + NETWORKTYPE);
		LG.d(TAG, "DeviceInfo.NETWORKINFO:" + NETWORKINFO);
		LG.d(TAG,
				"DeviceInfo.ANDROID_SDK_VERSION:"
						+ android.os.Build.VERSION.SDK_INT + "("
						+ android.os.Build.VERSION.RELEASE + ")");

		
	}

	/**
	 * Spaces become '+' and reserved characters become percent escapes, so "A B/C" gives
	 * "A+B%2FC"; on an encoding error the raw input is returned.
	 */
	public static String URLEncoder(String result) {
		String str = "";
		if (result != null && !"".equals(result)) {
			try {
				str = URLEncoder.encode(result, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				str = result;
			} catch (NullPointerException e) {
				str = result;
			}
		}

		return str;
	}

	/**
	 * Reverses URLEncoder, so "A+B%2FC" gives "A B/C"; null or empty gives "".
	 */
	public static String URLDecoder(String result) {
		String str = "";
		if (result != null && !"".equals(result)) {
			try {
				str = URLDecoder.decode(result, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				str = result;
			} catch (NullPointerException e) {
				str = result;
			}
		}

		return str;
	}

	private static void getWidthNHeight(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		DisplayMetrics p = context.getResources().getDisplayMetrics();
		WT = p.widthPixels;
		HT = p.heightPixels;
		// Density 1.5 gives 1500 and 2.0 gives 2000.
		DM = (int) (1000 * p.density);
	}

	public static String getEncodedMac(Context context) {
		String mac = getMac(context);
		if (TextUtils.isEmpty(mac)) {
			mac = "";
		} else {
			mac = URLEncoder(mac);
		}
		return mac;
	}

	/**
	 * Returns "" if the Wi-Fi lookup throws; the platform value may also be null, which
	 * getEncodedMac turns into "".
	 */
	public static String getMac(Context context) {
		String macAddress = "";
		try {
			WifiManager wifi = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			macAddress = info.getMacAddress();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return macAddress;
	}

	public static String getIP(Context context) {
		String ip = "0.0.0.0";
		try {
			WifiManager wifi = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			ip = intToIP(info.getIpAddress());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ip;
	}

	public static String intToIP(int i) {
		return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF)
				+ "." + (i >> 24 & 0xFF);
	}

	public static String getIPAddress(Context context) {
		String ip = getIP(context);
		if (!TextUtils.isEmpty(ip) && "0.0.0.0".equals(ip)) {
			ip = getLocalIpAddress();
		}
		return ip;
	}

	// Returns the first non-loopback IPv4 address of any interface
	public static String getLocalIpAddress() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()
							&& InetAddressUtils.isIPv4Address(inetAddress
									.getHostAddress())) {
						return inetAddress.getHostAddress().toString();
					}
				}
			}
		} catch (IOException ex) {
		}
		return "0.0.0.0";
	}

	// Looks up the YunOS cloud UUID by reflection; "unknow_tv_imei" when unavailable
	public static String getUUID() {
		String uuidString = "unknow_tv_imei";
		try {
			Class<?> clazz = Class
					.forName("com.yunos.baseservice.clouduuid.CloudUUID");
			Method method = clazz.getMethod("getCloudUUID");
			// getCloudUUID is called as a static method, so the receiver is null; an empty result
			// or "false" also maps to "unknow_tv_imei".
			uuidString = (String) method.invoke(null);

			if (TextUtils.isEmpty(uuidString)
					|| "false".equalsIgnoreCase(uuidString)) {
				uuidString = "unknow_tv_imei";
			}

		} catch (Exception e) {
			uuidString = "unknow_tv_imei";
		}
		return uuidString;
	}
}
