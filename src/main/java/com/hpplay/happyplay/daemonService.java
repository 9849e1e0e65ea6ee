/*
 * An Android service that connects broadcasts to handlers. onCreate registers three receivers,
 * creates DaemonHandler and ServiceWatchdogHandler, starts LeLinkService and queues message 370
 * for startup. Starting and stopping the servers are themselves broadcasts (jmdns START/STOP,
 * DLNA_RENDER_START/STOP), which networkReceiver's filter also takes in. publishServices builds
 * TXT records and registers AirPlay, RAOP and the enabled extra slots through MdnsRegistrar;
 * MdnsRestartListener calls it once mDNS has started. State lives in package fields that these
 * helper classes read and write directly.
 */
package com.hpplay.happyplay;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

import com.apple.dnssd.TXTRecord;

import java.util.List;

/**
 * The receiver's daemon: follows the network, starts and stops the AirPlay server (mainServer)
 * and the DLNA renderer, and publishes the AirPlay and RAOP services over mDNS.
 */
public class daemonService extends Service {
	static final Object lock = new Object();

	/** Settings of the daemon and its ten extra mDNS slots. */
	static final class Config {
		/**
		 * One extra DNS-SD service. publishServices registers it once and sets published, so later
		 * calls skip it.
		 */
		static final class Slot {
			boolean published = false;
			/**
			 * Raw TXT record bytes, handed to TXTRecord unchanged.
			 */
			byte[] txtData = new byte[0];
			String serviceName = "";
			String serviceType = "";
			String domain = "local.";
			int port = 0;
		}

		boolean airplayEnabled = false;
		boolean raopEnabled = false;
		Context appContext;
		String cpuAbi = "";
		String dataPath = "";
		String defaultName = "AllCast";
		String deviceInfo = "";
		int featureFlags = 0;
		int featureMode = 0;
		int subFeatureFlags = 0;
		boolean hasPlatinumJni = false;
		boolean hasSkyPlayMirror = false;
		int networkPriority = 0;
		boolean noTcpDelay = false;
		int platformFlags = 0;
		String platformId = "";
		String publishName = "";
		int remotePort = 0;
		/**
		 * slotEnabled[i] switches slots[i] on. Both arrays and registrations have ten entries,
		 * matching the loop bound in publishServices.
		 */
		boolean[] slotEnabled = new boolean[10];
		Slot[] slots = new Slot[10];
		String toastMessage = "";
		boolean wifiBypass = false;

		/**
		 * Fills every slot so publishServices can read slots[i] without null checks.
		 */
		Config() {
			for (int i = 0; i < slots.length; i++)
				slots[i] = new Slot();
		}
	}

	Context context;
	SharedPreferences preferences;
	Config config = new Config();
	JDNS nativeLib;
	StatusNotifier networkState;
	WifiManager wifiManager;
	WifiManager.MulticastLock multicastLock;
	DaemonHandler serverHandler;
	ServiceWatchdogHandler mainHandler;
	MdnsRegistrar airplayRegistration;
	MdnsRegistrar raopRegistration;
	MdnsRegistrar extraRegistration;
	/**
	 * Index i holds the registration made for config.slots[i].
	 */
	MdnsRegistrar[] registrations = new MdnsRegistrar[10];
	String deviceName = "";
	String filesDirPath = "";
	String titlePrefix = "";
	String lastStatus = "";
	byte[] secretBlob = new byte[512];
	int serverState = 0;
	boolean serverRunning = false;
	boolean serviceAvailable = false;
	boolean wifiConnected = false;
	boolean wifiEnabled = false;
	boolean networkConnected = false;
	boolean softApEnabled = false;
	boolean apMode = false;
	/**
	 * MdnsRestartListener restarts mDNS after an unexpected end only while this is true, and
	 * clears it when it does.
	 */
	boolean mdnsEnabled = false;
	/**
	 * True between MdnsRestartListener's onStart and onEnd. onDestroy exits the embedded DNSSD
	 * only when this is set.
	 */
	boolean mdnsRunning = false;
	boolean mdnsStarted = false;
	boolean mdnsRestartPending = false;
	boolean bonjourEnabled = false;
	boolean airplayPublished = false;
	boolean dlnaStarted = false;
	boolean initialized = false;
	boolean destroyed = false;
	boolean shutdown = false;
	boolean stopRequested = false;
	boolean miniApkChecked = false;
	Thread ioThread;
	/**
	 * Posts message 6 to mainHandler each time it runs.
	 */
	Runnable pollRunnable = new Runnable() {
		@Override
		public void run() {
			mainHandler.sendEmptyMessage(6);
		}
	};

	private NetworkStateReceiver networkReceiver;
	private DaemonControlReceiver controlReceiver;
	private PackageChangeReceiver packageReceiver;

	@Override
	public IBinder onBind(Intent intent) {
		// Returns null: the service is only started, never bound.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		// Both handlers exist before any receiver is registered or message 370 is queued.
		serverHandler = new DaemonHandler(this);
		mainHandler = new ServiceWatchdogHandler(this);

		networkReceiver = new NetworkStateReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.addAction("android.net.wifi.WIFI_AP_STATE_CHANGED");
		filter.addAction("android.net.wifi.p2p.CONNECTION_STATE_CHANGE");
		// Each action must match its sender's string character for character; changing one stops
		// that broadcast from arriving.
		filter.addAction("com.hpplaysdk.happyplay.aw.REQEUST_STATUS");
		filter.addAction("com.hpplaysdk.jmdns.START");
		filter.addAction("com.hpplaysdk.jmdns.STOP");
		filter.addAction("com.hpplaysdk.jmdns.REPUBLSH");
		filter.addAction("com.hpplaysdk.jmdns.REOVE");
		filter.addAction("com.hpplaysdk.happyplay.DLNA_RENDER_START");
		filter.addAction("com.hpplaysdk.happyplay.DLNA_RENDER_STOP");
		filter.addAction("com.hpplaysdk.RESTART_BONJOUR");
		filter.addAction("com.hpplaysdk.devicename.CHANGED");
		filter.addAction("com.hpplaysdk.SYNC_TO_DEVICE");
		filter.addAction("com.hpplaysdk.SHOW_GDINFO");
		filter.addAction("com.hpplaysdk.RESET_MDNSD");
		filter.addAction("com.hpplaysdk.CHECK_FEATURES");
		filter.addAction("com.hpplay.happyplay.usedebug");
		filter.addAction("com.hpplaysdk.happyplay.aw.CHECK_MINI_APK_ENABLE");
		filter.addAction("com.hpplaysdk.happyplay.MIRROR_STOP");
		// The filter includes jmdns.START/STOP and DLNA_RENDER_START/STOP, so the broadcasts sent
		// by startServer and stopServer come back to networkReceiver.
		registerReceiver(networkReceiver, filter);

		controlReceiver = new DaemonControlReceiver(this);
		IntentFilter control = new IntentFilter();
		control.addAction("com.hpplay.happyplay.daemonQuery");
		control.addAction("com.hpplaysdk.happyplay.StopDaemon");
		control.addAction("com.hpplay.happyplay.daemonStatus");
		registerReceiver(controlReceiver, control);

		packageReceiver = new PackageChangeReceiver(this);
		IntentFilter packages = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		// ACTION_PACKAGE_ADDED carries a package: URI, so without this data scheme no broadcast
		// would match.
		packages.addDataScheme("package");
		registerReceiver(packageReceiver, packages);

		Statistics.getInstance().init(context, BuildChannel.channel, "", "");
		startService(new Intent(context, com.hpplay.lelink.LeLinkService.class));
		// The message is queued, so startup runs on serverHandler after onCreate returns.
		serverHandler.sendEmptyMessage(370);
	}

	@Override
	public void onDestroy() {
		destroyed = true;
		unregisterReceiver(networkReceiver);
		unregisterReceiver(controlReceiver);
		unregisterReceiver(packageReceiver);
		// The receivers are already unregistered at this point, so the STOP broadcasts sent by
		// stopServer no longer reach networkReceiver here.
		if (serverRunning)
			stopServer(this);
		stopService(new Intent(context, com.hpplay.lelink.LeLinkService.class));
		// Exits only when MdnsRestartListener has marked mDNS as running.
		if (mdnsRunning)
			com.apple.dnssd.DNSSDEmbedded.exit();
		if (multicastLock != null && multicastLock.isHeld())
			multicastLock.release();
		// Dropping queued messages keeps work still pending, such as a delayed restart (message
		// 37), from running after the service is destroyed.
		serverHandler.removeCallbacksAndMessages(null);
		mainHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	int getAppUid() {
		try {
			return getPackageManager().getApplicationInfo(getPackageName(), 0).uid;
		} catch (PackageManager.NameNotFoundException e) {
			// Returns -1 when the package manager cannot find this package.
			return -1;
		}
	}

	boolean hasInstalledPackage(String packageName) {
		try {
			getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** Paths and names the startup (message 370) needs. */
	static void prepareRuntime(daemonService service) {
		service.filesDirPath = service.getFilesDir().getAbsolutePath();
		service.titlePrefix = service.getPackageName();
		// A stored custom name replaces defaultName; without one, the current value stays.
		service.config.defaultName = service.preferences.getString("happyplay_name_custom", service.config.defaultName);
		ReceiverState playback = ReceiverState.getInstance();
		playback.storagePath = service.filesDirPath;
		// Missing preferences keep ReceiverState's defaults of 7000 and 7100.
		playback.airplayPort = service.preferences.getInt("airplay_port", playback.airplayPort);
		playback.mirrorPort = service.preferences.getInt("mirror_port", playback.mirrorPort);
	}

	/** Takes the network state as it is now; later changes come through NetworkStateReceiver. */
	static void initConnectivity(daemonService service, ConnectivityManager manager) {
		// A null ConnectivityManager or no active network counts as disconnected.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		service.networkConnected = info != null && info.isConnected();
		service.wifiEnabled = service.wifiManager != null && service.wifiManager.isWifiEnabled();
	}

	static void onNetworkConnected(daemonService service) {
		// Starts only when not running, so repeated connect events do not restart anything.
		if (!service.serverRunning)
			startServer(service);
	}

	/** Starts the AirPlay server with its mDNS services, and the DLNA renderer when switched on. */
	static void startServer(daemonService service) {
		// Set before the broadcasts go out, so a second onNetworkConnected does not start again.
		service.serverRunning = true;
		service.sendBroadcast(new Intent("com.hpplaysdk.jmdns.START"));
		if (service.preferences.getBoolean("happyplay_dmr_enabled", false))
			service.sendBroadcast(new Intent("com.hpplaysdk.happyplay.DLNA_RENDER_START"));
	}

	static void stopServer(daemonService service) {
		service.serverRunning = false;
		// Sends both stops whether or not the DLNA renderer was started.
		service.sendBroadcast(new Intent("com.hpplaysdk.jmdns.STOP"));
		service.sendBroadcast(new Intent("com.hpplaysdk.happyplay.DLNA_RENDER_STOP"));
	}

	/** Restarts the servers (restart) or just the mDNS publication. */
	static void refreshServerState(daemonService service, boolean restart) {
		// With restart true but the server stopped, this falls through to message 24 and only
		// refreshes the mDNS publication.
		if (restart && service.serverRunning) {
			stopServer(service);
			startServer(service);
		} else {
			service.serverHandler.sendEmptyMessage(24);
		}
	}

	static boolean isServiceRunning(Context context, String className) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// getRunningServices(100) returns at most 100 entries, and newer Android versions list
		// only the caller's own services. A service outside that list is reported as not running.
		List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(100);
		if (services != null) {
			for (ActivityManager.RunningServiceInfo info : services) {
				if (info.service.getClassName().equals(className))
					return true;
			}
		}
		return false;
	}

	/** Feature flags stored under name_key; the main flags enable AirPlay (bit 0) by default. */
	static int loadFeatureFlags(daemonService service, String name, String key) {
		// The key is name + "_" + key; for example, main and flags read main_flags. The main flags
		// default to 1, every other name to 0.
		int flags = service.preferences.getInt(name + "_" + key, name.equals("main") ? 1 : 0);
		// Only the main flags are copied into ReceiverState.mainFeatures.
		if (name.equals("main"))
			ReceiverState.getInstance().mainFeatures = flags;
		return flags;
	}

	/** Publishes the AirPlay and RAOP services and the enabled slots under this name. */
	void publishServices(String name) {
		// A null or empty name falls back to deviceName.
		if (name == null || name.equals(""))
			name = deviceName;
		// The preference defaults to true. When it is off, nothing is registered and no flag below
		// is set.
		if (!preferences.getBoolean("happyplay_publish_service", true))
			return;
		ReceiverState playback = ReceiverState.getInstance();
		// The value in mac becomes the deviceid key and, with colons removed, the prefix of the
		// RAOP name.
		String mac = nativeLib.getFun130();
		playback.deviceId = mac;
		playback.deviceName = name;
		// A prebuilt AllCast.airplayTxt is used as it is. Only when it is absent are the default
		// keys set.
		TXTRecord airplay = AllCast.airplayTxt != null ? new TXTRecord(AllCast.airplayTxt) : new TXTRecord();
		if (AllCast.airplayTxt == null) {
			airplay.set("deviceid", mac);
			airplay.set("features", "0x39f7");
			airplay.set("model", "AppleTV2,1");
			airplay.set("srcvers", "130.14");
		}
		airplayRegistration = new MdnsRegistrar(this, airplay, name, "_airplay._tcp", "local.", "", playback.airplayPort);
		TXTRecord raop = AllCast.raopTxt != null ? new TXTRecord(AllCast.raopTxt) : new TXTRecord();
		if (AllCast.raopTxt == null) {
			raop.set("txtvers", "1");
			raop.set("ch", "2");
			raop.set("cn", "0,1,2,3");
			raop.set("et", "0,3,5");
			raop.set("sr", "44100");
			raop.set("ss", "16");
			raop.set("tp", "UDP");
			raop.set("vs", "130.14");
			raop.set("am", "AppleTV2,1");
		}
		// RAOP names take the form <mac without colons>@<name>; for example, a:b:c and TV give
		// abc@TV.
		raopRegistration = new MdnsRegistrar(this, raop, mac.replace(":", "") + "@" + name, "_raop._tcp", "local.", "", playback.airplayPort);
		// Each enabled slot is registered once. published stays true, so later calls skip the slot
		// even though AirPlay and RAOP are registered again.
		for (int i = 0; i < 10; i++) {
			if (config.slotEnabled[i] && !config.slots[i].published) {
				registrations[i] = new MdnsRegistrar(this, new TXTRecord(config.slots[i].txtData), config.slots[i].serviceName,
						config.slots[i].serviceType, config.slots[i].domain, "", config.slots[i].port);
				config.slots[i].published = true;
			}
		}
		// Set even if a register failed, since MdnsRegistrar logs failures instead of throwing.
		airplayPublished = true;
		bonjourEnabled = true;
		Intent intent = new Intent("com.hpplaysdk.happyplay.aw.mdns_open");
		// SN carries deviceName rather than the published name, the same extra that onEnd's
		// mdns_close broadcast sends.
		intent.putExtra("SN", deviceName);
		sendBroadcast(intent);
		Log.i("Daemon", "published " + name + " on " + playback.airplayPort);
	}
}
