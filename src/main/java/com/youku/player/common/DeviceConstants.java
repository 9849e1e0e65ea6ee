/*
 * Gathers device facts for the player and caches them in one lazily created instance: a persistent
 * UID, the telephony device ID, the Wi-Fi MAC, the model and manufacturer, the app and OS
 * versions, SIM presence and screen size. initInstance must run with a Context before the instance
 * fields are read, and until then they hold null or the 480x800 screen defaults. init first calls
 * generateUID, which reuses a UID saved in preferences when one exists. Otherwise it hashes the
 * telephony and serial identifiers, or a random UUID if there are none, and saves the result for
 * later launches.
 */
package com.youku.player.common;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.youku.player.base.logger.LG;
import com.youku.player.base.utils.PreferencesUtil;
import com.youku.player.base.utils.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.UUID;

public class DeviceConstants {

	/**
	 * This pattern matches strings made only of zeros, and getCPUSerialNumber reports such a
	 * serial as null.
	 */
	private static final String REGEX_ONE_MORE_ZERO = "0+";
	private static final String TAG = "DeviceConstants";

	/*
	 * BIGEN Preference Constants
	 */
	public static final String PREFERENCES_KEY_UID = "uid";
	/*
	 * END Preference Constants
	 */
	/*
	 * BIGEN SimpleUAGenerator Constants
	 */
	private static final String UNKNOWN_HW_SERIALNO = "unknown";
	/*
     * END SimpleUAGenerator
     */


	/*
	 * BIGEN Device
	 */
	public static final int UID_GEN_TYPE_RANDOM = 0;
	public static final int UID_GEN_TYPE_DEVICE = 1;
	public static final int UID_GEN_TYPE_LOCAL_SAVED = 2;

	public String mPID;
	public String mMac;
	public String mDeviceName;
	private String mManufacturer;
	public String mAppVersion;
	public String mSystemVersion;
	public String mHasSim;
	private String mUID;
	/**
	 * These defaults stay in place until init reads the real display metrics.
	 */
	public int mScreenWidth = 480;
	public int mScreenHeight = 800;

	/**
	 * It records how mUID was obtained, as one of the UID_GEN_TYPE_* values, and generateUID sets
	 * it.
	 */
	private int mGenType = UID_GEN_TYPE_RANDOM;

	private static DeviceConstants mInstance = null;

	public static void initInstance(Context ctx){
		DeviceConstants.getInstance().init(ctx);
	}
	public static DeviceConstants getInstance() {
		// The null check is repeated inside the lock, so two threads that both pass the first
		// check still create only one instance.
		if (mInstance == null) {
			synchronized (DeviceConstants.class) {
				if (mInstance == null) {
					mInstance = new DeviceConstants();
				}
			}
		}
		return mInstance;
	}

	private DeviceConstants(){

	}

	/**
	 * setContext must run first, because generateUID saves the UID through mContext.
	 */
	private void init(Context ctx){
		setContext(ctx);
		Context context = getContext();
		/*
		 * 获取uid。
		 */
		generateUID(context);
		/*
		 * PID
		 */
		mPID = getDeviceId(context);
		/*
		 * MAC
		 */
		mMac = getLocalMacAddress(context);
		LG.d(TAG, "mMac:"+mMac);
		/*
		 * Device Name
		 */
		mDeviceName = android.os.Build.MODEL;
		mManufacturer = android.os.Build.MANUFACTURER;
		/*
		 * Application Version
		 */
		mAppVersion = getAppVersion(context);
		/*
		 * System Version
		 */
		mSystemVersion = android.os.Build.VERSION.RELEASE;
		/*
		 * Has Sim card
		 */
		mHasSim = getSimState(context);

		DisplayMetrics dm = new DisplayMetrics();
		WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		// This overwrites the 480x800 defaults with the default display's pixel size.
		windowManager.getDefaultDisplay().getMetrics(dm);
		mScreenWidth = dm.widthPixels;
		mScreenHeight = dm.heightPixels;
	}

	private void setContext(Context context) {
		mContext = context;
	}

	private Context mContext = null;

	private Context getContext() {
		return mContext;
	}

	public String getmUID() {
		return mUID;
	}

	public String getManufacturer() {
		return mManufacturer;
	}

	public int getGenType() {
		return mGenType;
	}

	public void setGenType(int genType) {
		this.mGenType = genType;
	}

	/**
	 * Returns an empty string for empty input, else the input trimmed and without spaces.
	 */
	private String checkDeviceParam(String defend) {
		if (TextUtils.isEmpty(defend)) {
			return "";
		}
		// For example, " a b " is trimmed to "a b" and then becomes "ab".
		return defend.trim().replaceAll(" ", "");
	}

	/**
	 * get CPU serial number
	 */
	private String getCPUSerialNumber() {
		String cpuNumber = "";
		String cpuNumResult = "";
		Process pp = null;
		try {
			String[] tmp = { "/system/bin/cat", "/proc/cpuinfo" };
			ProcessBuilder cmd = new ProcessBuilder(tmp);
			pp = cmd.start();
			InputStream instd = pp.getInputStream();
			byte[] br = new byte[1024];
			int len;
			while ((len = instd.read(br)) != -1) {
				cpuNumber = cpuNumber + new String(br, 0, len);
			}
			// This finds the first "Serial" label and takes up to 17 characters after the ": "
			// that follows it. For example, "Serial : 0000abcd1234\n" at the end of the text
			// yields "0000abcd1234\n", and the newline is stripped below.
			int debug = cpuNumber.indexOf("Serial");
			if (debug != -1) {
				debug = cpuNumber.indexOf(": ", debug) + 2;
				cpuNumResult = cpuNumber.substring(debug, Math.min(debug + 17, cpuNumber.length()));
			}
			instd.close();
		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
			if (pp != null) {
				pp.destroy();
			}
		}
		// The result is an empty string when no Serial label is found or reading fails, and null
		// when the serial is all zeros.
		cpuNumResult = cpuNumResult.replace("\n", "").replace("\r", "");
		if (cpuNumResult.matches(REGEX_ONE_MORE_ZERO)) {
			cpuNumResult = null;
		}
		return cpuNumResult;
	}

	/**
	 * get Hardware serial number
	 */
	private String getHWSerialNumber(Context context) {
		String serialnum = null;
		try {
			// This reads the ro.serialno system property by reflection, with "unknown" as the
			// default, and any exception is swallowed.
			Class<?> c = Class.forName("android.os.SystemProperties");
			Method get = c.getMethod("get", String.class, String.class);
			serialnum = (String) (get.invoke(c, "ro.serialno", UNKNOWN_HW_SERIALNO));
			if (!UNKNOWN_HW_SERIALNO.equals(serialnum)) {
				// The serial is prefixed with the last "-" part of the space-free model name, and
				// that prefix is cut so the total is 20 characters. For example, model "AB-X100"
				// and a 19-character serial give "X" plus the serial.
				String[] ida = android.os.Build.MODEL.replaceAll(" ", "").split("-");
				String deviceId = ida[ida.length - 1];
				int didLength = deviceId.length();
				int snLength = serialnum.length();
				if (didLength + snLength > 20) {
					serialnum = deviceId.substring(0, 20 - snLength) + serialnum;
				} else {
					serialnum = deviceId + serialnum;
				}
			}
		} catch (Exception e) {
		}
		// A property reported as "unknown" is returned as null.
		if (UNKNOWN_HW_SERIALNO.equals(serialnum)) {
			serialnum = null;
		}
		return serialnum;
	}

	public String getDeviceInfomation() {
		// Both parts are null before init runs.
		return (mManufacturer + "_" + mDeviceName);
	}

	private void generateUID(Context context){
		String uid = null;
		String imei = null;
		String imsi = null;
		String cpusn = null;
		String hwsn = null;
		String result = null;
		/*
		 * read from saved.
		 */
		uid = PreferencesUtil.load(context, PREFERENCES_KEY_UID, "");
		// A saved UID is used as it is, and no device identifiers are queried, so the UID stays
		// the same across launches once it has been saved.
		if (!TextUtils.isEmpty(uid)) {
			LG.i(TAG, "local saved uid:" + uid);
			mUID = uid;
			setGenType(UID_GEN_TYPE_LOCAL_SAVED);
			return;
		}
		/*
		 * create UID if has no saved.
		 */
		TelephonyManager manager = null;
		manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (manager != null) {
			imei = manager.getDeviceId();
			imsi = manager.getSubscriberId();
		}
		cpusn = this.getCPUSerialNumber();
		hwsn = this.getHWSerialNumber(context);
		// Null or empty parts add nothing, so with only IMEI "123" and CPU serial "ab" present,
		// the MD5 input is "123ab".
		result = this.checkDeviceParam(imei) + this.checkDeviceParam(imsi) + this.checkDeviceParam(cpusn) + this.checkDeviceParam(hwsn);
			/*
			 * the identify result.
			 */
		if (!TextUtils.isEmpty(result)) {
			uid = StringUtil.toMD5(result);
			setGenType(UID_GEN_TYPE_DEVICE);
		} else {
			/*
			 * create random if no any identification.
			 */
			uid = StringUtil.toMD5(UUID.randomUUID().toString());
			setGenType(UID_GEN_TYPE_RANDOM);
		}
		mUID = uid;
		// Saving the UID makes the next init take the early return above.
		PreferencesUtil.save(mContext, PREFERENCES_KEY_UID, uid);
		LG.i(TAG, "genType:" + getGenType() + ",\nuid:" + uid);
	}

	/*
	 * END Device
	 */

	/**
	 * Get Device ID.
	 * @return Device ID
	 */
	public static String getDeviceId(Context act) {
		String result;
		TelephonyManager mTelephonyManager = (TelephonyManager) act.getSystemService(Context.TELEPHONY_SERVICE);
		// The result is null when the telephony service is unavailable, and otherwise it is
		// whatever TelephonyManager.getDeviceId returns.
		if (mTelephonyManager == null) {
			result = null;
			LG.e("[NetTools|getDeviceId]Error, cannot get TelephonyManager!");
		} else {
			result = mTelephonyManager.getDeviceId();
		}
		return result;
	}

	public static String getAppVersion(Context act) {
		// The context is ignored, and the same fixed string is always returned.
		return "2.0.0.000";
	}

	/**
	 * Returns the MAC address of the current Wi-Fi connection, or an empty string.
	 */
	public static String getLocalMacAddress(Context context) {

		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = null;
		if (null != wifi) {
			info = wifi.getConnectionInfo();
		}
		String macString = "";
		if (null != info) {
			macString = info.getMacAddress();
		}
		return macString;
	}

	public static String getSimState(Context c) {
		TelephonyManager mTelephonyManager = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
		// The result is "0" only when the SIM state is absent, and "1" for every other state,
		// including unknown or not ready.
		return mTelephonyManager.getSimState() == TelephonyManager.SIM_STATE_ABSENT ? "0" : "1";
	}
}
