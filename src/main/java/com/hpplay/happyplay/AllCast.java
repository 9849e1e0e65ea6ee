package com.hpplay.happyplay;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The receiver's facade for the host app: takes its player (iControl) and settings and starts or
 * stops the daemon, which runs the AirPlay server and publishes it.
 */
public class AllCast {
	static byte[] airplayTxt;
	static byte[] raopTxt;

	private Context context;
	private SharedPreferences prefs;

	public AllCast(Context context, iControl control) {
		this.context = context.getApplicationContext();
		prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
		ReceiverState.getInstance().playerControl = control;
	}

	public boolean setDeviceName(String name, boolean custom) {
		if (name == null || name.equals(""))
			return false;
		ReceiverState.getInstance().deviceName = name;
		return prefs.edit().putString("happyplay_name_custom", name)
				.putInt("happyplay_name_preference_index", custom ? 5 : 0).commit();
	}

	public void setAllCastDebug(boolean debug) {
		ReceiverLog.setDebugEnabled(debug);
	}

	public void setAirPlayPassword(String password) {
		prefs.edit().putString("happyplay_airplay_password", password == null ? "" : password).commit();
	}

	public void setScreenCodeAuthorizedMode(boolean enabled) {
		prefs.edit().putBoolean("happyplay_use_screenpassword", enabled).commit();
	}

	/** true: photos show in the receiver's own Photo screen; false: they go to iControl. */
	public void setPhotoDisplayMode(boolean ownScreen) {
		ReceiverState.getInstance().photoByBroadcast = ownScreen;
	}

	public void setPublishType(boolean type) {
		prefs.edit().putBoolean("happyplay_publish_type", type).commit();
	}

	public void setPublishServiceSwith(boolean publish) {
		prefs.edit().putBoolean("happyplay_publish_service", publish).commit();
	}

	/** A TXT record to publish for AirPlay instead of the built one; null keeps the built one. */
	public void setAirPlayTXTRecord(byte[] txt, int length) {
		airplayTxt = txt == null ? null : java.util.Arrays.copyOf(txt, length);
	}

	public void setRAOPTXTRecord(byte[] txt, int length) {
		raopTxt = txt == null ? null : java.util.Arrays.copyOf(txt, length);
	}

	public void setAirPlaySwitch(boolean enabled) {
		prefs.edit().putBoolean("happyplay_airplay_enabled", enabled).commit();
	}

	public void setDMRSwitch(boolean enabled) {
		prefs.edit().putBoolean("happyplay_dmr_enabled", enabled).commit();
	}

	public void setDisplayFrameRateSwitch(boolean enabled) {
		ReceiverState.getInstance().showStats = enabled;
	}

	/** "width*height", the largest mirroring picture offered to senders. */
	public void setMirrorResolution(String resolution) {
		prefs.edit().putString("happyplay_mirror_resolution", resolution).commit();
	}

	public void setMirrorDisplayMode(int mode) {
		prefs.edit().putInt("happyplay_mirror_display_mode", mode).commit();
	}

	public void setAllCastType(String type) {
		prefs.edit().putString("happyplay_allcast_type", type).commit();
	}

	public void startDaemonService() {
		context.startService(new Intent(context, daemonService.class));
	}

	public void stopDaemonService() {
		context.stopService(new Intent(context, daemonService.class));
	}

	public boolean isAirPlayRuning() {
		return ReceiverState.getInstance().serverStarted;
	}

	public void changeDeviceName(String name) {
		if (setDeviceName(name, true))
			context.sendBroadcast(new Intent("com.hpplaysdk.devicename.CHANGED"));
	}
}
