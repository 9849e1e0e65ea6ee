/*
 * Runs an Android service that brings up a DLNA renderer (DmrService) whenever the device has
 * network connectivity, and relays playback state between that renderer and a player running
 * elsewhere. A connectivity broadcast receiver, registered in onCreate, does the network work. It
 * creates the renderer on the first connected event that yields a local IPv4 address. It restarts
 * the renderer when the network type, IP or Wi-Fi SSID changes, and stops it on disconnect. Play
 * requests arrive through the onStart overloads, which record the current service type and hand an
 * intent to the subclass to open the player or photo activity. The BinderR stub lets the bound
 * player report state back, and each playback callback reaches the renderer's media listener only
 * while the current type is DLNA.
 */
package com.youku.multiscreen;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.RemoteException;
import android.text.TextUtils;

import com.youku.logger.utils.Logger;
import com.youku.multiscreen.aidl.IMediaPlayerProxy;
import com.youku.multiscreen.aidl.IMultiScreenService;
import com.youku.multiscreen.aidl.IPhotoPlayerProxy;
import com.youku.multiscreen.dlna.DmrService;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.PrivateKey;
import java.util.ArrayList;
import java.util.Collections;

import org.apache.http.conn.util.InetAddressUtils;

/**
 * Subclasses supply the activity hooks; the IMediaPlayer onStart overloads below build the intents
 * those hooks receive.
 */
public abstract class AbstractMultisreenService extends Service implements
		IMediaPlayer {

	public static final String TAG = AbstractMultisreenService.class
			.getSimpleName();

	/**
	 * Filled by registerPhotoPlayerProxy on the binder; nothing in this class reads it.
	 */
	public IPhotoPlayerProxy mPhotoPlayerProxy;

	// latest service type
	public static IMediaPlayer.ServiceType mCurrentServiceType = IMediaPlayer.ServiceType.NONE;

	/**
	 * A single stub instance, so every client that binds gets the same binder.
	 */
	protected final IMultiScreenService mBinder = new BinderR();

	/**
	 * Written by the receiver and by stopDlnaAndAirplay, and read from binder threads. Readers
	 * copy it into a local before the null check, so a concurrent reset to null cannot land
	 * between the check and the call.
	 */
	private volatile DmrService mDmrService;

	private PrivateKey mPk;

	private PowerManager mPowerManager;
	private PowerManager.WakeLock mWakeLock;

	/**
	 * -100 marks "no network recorded". After a disconnect resets it, the next connected event
	 * always differs in restartService's type check and forces a stop and start.
	 */
	private int mNetType = -100;
	private String mWifiSSID = "";
	private String mIp = "";

	/**
	 * Set only through the binder's setActivityStarted.
	 */
	private boolean airplayPhotoActivityStarted = false;

	@Override
	public boolean isAirplayPhotoActivityStarted() {
		return airplayPhotoActivityStarted;
	}

	/**
	 * Reaches the renderer only through setDlnaServiceName, which the receiver calls on each
	 * connected event.
	 */
	private String serviceName = "YoukuTV";

	private boolean debug = true;

	public boolean isDebug() {
		return debug;
	};

	public void setDebug(boolean debug) {
		this.debug = debug;
	};

	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public void setPk(PrivateKey pk) {
		mPk = pk;
	}

	/**
	 * Pushes the debug flag and name into the current renderer; does nothing when no renderer
	 * exists yet.
	 */
	private void setDlnaServiceName() {
		DmrService dmrService = mDmrService;
		if (dmrService != null) {
			dmrService.setDebug(debug);
			dmrService.setServiceName(serviceName);
		}

	}

	/**
	 * Saves the snapshot that restartService compares against on the next event. A null SSID
	 * becomes "" so later equals calls have a non-null receiver, and non-Wi-Fi managers always
	 * store "".
	 */
	private void setNetinfo(int netType, String ip, Object networkManager) {
		mNetType = netType;
		mIp = ip;
		if (networkManager instanceof WifiManager) {
			mWifiSSID = ((WifiManager) networkManager).getConnectionInfo()
					.getSSID();
			if (mWifiSSID == null) {
				mWifiSSID = "";
			}
		} else {
			mWifiSSID = "";
		}
	}

	private void restartService(IService service, int netType, String ip,
			ConnectivityManager connectivityManager, Object networkManager) {
		if (netType != mNetType) {
			Logger.i(TAG, "### NetworkInfo ### netType is changed### netType:"
					+ mNetType + " current_netType:" + netType);
			service.stopService();
			service.startService(connectivityManager, networkManager);
		} else {
			if (!ip.equals(mIp)) {
				Logger.i(TAG, "### NetworkInfo ### ip is changed### ip:" + mIp
						+ " current_ip:" + ip);
				service.stopService();
				service.startService(connectivityManager, networkManager);
			} else {
				if (networkManager instanceof WifiManager) {
					WifiInfo wifiInfo = ((WifiManager) networkManager)
							.getConnectionInfo();
					if (wifiInfo != null && wifiInfo.getSSID() != null) {
						if (!wifiInfo.getSSID().equals(mWifiSSID)) {
							Logger.i(TAG,
									"### NetworkInfo ### wifiSSID is changed### wifiSSID:"
											+ mWifiSSID + " current_wifiSSID:"
											+ wifiInfo.getSSID());
							service.stopService();
							service.startService(connectivityManager,
									networkManager);
						}
					}
				}
			}
		}
	}

	// first non-loopback IPv4 address of any interface (wifi or ethernet)
	private String getLocalIpAddress() {
		// Takes the first non-loopback IPv4 address in enumeration order; IPv6 addresses are
		// skipped. Any exception, or no match, yields null, which the receiver treats as no usable
		// network.
		try {
			ArrayList<NetworkInterface> mylist = Collections
					.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface ni : mylist) {
				ArrayList<InetAddress> ialist = Collections.list(ni
						.getInetAddresses());
				for (InetAddress address : ialist) {
					if (!address.isLoopbackAddress()) {
						String ipv4 = address.getHostAddress();
						if (InetAddressUtils.isIPv4Address(ipv4)) {
							return ipv4;
						}
					}

				}
			}
		} catch (SocketException ex) {
			ex.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * The static type outlives a service instance within the process, so it is reset before the
	 * receiver is registered.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onCreate() {
		Logger.e(TAG, "### " + TAG + "---onCreate---");
		super.onCreate();
		mCurrentServiceType = IMediaPlayer.ServiceType.NONE;
		startDlnaAndAirplay();
	}

	/**
	 * register broadcastReceiver; DLNA is started when the network connects
	 */
	private void startDlnaAndAirplay() {
		// A registration failure is only logged, leaving the service running without network
		// tracking.
		try {
			// Register network receiver
			registerReceiver(broadcastReceiver, new IntentFilter(
					ConnectivityManager.CONNECTIVITY_ACTION));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * stop dlna and airplay ; will unregisterReceiver
	 */
	private void stopDlnaAndAirplay() {

		// The field is cleared before stopping, so binder threads that copy it afterwards see null
		// instead of a stopping renderer.
		try {
			DmrService dmrService = mDmrService;
			mDmrService = null;
			if (dmrService != null) {
				dmrService.stopService();
			}
			mCurrentServiceType = ServiceType.NONE;
			unregisterReceiver(broadcastReceiver);
			releaseWakeLock();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		// Tears down the renderer and receiver before the framework finishes destroying the
		// service.
		Logger.e(TAG, "### " + TAG + "---onDestroy---");
		stopDlnaAndAirplay();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		Logger.e(TAG, "---onBind---");
		return mBinder.asBinder();
	}

	@Override
	public boolean onUnbind(Intent intent) {
		Logger.e(TAG, "---onUnBind---");
		// Resetting to NONE stops later binder callbacks from reaching the renderer until the next
		// onStart.
		mCurrentServiceType = ServiceType.NONE;
		return super.onUnbind(intent);
	}

	private void releaseWakeLock() {
		// Releases only a held lock and then drops the reference, so acquireWakeLock always builds
		// a fresh one.
		if (mWakeLock != null && mWakeLock.isHeld()) {
			mWakeLock.release();
			mWakeLock = null;
		}
	}

	private void acquireWakeLock() {
		// Builds a partial wake lock, which keeps the CPU running while the screen may turn off,
		// and acquires it at once. releaseWakeLock is its counterpart.
		mPowerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		mWakeLock = mPowerManager
				.newWakeLock(
						PowerManager.PARTIAL_WAKE_LOCK
								| PowerManager.ON_AFTER_RELEASE, "DmrWakeLock");
		mWakeLock.acquire();
	}

	/**
	 * subclasses start the player activity here
	 */
	public abstract void startPlayerActivity(Intent intent);

	/**
	 * Invoked from onStopPhotoActivity.
	 */
	public abstract void finishPhotoActivity();

	public abstract String getPreferenceServiceName();

	/**
	 * Receives an intent with the raw "data" bytes and only FLAG_ACTIVITY_NEW_TASK set.
	 */
	public abstract void startPhotoActivity(Intent intent);

	@Override
	public void onStart(String url, float position,
			ServiceType serviceType) {
		// The type switch runs first, so a previous DLNA session's listener is told to stop before
		// the new activity launches.
		serviceHandler(serviceType);
		Intent intent = new Intent();
		// NEW_TASK is required to start an activity from a Service context. NO_HISTORY and
		// EXCLUDE_FROM_RECENTS keep the player out of the back stack and recents.
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
				| Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		// DLNA adds from=dmc, AIRPLAY adds from=airplay plus position, and NONE adds neither;
		// "uri" is set in every case.
		if (serviceType == ServiceType.DLNA) {
			intent.putExtra("from", "dmc");
		} else if (serviceType == ServiceType.AIRPLAY) {
			intent.putExtra("from", "airplay");
			intent.putExtra("position", position);
		}
		intent.putExtra("uri", url);
		startPlayerActivity(intent);
	}

	@Override
	public void onStart(byte[] data) {
		Intent intent = new Intent();
		// A photo launch sets no history or recents flags, unlike the player launch.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("data", data);
		startPhotoActivity(intent);
	}

	@Override
	public void onStopPhotoActivity() {
		finishPhotoActivity();
	}

	/**
	 * switches the current service type and stops a previous DLNA playback
	 */
	private void serviceHandler(ServiceType serviceType) {
		// Any request that follows a DLNA session stops that session's listener, even when the new
		// request is DLNA too. For example, a second DLNA push ends the first one before its
		// activity starts.
		ServiceType oldType = mCurrentServiceType;
		mCurrentServiceType = serviceType;
		Logger.i(TAG, "oldType = " + oldType + ", currentType = "
				+ mCurrentServiceType);
		if (oldType.equals(ServiceType.DLNA)) {
			DmrService dmrService = mDmrService;
			if (dmrService != null && dmrService.getMediaListener() != null) {
				Logger.i(AriplayTest, "mDmrService.getMediaListener().onStop()");
				dmrService.getMediaListener().onStop();
			}
		} else if (oldType.equals(ServiceType.AIRPLAY)) {
		}

	}

	private static final String AriplayTest = "AriplayTest";
	/**
	 * Runs on the main thread for each connectivity change and drives the renderer's whole
	 * lifecycle.
	 */
	private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				Logger.e(TAG, "### ----onReceive----- " + intent.getAction());

				if (intent.getAction().equals(
						ConnectivityManager.CONNECTIVITY_ACTION)) {
					ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo networkInfo = connectivityManager
							.getActiveNetworkInfo();
					if (networkInfo != null && networkInfo.isAvailable()
							&& networkInfo.isConnected()) {
						Object wifiManager = getSystemService(Context.WIFI_SERVICE);
						Object ethernetManager = getSystemService("ethernet");
						Object networkManager = null;
						// A network named WIFI uses the Wi-Fi manager. Otherwise the "ethernet"
						// system service is used when the platform provides one, with the Wi-Fi
						// manager as the fallback.
						if (networkInfo.getTypeName().equalsIgnoreCase("WIFI")) {
							networkManager = wifiManager;
						} else if (ethernetManager != null) {
							networkManager = ethernetManager;
						} else {
							networkManager = wifiManager;
						}

						String ip = getLocalIpAddress();
						// Without an IPv4 address nothing changes and the saved snapshot is kept.
						if (!TextUtils.isEmpty(ip)) {
							int netType = networkInfo.getType();

							DmrService dmrService = mDmrService;
							// The first usable connection creates and starts the renderer; later
							// ones go through restartService, which acts only on a change.
							if (dmrService == null) {
								Logger.i(TAG, "### DmrService is null");
								dmrService = new DmrService(
										AbstractMultisreenService.this);
								mDmrService = dmrService;
								setDlnaServiceName();
								dmrService.startService(connectivityManager,
										networkManager);
							} else {
								Logger.i(TAG,
										"### DmrService is not null, restartService");
								setDlnaServiceName();
								restartService(dmrService, netType, ip,
										connectivityManager, networkManager);
							}

							// The snapshot is saved after the start or restart, so restartService
							// always compares against the previous event.
							setNetinfo(netType, ip, networkManager);
						}

					} else {

						Logger.e(
								TAG,
								"### NetworkInfo ### "
										+ (networkInfo == null ? " is null"
												: "isAvailable:"
														+ networkInfo
																.isAvailable()
														+ " isConnected:"
														+ networkInfo
																.isConnected()
														+ " type:"
														+ networkInfo
																.getType()
														+ " typename:"
														+ networkInfo
																.getTypeName()
														+ " subtype:"
														+ networkInfo
																.getSubtype()
														+ " subtypename:"
														+ networkInfo
																.getSubtypeName()));
						// On disconnect the renderer is stopped but kept, and the snapshot is
						// reset so the next connection restarts it through the type mismatch.
						DmrService dmrService = mDmrService;
						if (dmrService != null) {
							dmrService.stopService();
							mNetType = -100;
							mWifiSSID = "";
							mIp = "";
						}
					}
				}
			} catch (Exception e) {
				// Errors are caught too, so a failure inside the renderer cannot crash the service
				// from the receiver.
				e.printStackTrace();
			} catch (Error e) {
				e.printStackTrace();
			}
		}

	};

	/**
	 * Called on binder threads. Every playback callback checks the static mCurrentServiceType and
	 * forwards to the renderer's media listener only for DLNA.
	 */
	protected class BinderR extends IMultiScreenService.Stub {

		@Override
		public void registerMediaPlayerProxy(IMediaPlayerProxy mpp)
				throws RemoteException {
			Logger.e(TAG, "---registerMediaPlayerProxy---, mCurrentServiceType = "
					+ mCurrentServiceType);
			DmrService dmrService = mDmrService;
			// The proxy is attached only during a DLNA session and is otherwise dropped.
			if (dmrService != null
					&& mCurrentServiceType.equals(ServiceType.DLNA)) {
				dmrService.setMediaPlayerProxy(mpp);
			}
		}

		@Override
		public void onPlayStart() throws RemoteException {
			DmrService dmrService = mDmrService;
			if (!mCurrentServiceType.equals(ServiceType.DLNA)) {
			} else if (dmrService != null) {
				if (dmrService.getMediaListener() != null) {
					dmrService.getMediaListener().onPlayStart();
				}

			}
		}

		@Override
		public void onPlay() throws RemoteException {
			DmrService dmrService = mDmrService;
			if (!mCurrentServiceType.equals(ServiceType.DLNA)) {
			} else if (dmrService != null) {
				if (dmrService.getMediaListener() != null) {
					dmrService.getMediaListener().onPlay();
				}
			}
		}

		@Override
		public void onPause() throws RemoteException {
			DmrService dmrService = mDmrService;
			if (!mCurrentServiceType.equals(ServiceType.DLNA)) {
			} else if (dmrService != null) {
				if (dmrService.getMediaListener() != null) {
					dmrService.getMediaListener().onPause();
				}
			}
		}

		@Override
		public void onPositionChange(int pos) throws RemoteException {

			DmrService dmrService = mDmrService;
			if (mCurrentServiceType.equals(ServiceType.AIRPLAY)) {
			}
			if (!mCurrentServiceType.equals(ServiceType.DLNA)) {
			} else if (dmrService != null) {
				if (dmrService.getMediaListener() != null) {
					dmrService.getMediaListener().onPositionChange(pos);
				}
			}
		}

		@Override
		public void onDurationChanged(int duration) throws RemoteException {
			DmrService dmrService = mDmrService;
			if (mCurrentServiceType.equals(ServiceType.AIRPLAY)) {
			}
			if (!mCurrentServiceType.equals(ServiceType.DLNA)) {
			} else if (dmrService != null) {
				if (dmrService.getMediaListener() != null) {
					dmrService.getMediaListener().onDurationChanged(duration);

				}
			}
		}

		@Override
		public void onVolumeChange(int volume) throws RemoteException {
			DmrService dmrService = mDmrService;
			if (mCurrentServiceType.equals(ServiceType.AIRPLAY)) {
			}
			if (!mCurrentServiceType.equals(ServiceType.DLNA)) {
			} else if (dmrService != null) {
				if (dmrService.getMediaListener() != null) {
					dmrService.getMediaListener().onVolumeChange(volume);
				}
			}
		}

		@Override
		public void onMute(boolean ismute) throws RemoteException {
			DmrService dmrService = mDmrService;
			if (mCurrentServiceType.equals(ServiceType.AIRPLAY)) {
			}
			if (!mCurrentServiceType.equals(ServiceType.DLNA)) {
			} else if (dmrService != null) {
				if (dmrService.getMediaListener() != null) {
					dmrService.getMediaListener().onMute(ismute);
				}
			}
		}

		@Override
		public void onStop() throws RemoteException {
			Logger.e(TAG,
					"onStop, mCurrentServiceType = "
							+ mCurrentServiceType);
			DmrService dmrService = mDmrService;
			if (mCurrentServiceType.equals(ServiceType.AIRPLAY)
					|| !mCurrentServiceType.equals(ServiceType.DLNA)) {
			} else if (dmrService != null) {
				if (dmrService.getMediaListener() != null) {
					dmrService.getMediaListener().onStop();
				}
			}
			// The type resets to NONE on every path, so callbacks arriving after a stop are not
			// forwarded.
			mCurrentServiceType = ServiceType.NONE;
		}

		@Override
		public void onPlayEnd() throws RemoteException {
			DmrService dmrService = mDmrService;
			if (mCurrentServiceType.equals(ServiceType.AIRPLAY)) {
			}
			if (!mCurrentServiceType.equals(ServiceType.DLNA)) {
			} else if (dmrService != null) {
				if (dmrService.getMediaListener() != null) {

					dmrService.getMediaListener().onPlayEnd();
				}
			}
		}

		@Override
		public void onLoading() throws RemoteException {
			DmrService dmrService = mDmrService;
			if (!mCurrentServiceType.equals(ServiceType.DLNA)) {
			} else if (dmrService != null) {
				if (dmrService.getMediaListener() != null) {
					dmrService.getMediaListener().onLoading();
				}
			}
		}

		@Override
		public int getStartedPosition() throws RemoteException {
			DmrService dmrService = mDmrService;
			if (!mCurrentServiceType.equals(ServiceType.DLNA)) {
			} else if (dmrService != null) {
				if (dmrService.getMediaListener() != null) {
					return dmrService.getMediaListener()
							.getStartedPosition();
				}
			}
			// Returns 0 when the session is not DLNA, or when there is no renderer or listener.
			return 0;
		}

		@Override
		public void startDlnaAndAirplay() throws RemoteException {
			// Re-registers the connectivity receiver; the renderer starts on the next connected
			// broadcast.
			AbstractMultisreenService.this.startDlnaAndAirplay();
		}

		@Override
		public void stopDlnaAndAirplay() throws RemoteException {
			AbstractMultisreenService.this.stopDlnaAndAirplay();
		}

		@Override
		public void unRegisterMediaPlayerProxy() throws RemoteException {
			try {
				Logger.e(TAG, "---unRegisterMediaPlayerProxy---");
				if (mDmrService != null) {
					// Detaches the player from the renderer without stopping the renderer.
					mDmrService.setMediaPlayerProxy(null);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void registerPhotoPlayerProxy(IPhotoPlayerProxy mpp)
				throws RemoteException {
			mPhotoPlayerProxy = mpp;
		}

		@Override
		public void setActivityStarted(boolean isPlayerActivityStarted)
				throws RemoteException {
			// The value is stored in airplayPhotoActivityStarted and returned by
			// isAirplayPhotoActivityStarted.
			airplayPhotoActivityStarted = isPlayerActivityStarted;
		}

		@Override
		public void reNameDlnaAndAirplay(String name) throws RemoteException {
			Logger.i(TAG, "---reNameDlnaAndAirplay");
			// Updates only the stored name; a running renderer receives it on the next
			// connectivity broadcast.
			setServiceName(name);
		}

	}

}
