/*
 * Dispatches the daemon service's numbered messages, which drive start-up, network waiting, mDNS
 * start and stop, and side tasks. Message 370 checks the native library, seeds preferences and
 * config, takes a multicast lock and queues 20 to run delayed init on a thread. Messages 23, 21
 * and 22 poll storage or connectivity every 2 s until ready. Message 24 stops the registrations
 * and exits mDNS with mdnsEnabled set, so MdnsRestartListener queues 37, which re-initialises mDNS
 * once mdnsRunning is false; 39 stops mDNS without that restart. Server connect, relicensing and
 * feature loading run on their own threads.
 */
package com.hpplay.happyplay;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.apple.dnssd.DNSSDEmbedded;
import com.hpplay.common.PlatformInfo;
import com.tencent.stat.StatService;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Random;

/**
 * Every case reads and writes fields of the owning service on this handler's looper thread, and
 * the helper threads started here reach the same state through the package-visible service field.
 */
final class DaemonHandler extends Handler {
    daemonService service;

    DaemonHandler(daemonService owner) {
        service = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 20:
                Log.i("Daemon", "DELAY INIT ...");
                new DelayedInitThread(this).start();
                break;

            // Polls every 2 s until connected. When connected over "AP" with the server not
            // running, it marks wifi connected, runs the connect hook and sets serviceAvailable
            // true; any other network type ends the polling without action.
            case 21:
                service.networkState.refresh();
                if (!service.networkState.isConnected()) {
                    service.serverHandler.sendEmptyMessageDelayed(21, 2000);
                } else {
                    final String ethernetIP = service.networkState.getNetworkType();
                    if (ethernetIP.equals("AP") && !service.serverRunning) {
                        MirrorLog.log("Daemon", "[AP] connected");
                        service.wifiConnected = true;
                        daemonService.onNetworkConnected(service);
                        service.serviceAvailable = true;
                    }
                }
                break;

            // Same polling as 21, but it only acts on a "WIFI" connection, and it sets
            // serviceAvailable false after the connect hook.
            case 22:
                /* WIFI received. */
                service.networkState.refresh();
                if (!service.networkState.isConnected()) {
                    service.serverHandler.sendEmptyMessageDelayed(22, 2000);
                } else {
                    final String WifiIP = service.networkState.getNetworkType();
                    if (WifiIP.equals("WIFI") && !service.serverRunning) {
                        service.wifiConnected = true;
                        daemonService.onNetworkConnected(service);
                        service.serviceAvailable = false;
                    }
                }
                break;

            // Re-checks external storage every 2 s until the state is "mounted", then queues
            // delayed init (20) after 500 ms.
            case 23:
                if (!Environment.getExternalStorageState().equals("mounted")) {
                    MirrorLog.log("Daemon", "Checking SDCARD......");
                    service.serverHandler.sendEmptyMessageDelayed(23, 2000);
                } else {
                    service.serverHandler.sendEmptyMessageDelayed(20, 500);
                }
                break;
            case 24:
                // Setting mdnsEnabled first makes MdnsRestartListener.onEnd schedule a restart (37)
                // after mDNS exits.
                service.mdnsEnabled = true;
                if (service.airplayRegistration != null) {
                    service.airplayRegistration.stop();
                }
                if (service.raopRegistration != null) {
                    service.raopRegistration.stop();
                }
                if (service.extraRegistration != null) {
                    service.extraRegistration.stop();
                }
                // Only slots flagged in config.slotEnabled that have a registration are stopped,
                // and their published flag is cleared.
                for (int i = 0; i < 10; i++) {
                    if (service.config.slotEnabled[i] && service.registrations[i] != null) {
                        service.registrations[i].stop();
                        service.config.slots[i].published = false;
                    }
                }
                // The 500 ms sleep runs on this handler's thread before DNSSDEmbedded.exit(), so
                // other queued messages wait behind it.
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                DNSSDEmbedded.exit();
                break;
            case 25:
                MirrorLog.log("Daemon", "Connect Server ... ");
                // No connect thread is started once the service is marked destroyed.
                if (!service.destroyed) {
                    new ServerConnectThread(this).start();
                    break;
                }
                break;
            case 27:
                service.stopSelf();
                break;
            // Only clears the stopRequested flag.
            case 28:
                service.stopRequested = false;
                break;
            // Start-up entry point. If shutdown is already set, the service stops itself and
            // nothing below runs.
            case 370:
                if (service.shutdown) {
                    service.stopSelf();
                    Log.i("Daemon", "Another App With The SDk Is Running, Skipped");
                    break;
                }
                daemonService.prepareRuntime(service);
                // initWithContext always returns an instance, so a library that failed to load
                // shows up as the UnsatisfiedLinkError from getFun1 below. That path broadcasts
                // NOT_SUPPORT and stops the service.
                service.nativeLib = JDNS.initWithContext(service.context);
                if (service.nativeLib == null) {
                    Intent intent = new Intent("com.hpplaysdk.happyplay.NOT_SUPPORT");
                    service.sendBroadcast(intent);
                    service.stopSelf();
                    Log.i("Daemon", "Load so file failed, Not support device...");
                    break;
                }
                try {
                    service.serverState = service.nativeLib.getFun1();
                } catch (UnsatisfiedLinkError e2) {
                    e2.printStackTrace();
                    Intent intent2 = new Intent("com.hpplaysdk.happyplay.NOT_SUPPORT");
                    service.sendBroadcast(intent2);
                    service.stopSelf();
                    Log.i("Daemon", "Not Support Device...");
                    break;
                }

                // A stored id of 1, which is also the default when the key is absent, means no id
                // has been picked yet. nextInt(899)+100 gives 100..998, so a picked id never
                // equals 1 and this runs once.
                if (service.preferences.getInt("device_init_id", 1) == 1) {
                    int initId = new Random().nextInt(899) + 100;
                    SharedPreferences.Editor editor = service.preferences.edit();
                    editor.putInt("device_init_id", initId);
                    editor.commit();
                }

                service.deviceName = service.preferences.getString("happyplay_name_custom", service.config.defaultName);
                // The stored index is reduced mod 1920, then mod 16, and anything outside 0..5
                // becomes 0. For example 21 gives 21 % 16 = 5, 7 gives 0, and -3 stays negative
                // and becomes 0.
                int page = service.preferences.getInt("happyplay_name_preference_index", 0) % 1920 % 16;
                if (page > 5 || page < 0) {
                    page = 0;
                }
                if (page != 5) {
                    service.deviceName = service.deviceName + "";
                }
                final String platformId = PlatformInfo.getPlatformId();
                // Only the first byte of the platform id's default-charset encoding reaches the
                // native side; an empty id would throw ArrayIndexOutOfBoundsException here.
                final byte platCode = platformId.getBytes()[0];
                service.nativeLib.setFun26(platCode);
                service.config.noTcpDelay = service.preferences.getBoolean("happyplay_notcpdelay", false);
                service.config.dataPath = service.filesDirPath;
                service.config.platformId = platformId;
                service.config.platformFlags = 0;
                service.config.appContext = service.context;
                final PlatformInfo reader = new PlatformInfo();
                service.config.deviceInfo = reader.readDeviceInfo();
                service.config.cpuAbi = Build.CPU_ABI;
                service.config.hasSkyPlayMirror = new File("/system/lib/libskyplaymirror.so").exists();
                service.config.hasPlatinumJni = new File("/system/lib/libplatinum-jni.so").exists();
                // Only logs; start-up goes on even when the uid is above 1000.
                if (service.getAppUid() > 1000) {
                    Log.i("Daemon", "android.uid.system required!");
                }
                for (int i2 = 0; i2 < 9; i2++) {
                    service.registrations[i2] = null;
                }
                // A missing INJECT_EVENTS grant is only logged and does not stop start-up.
                if (service.getPackageManager().checkPermission("android.permission.INJECT_EVENTS", service.context.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
                    Log.i("Daemon", "Need to Add Permission android.permission.INJECT_EVENTS ");
                }
                // A remotePort of 0 means unset. The stored value is used (52266 when absent) and
                // written back, so the preference exists from then on.
                if (service.config.remotePort == 0) {
                    service.config.remotePort = service.preferences.getInt("remote_port", 52266);
                    SharedPreferences.Editor editor = service.preferences.edit();
                    editor.putInt("remote_port", service.config.remotePort);
                    editor.commit();
                }
                JDNS.formatHttpDate();
                service.wifiManager = (WifiManager) service.getSystemService("wifi");
                daemonService.initConnectivity(service, (ConnectivityManager) service.getSystemService("connectivity"));
                // networkState is assigned only here, and cases 21 and 22 dereference it, so they
                // must not run before this message.
                service.networkState = StatusNotifier.getInstance(service.context);
                // The lock is reference-counted, so each acquire needs its own release; the isHeld
                // check keeps this path to one acquire.
                service.multicastLock = service.wifiManager.createMulticastLock("mylockjmdns");
                service.multicastLock.setReferenceCounted(true);
                if (!service.multicastLock.isHeld()) {
                    service.multicastLock.acquire();
                }
                // Delayed init (20) is queued only after all the configuration above is in place.
                service.serverHandler.sendEmptyMessageDelayed(20, 100);
                StatService.registerActivityLifecycleCallbacks(service.getApplication());
                break;
            // While mDNS still reports running, this re-queues itself every 1 s. Once mDNS is
            // stopped, it starts it again with a fresh listener.
            case 37:
                if (service.mdnsRunning) {
                    Log.i("Daemon", "MDNSD Is Started");
                    service.serverHandler.sendEmptyMessageDelayed(37, 1000);
                    break;
                }
                // Clearing first leaves the new MdnsRestartListener as the only receiver of callbacks.
                DNSSDEmbedded.listeners.clear();
                DNSSDEmbedded.init(new MdnsRestartListener(this));
                break;
            // Clearing mdnsEnabled before the exit means MdnsRestartListener.onEnd will not
            // schedule a restart, unlike case 24. The mdns_close broadcast carries the device name
            // under "SN".
            case 39:
                if (!service.mdnsRunning) {
                    Log.i("Daemon", "MDNSD Is Stopped");
                    break;
                }
                service.mdnsEnabled = false;
                Intent mdnsIntent = new Intent();
                mdnsIntent.setAction("com.hpplaysdk.happyplay.aw.mdns_close");
                Bundle mdnsBundle = new Bundle();
                service.nativeLib.getFun1();
                mdnsBundle.putString("SN", service.deviceName);
                mdnsIntent.putExtras(mdnsBundle);
                service.sendBroadcast(mdnsIntent);
                if (service.mdnsRunning) {
                    if (service.airplayRegistration != null) {
                        service.airplayRegistration.stop();
                    }
                    if (service.raopRegistration != null) {
                        service.raopRegistration.stop();
                    }
                    if (service.extraRegistration != null) {
                        service.extraRegistration.stop();
                    }
                    for (int i = 0; i < 10; i++) {
                        if (service.config.slotEnabled[i] && service.registrations[i] != null) {
                            service.registrations[i].stop();
                            service.config.slots[i].published = false;
                        }
                    }
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e3) {
                        e3.printStackTrace();
                    }
                    DNSSDEmbedded.exit();
                    break;
                }
                break;
            case 40:
                Log.i("Daemon", "Relicensing...");
                // A relicense thread starts only while airplayPublished is false.
                if (!service.airplayPublished) {
                    new RelicenseThread(this).start();
                    break;
                }
                break;
            case 41:
                // initialized works as a busy flag. It is set here and cleared by FeatureLoader
                // when its run ends, so a repeated 41 during a load is ignored.
                if (!service.initialized) {
                    service.initialized = true;
                    new FeatureLoader(this).start();
                    break;
                }
                break;
            case 42:
                // The toast is shown only for a non-empty config message.
                if (!service.config.toastMessage.equals("")) {
                    Toast.makeText(service.context, service.config.toastMessage, Toast.LENGTH_LONG).show();
                    break;
                }
                break;
            // Stores the fixed uuid in preferences and writes secretBlob into happyplay.dat under
            // filesDirPath, creating the file if needed. It then hands the same uuid and path to
            // the native side and refreshes server state; IOExceptions on the file are swallowed.
            case 43:
                /* Commit the UUID to SharedPreferences. */
                File f = new File(new StringBuilder(String.valueOf(service.filesDirPath)).append("/happyplay.dat").toString());
                SharedPreferences.Editor editor = service.preferences.edit();
                editor.putString("happyplay_uuid", "1e:08:64:9a:c8:0d000000000000088");
                editor.commit();
                if (!f.exists()) {
                    try {
                        f.createNewFile();
                    } catch (IOException e4) {
                    }
                }
                try {
                    RandomAccessFile accessFile = new RandomAccessFile(f, "rw");
                    // secretBlob must hold at least 512 bytes. A shorter array makes write throw
                    // IndexOutOfBoundsException, which the IOException handler does not catch.
                    accessFile.write(service.secretBlob, 0, 512);
                    accessFile.close();
                } catch (IOException e5) {
                }
                service.nativeLib.setFun131("1e:08:64:9a:c8:0d000000000000088", service.filesDirPath);
                daemonService.refreshServerState(service, true);
                break;
            case 44:
                // The start broadcast goes out only when the named service is not found running.
                if (!daemonService.isServiceRunning(service.context, "com.hpplay.happyplay.aw.AirPlayService")) {
                    Intent airIntent = new Intent("com.hpplay.happyplay.STARTAIRPLAYSERVICE");
                    service.context.sendBroadcast(airIntent);
                    break;
                }
                break;
        }
        // Every message, handled or not, also reaches Handler's default handleMessage, which does
        // nothing.
        super.handleMessage(msg);
    }
}
