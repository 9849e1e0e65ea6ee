/*
 * Wraps WifiManager for a settings screen. The state and address getters read the current
 * connection directly, while search and connect are asynchronous. search registers a one-shot
 * receiver for scan results and turns them into one AccessPoint per SSID. connect adds a
 * configuration, listens for network and supplicant changes and posts a timeout on the main-thread
 * handler; whichever ends first reports to the listener, once.
 */
package com.youku.common.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.youku.common.wifi.listener.WifiConnectListener;
import com.youku.common.wifi.listener.WifiSearchListener;
import com.youku.common.wifi.model.AccessPoint;
import com.youku.common.wifi.model.ApStatus;
import com.youku.common.wifi.model.ErrorType;
import com.youku.common.wifi.model.SecurityMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches, connects and describes Wi-Fi networks through WifiManager. Results and connect
 * outcomes arrive as broadcasts, so the listeners are called on the main thread.
 */
public class WifiSettingManager {

    /**
     * A connect that has not completed by then is reported as failed.
     */
    private static final long CONNECT_TIMEOUT = 30 * 1000;

    private final Context context;
    private final WifiManager wifiManager;
    /**
     * Carries only connect timeouts, each posted with its receiver as token so that it can be
     * cancelled.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public WifiSettingManager(Context context) {
        // The application context is kept when there is one, since receivers registered on it can
        // outlive the caller.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
    }

    public static int calculateSignalLevel(int rssi, int numLevels) {
        return WifiManager.calculateSignalLevel(rssi, numLevels);
    }

    public boolean isWifiEnabled() {
        return wifiManager.isWifiEnabled();
    }

    public void setWifiEnable(boolean enable) {
        wifiManager.setWifiEnabled(enable);
    }

    /**
     * SSID of the connected network without the quotes WifiInfo puts around it; "" when none.
     */
    public String getSSID() {
        WifiInfo info = wifiManager.getConnectionInfo();
        // A network id of -1 means no network is connected, even when WifiInfo still returns an
        // SSID.
        if (info == null || info.getNetworkId() == -1 || info.getSSID() == null) {
            return "";
        }
        return unquote(info.getSSID());
    }

    public int getLinkSpeed() {
        WifiInfo info = wifiManager.getConnectionInfo();
        return info == null ? 0 : info.getLinkSpeed();
    }

    public String getIPAddress() {
        WifiInfo info = wifiManager.getConnectionInfo();
        return info == null ? "" : formatIp(info.getIpAddress());
    }

    public String getDns1() {
        DhcpInfo info = wifiManager.getDhcpInfo();
        return info == null ? "" : formatIp(info.dns1);
    }

    public String getGateway() {
        DhcpInfo info = wifiManager.getDhcpInfo();
        return info == null ? "" : formatIp(info.gateway);
    }

    public void disconnectWifi() {
        wifiManager.disconnect();
    }

    /**
     * Starts a scan and gives its results, one AccessPoint per SSID with its strongest signal; the
     * connected network is CURRENT.
     */
    public void search(final WifiSearchListener listener) {
        // Without Wi-Fi no scan can run, so the failure is reported at once and no receiver is
        // registered.
        if (!wifiManager.isWifiEnabled()) {
            listener.onSearchWifiFailed(ErrorType.WIFI_DISABLED);
            return;
        }
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // Unregistering first makes the receiver one-shot; any later scan broadcast does
                // not reach this listener.
                context.unregisterReceiver(this);
                listener.onSearchWifiSuccess(getAccessPoints());
            }
        };
        context.registerReceiver(receiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        // When startScan refuses, the receiver is removed and the failure reported instead of
        // waiting for results.
        if (!wifiManager.startScan()) {
            context.unregisterReceiver(receiver);
            listener.onSearchWifiFailed(ErrorType.SCAN_FAILED);
        }
    }

    private List<AccessPoint> getAccessPoints() {
        List<AccessPoint> points = new ArrayList<AccessPoint>();
        List<ScanResult> results = wifiManager.getScanResults();
        if (results == null) {
            return points;
        }
        // Read once so every result is compared with the same unquoted SSID; ScanResult.SSID
        // carries no quotes.
        String current = getSSID();
        for (ScanResult result : results) {
            if (TextUtils.isEmpty(result.SSID)) {
                continue;
            }
            AccessPoint same = null;
            for (AccessPoint point : points) {
                if (point.ssid.equals(result.SSID)) {
                    same = point;
                }
            }
            if (same != null) {
                // Levels are in dBm, so the max keeps the strongest: -70 then -55 for one SSID
                // leaves -55. The first result's security mode and status stay.
                same.level = Math.max(same.level, result.level);
                continue;
            }
            AccessPoint point = new AccessPoint();
            point.ssid = result.SSID;
            point.level = result.level;
            point.securityMode = getSecurityMode(result.capabilities);
            point.securityString = getSecurityString(point.securityMode);
            point.status = result.SSID.equals(current) ? ApStatus.CURRENT : ApStatus.ENABLED;
            points.add(point);
        }
        return points;
    }

    /**
     * Adds the network (with the point's password) and switches to it. The listener hears of the
     * connection, or of a refused password, a refused network or the timeout.
     */
    public void connect(final AccessPoint point, boolean hidden, final WifiConnectListener listener) {
        WifiConfiguration config = new WifiConfiguration();
        // WifiConfiguration expects the SSID in quotes, so Home becomes "Home".
        config.SSID = quote(point.ssid);
        config.hiddenSSID = hidden;
        switch (point.securityMode) {
            case OPEN:
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                break;
            case WEP:
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
                config.wepKeys[0] = quote(point.password);
                config.wepTxKeyIndex = 0;
                break;
            // PSK, EAP and any other mode not listed above take the WPA pre-shared key setup with
            // the point's password.
            default:
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                config.preSharedKey = quote(point.password);
                break;
        }
        int networkId = wifiManager.addNetwork(config);
        // addNetwork gives -1 when it refuses the configuration, and passing true to enableNetwork
        // disables the other networks. Either failure is reported before any receiver or timeout
        // exists.
        if (networkId == -1 || !wifiManager.enableNetwork(networkId, true)) {
            listener.OnWifiConnectFailed();
            return;
        }
        final BroadcastReceiver receiver = new BroadcastReceiver() {
            // Set by finish so that queued broadcasts, or the timeout, cannot report a second
            // outcome. Broadcasts and the timeout both run on the main thread, so the flag needs
            // no locking.
            private boolean done;

            @Override
            public void onReceive(Context c, Intent intent) {
                if (done) {
                    return;
                }
                // A null intent is how the timeout Runnable below signals that the deadline
                // passed.
                if (intent == null) { // the timeout
                    finish(false);
                } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                    NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                    // A connected state alone is not enough; the SSID must also be the one asked
                    // for.
                    if (info != null && info.isConnected() && point.ssid.equals(getSSID())) {
                        finish(true);
                    }
                } else if (intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, 0) == WifiManager.ERROR_AUTHENTICATING) {
                    finish(false);
                }
            }

            private void finish(boolean success) {
                done = true;
                // Here this is the receiver, the same object used as the timeout's token, so the
                // pending timeout is cancelled.
                handler.removeCallbacksAndMessages(this);
                context.unregisterReceiver(this);
                if (success) {
                    listener.OnWifiConnectCompleted();
                } else {
                    listener.OnWifiConnectFailed();
                }
            }
        };
        IntentFilter filter = new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        context.registerReceiver(receiver, filter);
        // postAtTime measures against uptimeMillis, so the deadline is 30 seconds of uptime from
        // now. The receiver token ties it to this attempt only.
        handler.postAtTime(new Runnable() {
            @Override
            public void run() {
                receiver.onReceive(context, null);
            }
        }, receiver, android.os.SystemClock.uptimeMillis() + CONNECT_TIMEOUT);
        wifiManager.reconnect();
    }

    private static SecurityMode getSecurityMode(String capabilities) {
        if (capabilities == null) {
            return SecurityMode.OPEN;
        }
        // Order matters: EAP is tested first, so a capabilities string naming both EAP and PSK
        // counts as EAP, and SAE is grouped with PSK. For example, "[WPA2-PSK-CCMP][ESS]" gives
        // PSK.
        if (capabilities.contains("EAP")) {
            return SecurityMode.EAP;
        }
        if (capabilities.contains("PSK") || capabilities.contains("SAE")) {
            return SecurityMode.PSK;
        }
        if (capabilities.contains("WEP")) {
            return SecurityMode.WEP;
        }
        return SecurityMode.OPEN;
    }

    private static String getSecurityString(SecurityMode mode) {
        switch (mode) {
            case WEP:
                return "WEP";
            case PSK:
                return "WPA/WPA2 PSK";
            case EAP:
                return "802.1x EAP";
            default:
                return "NONE";
        }
    }

    private static String quote(String s) {
        return "\"" + s + "\"";
    }

    private static String unquote(String s) {
        // A length above one keeps a lone quote character unchanged; "Home" in quotes becomes
        // Home.
        if (s.length() > 1 && s.startsWith("\"") && s.endsWith("\"")) {
            return s.substring(1, s.length() - 1);
        }
        return s;
    }

    /**
     * WifiManager gives IPv4 addresses as an int with the first byte lowest.
     */
    private static String formatIp(int ip) {
        // Each byte is shifted down and masked to 0..255, which also undoes sign extension for
        // negative ints. For example, 0x0100A8C0 reads as 192.168.0.1.
        return (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + ((ip >> 24) & 0xff);
    }
}
