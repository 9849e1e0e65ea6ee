/*
 * Drives the daemon's server, mDNS and DLNA lifecycles from broadcasts, sharing state through
 * fields of the daemonService instance such as serverRunning, networkConnected, softApEnabled,
 * mdnsStarted and dlnaStarted. Connectivity, Wi-Fi, soft-AP and access-point changes decide
 * whether daemonService.startServer or stopServer is called. Control actions start or stop the
 * mainServer and dlnaRender services, publish or withdraw mDNS slot registrations, and post
 * numbered messages to daemon.serverHandler. Most start paths clear pending message 40 and re-arm
 * it, and most stop paths clear it.
 */
package com.hpplay.happyplay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Bundle;

import com.apple.dnssd.DNSSDEmbedded;
import com.apple.dnssd.TXTRecord;
import com.hpplay.dlna.dlnaRender;
import com.tencent.stat.StatService;

import java.util.Random;

final class NetworkStateReceiver extends BroadcastReceiver {
	private static final String LOG_TAG = "Daemon";

	daemonService daemon;

	NetworkStateReceiver(daemonService daemon) {
		this.daemon = daemon;
	}

	/**
	 * Dispatches on the action string, and only the first matching branch runs. An intent without
	 * an action is ignored. Some branches call Thread.sleep, which blocks the thread delivering
	 * the broadcast.
	 */
	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action == null)
			return;
		if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
			ReceiverLog.debug(LOG_TAG, intent.getDataString() + " REMOVED");
		} else if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
			ReceiverLog.debug(LOG_TAG, intent.getDataString() + " ADDED");
		} else if (intent.getAction().equals(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION)) {
			// Soft-AP handling runs unless GetFun50("net.p2p.isSoftap") equals "false" ignoring
			// case. The softap.enable value must be true or false, ignoring case, for anything to
			// change.
			if (!daemon.nativeLib.GetFun50("net.p2p.isSoftap").equalsIgnoreCase("false")) {
				String netP2PSoftApEnale = daemon.nativeLib.GetFun50("net.p2p.softap.enable");
				if (netP2PSoftApEnale.equalsIgnoreCase("true")) { // 打开SoftAp
					ReceiverLog.info(LOG_TAG, "net.p2p.softap.enable");
					daemon.networkState.setSoftApEnabled(true);// 设置SoftApEnabled
					daemon.softApEnabled = true;// 如果是打开状态，下面的SoftAP设置为true
					if (!daemon.serverRunning)// 启动服务
					daemonService.startServer(daemon);
				} else if (netP2PSoftApEnale.equalsIgnoreCase("false")) { // 关掉SoftAP
					ReceiverLog.info(LOG_TAG, "net.p2p.softap.disable");
					daemon.networkState.setSoftApEnabled(false);
					daemon.softApEnabled = false;
					if (daemon.serverRunning) {
						// When soft-AP goes off, the server keeps running if Wi-Fi still has a
						// network id other than -1, or if networkState still reports a connection
						// after refresh. It is stopped only when neither holds.
						WifiInfo wifiInfo = daemon.wifiManager.getConnectionInfo();
						daemon.networkState.refresh();
						if (wifiInfo != null && wifiInfo.getNetworkId() != -1)
							ReceiverLog.debug(LOG_TAG, "Wifi Is Alive");
						else if (!daemon.networkState.hasConnection())
							daemonService.stopServer(daemon);
					}
				}
			}
		} else if (action.equals("android.net.wifi.WIFI_AP_STATE_CHANGED")) {
			// States 10, 11 and 14 tear down a server that was started in AP mode. State 13 only
			// schedules message 21, and any other value does nothing.
			switch (daemon.networkState.getWifiApState(daemon.wifiManager)) {
			case 10:
			case 11:
			case 14:
				if (daemon.serverRunning && daemon.apMode) {
					daemon.apMode = false;
					ReceiverLog.debug(LOG_TAG, "[AP] disconnected");
					daemonService.stopServer(daemon);
					while (daemon.serverHandler.hasMessages(40)) {
						daemon.serverHandler.removeMessages(40);
					}
				}
				break;
			case 13: {
				// All pending messages 21 and 22 are removed before one 21 is posted with a 3000
				// ms delay. A burst of state-13 broadcasts therefore leaves a single 21, which
				// fires 3 s after the last one.
				while (daemon.serverHandler.hasMessages(21)) {
					daemon.serverHandler.removeMessages(21);
				}
				while (daemon.serverHandler.hasMessages(22)) {
					daemon.serverHandler.removeMessages(22);
				}
				daemon.serverHandler.sendEmptyMessageDelayed(21, 3000);
			}
				break;
			}
		} else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {

			// 获取当前网络状态网络类型
			NetworkInfo nt = (NetworkInfo) intent
					.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
			// A CONNECTIVITY_ACTION without EXTRA_NETWORK_INFO is treated as loss of network: a
			// running server is stopped and nothing else is evaluated.
			if (nt == null) {
				if (daemon.serverRunning) {
					ReceiverLog.debug(LOG_TAG, "Null Active Network Info,Stopped Server");
					daemonService.stopServer(daemon);
					while (daemon.serverHandler.hasMessages(40)) {
						daemon.serverHandler.removeMessages(40);
					}
				} else
					ReceiverLog.debug(LOG_TAG, "Null Active Network Info");
				return;
			} else {
				boolean isConnected = nt.isConnected();
				// For this build channel, every connectivity change first stops a running server.
				// It then waits three full seconds before the usual handling, which may start the
				// server again.
				if (BuildChannel.flag == 1 && BuildChannel.channel.equals("mi")) {
					ReceiverLog.debug(LOG_TAG, "mi Null Active Network Info,Stopped Server");
					if (daemon.serverRunning) {
						ReceiverLog.debug(LOG_TAG, "mi Active Network Info,Stopped Server");
						daemonService.stopServer(daemon);
						while (daemon.serverHandler.hasMessages(40)) {
							daemon.serverHandler.removeMessages(40);
						}
					}
					// 一次被中断的等待不计数
					for (int i = 0; i < 3;) {
						try {
							Thread.sleep(1000);
							i++;
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
				// Only [ETHERNET] and [WIFI] get further handling below. MMS and SUPL share the
				// [MOBILE] label, and mobile, Bluetooth, WiMAX or unknown types only update
				// networkConnected.
				String netPrefix = "[unknown]";
				if (nt.getType() == ConnectivityManager.TYPE_WIFI) {
					netPrefix = "[WIFI]";
				} else if (nt.getType() == ConnectivityManager.TYPE_ETHERNET) {
					netPrefix = "[ETHERNET]";
				} else if (nt.getType() == ConnectivityManager.TYPE_MOBILE) {
					netPrefix = "[MOBILE]";
				} else if (nt.getType() == ConnectivityManager.TYPE_BLUETOOTH) {
					netPrefix = "[BLUETOOTH]";
				} else if (nt.getType() == ConnectivityManager.TYPE_MOBILE_HIPRI) {
					netPrefix = "[MOBILE_HIPRI]";
				} else if (nt.getType() == ConnectivityManager.TYPE_WIMAX) {
					netPrefix = "[WIMAX]";
				} else if (nt.getType() == ConnectivityManager.TYPE_MOBILE_MMS) {
					netPrefix = "[MOBILE]";
				} else if (nt.getType() == ConnectivityManager.TYPE_MOBILE_SUPL) {
					netPrefix = "[MOBILE]";
				}

				// networkConnected reflects only the network named in this intent, so a Wi-Fi
				// disconnect sets it false even if another link is up. The Wi-Fi enabled branch
				// rechecks networkState.hasConnection() before stopping.
				if (isConnected) {
					ReceiverLog.debug(LOG_TAG, nt.getTypeName() + " connected");
					daemon.networkConnected = true;

				} else {
					ReceiverLog.debug(LOG_TAG, nt.getTypeName() + " disconnected");
					daemon.networkConnected = false;
				}

				// Ethernet is first marked connected in networkState, then marked disconnected if
				// this intent says so. A live link sets config.networkPriority to 100.
				if (netPrefix.equals("[ETHERNET]")) {
					daemon.networkState.setNetworkConnected(true);
					daemon.networkState.refresh();
					if (daemon.networkConnected) {
						daemon.config.networkPriority = 100;
						if (!daemon.serverRunning) {
							daemonService.startServer(daemon);
							daemon.apMode = false;
							while (daemon.serverHandler.hasMessages(40)) {
								daemon.serverHandler.removeMessages(40);
							}
							// Message 40 is re-armed for 600000 ms (10 × 60 × 1000) only when
							// nativeLib.getFun1() returns 68085. The loop above drops any earlier
							// one first, so the delay restarts.
							if (daemon.nativeLib.getFun1() == 68085){
								daemon.serverHandler.sendEmptyMessageDelayed(40,10*60*1000);
							}
						}
					} else {
						daemon.networkState.setNetworkConnected(false);
						daemon.networkState.refresh();
						if (daemon.serverRunning) {
							daemonService.stopServer(daemon);
							while (daemon.serverHandler.hasMessages(40)) {
								daemon.serverHandler.removeMessages(40);
							}
						}
					}
					return;
				} else if (netPrefix.equals("[WIFI]")) {
					int wifiState = daemon.wifiManager.getWifiState();
					ReceiverLog.debug(LOG_TAG, "getWifiState=" + wifiState + "," + daemon.serverRunning);

					if (wifiState == WifiManager.WIFI_STATE_UNKNOWN) {
						ReceiverLog.debug(LOG_TAG, nt.getTypeName() + " unkown");
						daemon.wifiEnabled = false;
						if (daemon.serverRunning) {
							daemonService.stopServer(daemon);
							while (daemon.serverHandler.hasMessages(40)) {
								daemon.serverHandler.removeMessages(40);
							}
						}
					} else if (wifiState == WifiManager.WIFI_STATE_DISABLING) {
						ReceiverLog.debug(LOG_TAG, nt.getTypeName() + " disabling");
						daemon.wifiEnabled = false;
						if (daemon.serverRunning)// 若是在服务状态下关闭了wifi,则需要结束服务
						{
							daemonService.stopServer(daemon);
							while (daemon.serverHandler.hasMessages(40)) {
								daemon.serverHandler.removeMessages(40);
							}
						}
					} else if (wifiState == WifiManager.WIFI_STATE_DISABLED) {
						ReceiverLog.debug(LOG_TAG, nt.getTypeName() + " disabled");
						daemon.wifiEnabled = false;
						// With Wi-Fi disabled, networkConnected from this intent decides the
						// outcome: false stops a running server, and true starts a stopped one in
						// non-AP mode. The other two combinations leave the server as it is.
						if ((daemon.serverRunning) && (!daemon.networkConnected))// 仍有网络连接时不结束服务
						{
							daemonService.stopServer(daemon);
							while (daemon.serverHandler.hasMessages(40)) {
								daemon.serverHandler.removeMessages(40);
							}
						} else if ((daemon.networkConnected) && (!daemon.serverRunning)) {
							daemonService.startServer(daemon);
							daemon.apMode = false;
							while (daemon.serverHandler.hasMessages(40)) {
								daemon.serverHandler.removeMessages(40);
							}
							if (daemon.nativeLib.getFun1() == 68085)
								daemon.serverHandler.sendEmptyMessageDelayed(40,10*60*1000);

						}
						// After the start or stop decision, an active mDNS session makes the
						// receiver pause 500 ms before returning.
						if (daemon.mdnsStarted) {
							try {
								Thread.sleep(500);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					} else if (wifiState == WifiManager.WIFI_STATE_ENABLING) {
						ReceiverLog.debug(LOG_TAG, nt.getTypeName() + " enabling");
					} else if (wifiState == WifiManager.WIFI_STATE_ENABLED) {
						ReceiverLog.debug(LOG_TAG, nt.getTypeName() + " enabled");
						daemon.wifiEnabled = true;// 设置WIFI开启标志
						// When Wi-Fi is enabled and connected, a stopped server is started in
						// non-AP mode, with message 40 re-armed as for Ethernet. The BSSID and
						// RSSI are only logged.
						if (daemon.networkConnected) {
							WifiInfo wifiInfo = daemon.wifiManager.getConnectionInfo();
							if (wifiInfo != null) {
								ReceiverLog.debug(LOG_TAG, "BSSID=" + wifiInfo.getBSSID());
								ReceiverLog.debug(LOG_TAG, "rssi=" + wifiInfo.getRssi());
							}

							daemon.networkState.refresh();
							if (!daemon.networkState.hasConnection()) {
								if (!daemon.wifiEnabled) {
									while (daemon.serverHandler.hasMessages(21)) {
										daemon.serverHandler.removeMessages(21);
									}
									while (daemon.serverHandler.hasMessages(22)) {
										daemon.serverHandler.removeMessages(22);
									}
									daemon.serverHandler.sendEmptyMessageDelayed(22, 3000);
									return;
								}
								ReceiverLog.debug(LOG_TAG, "Is Wifi Cheat Mode?");
								if (!daemon.serverRunning) {
									daemon.apMode = false;
									daemonService.startServer(daemon);
									while (daemon.serverHandler.hasMessages(40)) {
										daemon.serverHandler.removeMessages(40);
									}
									if (daemon.nativeLib.getFun1() == 68085)
										daemon.serverHandler.sendEmptyMessageDelayed(40,10*60*1000);
									return;
								}
						    }
                        	else {
							if (!daemon.serverRunning) {
								daemon.apMode = false;
								daemonService.startServer(daemon);
								while (daemon.serverHandler.hasMessages(40)) {
									daemon.serverHandler.removeMessages(40);
								}
								if (daemon.nativeLib.getFun1() == 68085)
									daemon.serverHandler.sendEmptyMessageDelayed(40,10*60*1000);
								return;
							}

						}
						} else if (daemon.serverRunning && !daemon.softApEnabled) {
							// the Wi-Fi link dropped; a wired link that is still up keeps the server
							daemon.networkState.refresh();
							// Because the condition above excludes softApEnabled, an active soft
							// access point also keeps the server running. networkState is
							// refreshed so that hasConnection() sees the current links.
							if (!daemon.networkState.hasConnection()) {
								daemonService.stopServer(daemon);
								while (daemon.serverHandler.hasMessages(40)) {
									daemon.serverHandler.removeMessages(40);
								}
							}
						}
					} else {
						// Any other state value stops a running server, clears AP mode and message
						// 40, then blocks for one second.
						if (daemon.serverRunning) {
							daemon.apMode = false;
							daemonService.stopServer(daemon);
							while (daemon.serverHandler.hasMessages(40)) {
								daemon.serverHandler.removeMessages(40);
							}
	
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							return;
						}

					}
				}
			}
		} else if (action.equals("com.hpplaysdk.happyplay.aw.REQEUST_STATUS")) {
			// The reply reports whether Bonjour is enabled through the action name and carries
			// deviceName under SN.
			Intent intenBonjour = new Intent();
			if (daemon.bonjourEnabled) {
				intenBonjour.setAction("com.hpplaysdk.happyplay.aw.mdns_open");
			} else {
				intenBonjour.setAction("com.hpplaysdk.happyplay.aw.mdns_close");
			}
			Bundle bundle = new Bundle();
			daemon.nativeLib.getFun1();
			bundle.putString("SN", daemon.deviceName);

			intenBonjour.putExtras(bundle);
			daemon.sendBroadcast(intenBonjour);
		} else if (action.equals("com.hpplaysdk.jmdns.START")) {
			// Starting does nothing a second time while mdnsStarted is set, and it needs either
			// networkConnected or softApEnabled. config.airplayEnabled and raopEnabled are
			// switched off before mainServer starts.
			if (daemon.mdnsStarted)
				return;

			if (!(daemon.networkConnected || daemon.softApEnabled))
			// 两种网络状态，任一有网络连接服务都要启动
			{
				return;
			}

			daemon.config.airplayEnabled = false;
			daemon.config.raopEnabled = false;
			Intent intentMs = new Intent();
			intentMs.setClass(daemon.context, mainServer.class);
			daemon.context.startService(intentMs);
			daemon.mdnsStarted = true;

			// If the embedded daemon is not running, stale listeners are cleared and it is
			// initialised with a new MdnsListener, whose onStart publishes the services. If it
			// already runs, mdns_open is broadcast at once instead.
			if (!daemon.mdnsRunning) {
				DNSSDEmbedded.listeners.clear();
				MdnsListener mdnsListener = new MdnsListener(this);
				DNSSDEmbedded.init(mdnsListener);
			} else {
				Intent intenBonjour = new Intent();
				intenBonjour.setAction("com.hpplaysdk.happyplay.aw.mdns_open");
				Bundle bundle = new Bundle();
				daemon.nativeLib.getFun1();
				bundle.putString("SN", daemon.deviceName);

				intenBonjour.putExtras(bundle);
				daemon.sendBroadcast(intenBonjour);
			}

		} else if (action.equals("com.hpplaysdk.jmdns.STOP")) {
			// Stopping withdraws the two main registrations and every enabled slot's registration,
			// marking each slot unpublished so REPUBLSH can register it again. It then waits 500
			// ms before DNSSDEmbedded.exit() and announces mdns_close. mainServer is stopped and
			// mdnsStarted cleared even when mDNS was not running.
			if (!daemon.mdnsStarted)
				return;
			if (daemon.mdnsRunning) {
				ReceiverLog.debug(LOG_TAG, "Stop Mdnsd...");
				if (daemon.airplayRegistration != null)
					daemon.airplayRegistration.stop();
				if (daemon.raopRegistration != null)
					daemon.raopRegistration.stop();

				// The loop expects slotEnabled, registrations and slots to hold at least ten
				// entries. This is the same 0 to 9 range that REPUBLSH and REOVE accept.
				for (int ii = 0; ii < 10; ++ii) {
					if ((daemon.config.slotEnabled[ii])
							&& (daemon.registrations[ii] != null)) {
						daemon.registrations[ii].stop();
						daemon.config.slots[ii].published = false;
					}
				}

				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				DNSSDEmbedded.exit();

				Intent intenBonjour = new Intent();
				intenBonjour.setAction("com.hpplaysdk.happyplay.aw.mdns_close");
				Bundle bundle = new Bundle();
				daemon.nativeLib.getFun1();
				bundle.putString("SN", daemon.deviceName);

				intenBonjour.putExtras(bundle);
				daemon.sendBroadcast(intenBonjour);
			}

			Intent intentMs = new Intent();
			intentMs.setClass(daemon.context, mainServer.class);
			daemon.context.stopService(intentMs);
			daemon.mdnsStarted = false;
		} else if (action.equals("com.hpplaysdk.happyplay.DLNA_RENDER_START")) {
			// dlnaStarted makes a repeated start broadcast do nothing, and it is set before
			// dlnaRender is started. Like mDNS, DLNA needs networkConnected or softApEnabled.
			if (daemon.dlnaStarted)
				return;

			if (!(daemon.networkConnected || daemon.softApEnabled))
			// 两种网络状态，任一有网络连接服务都要启动
			{
				return;
			}

			daemon.dlnaStarted = true;
			Intent intentDr = new Intent();
			intentDr.setClass(daemon.context, dlnaRender.class);
			daemon.context.startService(intentDr);

		} else if (action.equals("com.hpplaysdk.happyplay.DLNA_RENDER_STOP")) {
			if (!daemon.dlnaStarted) {
				return;
			}
			// Stopping ends the statistics page tracking for the DLNA page, then clears the flag
			// and stops dlnaRender. A stop without a prior start is ignored.
			StatService.trackEndPage(daemon.context, "com.hpplay.dlna");
			daemon.dlnaStarted = false;
			Intent intentDr = new Intent();
			intentDr.setClass(daemon.context, dlnaRender.class);
			daemon.context.stopService(intentDr);
		} else if (action.equals("com.hpplaysdk.RESTART_BONJOUR")) {
			daemon.serverHandler.sendEmptyMessage(24);
		} else if (action.equals("com.hpplaysdk.devicename.CHANGED")) {
			// device_init_id defaults to 1, which counts as unset. It is replaced once by a random
			// value from 100 to 998 (nextInt(899) gives 0 to 898) and committed synchronously.
			int deviceId = daemon.preferences.getInt("device_init_id", 1);
			if (deviceId == 1) {
				deviceId = new Random().nextInt(899) + 100;
				SharedPreferences.Editor editor = daemon.preferences.edit();
				editor.putInt("device_init_id", deviceId);
				editor.commit();
			}
			daemon.deviceName = daemon.preferences.getString("happyplay_name_custom",
					daemon.config.defaultName);
			// The stored index is reduced by % 1920 and then % 16, and forced to 0 when it falls
			// outside 0 to 5. For example, 1941 gives 21, then 5.
			int index = daemon.preferences
					.getInt("happyplay_name_preference_index", 0) % 1920 % 16;
			if ((index > 5) || (index < 0)) {
				index = 0;
			}
			if (index != 5) {
				daemon.deviceName = daemon.deviceName + "";
			}
			// Like RESTART_BONJOUR, a name change ends by posting message 24 without delay.
			daemon.serverHandler.sendEmptyMessage(24);
		} else if (action.equals("com.hpplaysdk.jmdns.REPUBLSH")) {
			// INDEX is 1-based, and 100 is the missing-value sentinel. INDEX 3 addresses slot 2,
			// while 0 or anything above 10 is rejected.
			Bundle extras = intent.getExtras();
			if (extras != null) {
				int index = extras.getInt("INDEX", 100);
				if (index == 100)
					return;
				--index;
				if ((index < 0) || (index > 9)) {
					return;
				}
				// A slot is republished only if it is enabled, mDNS is running, Bonjour is enabled
				// and the slot is not already published, so duplicate requests register it once.
				if (!daemon.config.slotEnabled[index])
					return;
				if (!daemon.mdnsRunning)
					return;
				if (!daemon.bonjourEnabled)
					return;
				if (daemon.config.slots[index].published)
					return;
				TXTRecord txtRecord = new TXTRecord(
						daemon.config.slots[index].txtData);
				MdnsRegistrar registration = new MdnsRegistrar(daemon,
						txtRecord, daemon.config.slots[index].serviceName,
						daemon.config.slots[index].serviceType,
						daemon.config.slots[index].domain, "",
						daemon.config.slots[index].port);
				// The registration is kept in registrations[index] so that STOP and REOVE can
				// later stop it.
				daemon.registrations[index] = registration;
				daemon.config.slots[index].published = true;
			}
		} else if (action.equals("com.hpplaysdk.jmdns.REOVE")) {
			// Removal uses the same 1-based INDEX. It stops any registration and then disables the
			// slot, so later REPUBLSH requests for that slot return early.
			Bundle extras = intent.getExtras();
			if (extras != null) {
				int index = extras.getInt("INDEX", 100);
				if (index != 100) {
					if ((--index < 0) || (index > 9)) {
						return;
					}
					if (!daemon.config.slotEnabled[index])
						return;
					if (daemon.registrations[index] != null) {
						daemon.registrations[index].stop();
						daemon.config.slots[index].published = false;
					}
					daemon.config.slotEnabled[index] = false;
				}
			}
		} else if (action.equals("com.hpplaysdk.SYNC_TO_DEVICE")) {
			Bundle extras = intent.getExtras();
			if (extras != null) {
				// A missing STATUS extra is stored as true, and an intent with no extras changes
				// nothing.
				boolean flag = extras.getBoolean("STATUS", true);
				SharedPreferences.Editor editor = daemon.preferences.edit();
				editor.putBoolean("happyplay_enable_sync_to_device", flag);
				editor.commit();
			}
		} else if (action.equals("com.hpplaysdk.SHOW_GDINFO"))
		{
			// These three actions only forward message 42, 43 or 41 to serverHandler.
			daemon.serverHandler.sendEmptyMessage(42);
		} else if (action.equals("com.hpplaysdk.RESET_MDNSD"))
		{
			daemon.serverHandler.sendEmptyMessage(43);
		} else if (action.equals("com.hpplaysdk.CHECK_FEATURES"))
		{
			daemon.serverHandler.sendEmptyMessage(41);
		} else if (action.equals("com.hpplay.happyplay.usedebug")) {
			ReceiverLog.setDebugEnabled(true);
		} else if (action
				.equals("com.hpplaysdk.happyplay.aw.CHECK_MINI_APK_ENABLE")) {
			// Guarded by miniApkChecked, which is set afterwards, so later broadcasts skip this
			// while it stays true. Both branches leave ioThread pointing to a newly started thread
			// running pollRunnable, under the monitor of lock's Class object. An earlier thread is
			// only dereferenced.
			if(daemon.miniApkChecked==false){
				synchronized (daemonService.lock.getClass())
				{
					if(daemon.ioThread!=null)
					{
						daemon.ioThread=null;
						daemon.ioThread = new Thread(daemon.pollRunnable);
						daemon.ioThread.start();
					}
					else
					{
						daemon.ioThread = new Thread(daemon.pollRunnable);
						daemon.ioThread.start();
					}
				}
				daemon.miniApkChecked=true;
			}
		}
		else if (action
				.equals("com.hpplaysdk.happyplay.MIRROR_STOP")) {
			
		}
	}
}
