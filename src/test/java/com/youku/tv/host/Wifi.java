package com.youku.tv.host;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.util.Pair;

import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;
import org.robolectric.util.ReflectionHelpers;

/**
 * The device's Wi-Fi, as its radio and supplicant do it: the networks in range (open and secured)
 * are the results of every scan, which Robolectric's WifiManager gives with
 * SCAN_RESULTS_AVAILABLE_ACTION. A network that the app adds and enables is joined on reconnect
 * when its key is that network's password: the connection info and DHCP get their values, Wi-Fi
 * becomes the active network and NETWORK_STATE_CHANGED and CONNECTIVITY_CHANGE are sent; a wrong
 * key is refused with SUPPLICANT_STATE_CHANGED and ERROR_AUTHENTICATING. Disconnect leaves the
 * network, and the one that was active before (the wired one) is active again. The device's
 * addresses are this machine's loopback address.
 */
final class Wifi {
    /** The networks in range: SSID, capabilities, signal in dBm, password (null: an open network). */
    private static final String[][] IN_RANGE = {
        {"Home-5G", "[WPA2-PSK-CCMP][ESS]", "-42", "home1234"},
        {"Living-Room", "[ESS]", "-58", null},
        {"Study", "[WPA-PSK-TKIP][WPA2-PSK-CCMP][ESS]", "-67", "study2024"},
        {"Cafe-Free", "[ESS]", "-81", null},
    };

    private Wifi() {
    }

    @Implements(WifiManager.class)
    public static class Radio extends ShadowWifiManager {
        /** The network that was active before Wi-Fi joined one. */
        private NetworkInfo before;

        public Radio() {
            List<ScanResult> results = new ArrayList<>();
            for (int i = 0; i < IN_RANGE.length; i++) {
                ScanResult r = new ScanResult();
                r.SSID = IN_RANGE[i][0];
                r.BSSID = "02:00:00:00:01:0" + i;
                r.capabilities = IN_RANGE[i][1];
                r.level = Integer.parseInt(IN_RANGE[i][2]);
                r.frequency = 2412 + 5 * i;
                results.add(r);
            }
            setScanResults(results);
        }

        /** The supplicant tries the network last enabled, if it is in range; it has its answer half a second later. */
        @Implementation
        @Override
        protected boolean reconnect() {
            Pair<Integer, Boolean> last = getLastEnabledNetwork();
            WifiConfiguration config = last == null ? null : getWifiConfiguration(last.first);
            if (config == null) {
                return false;
            }
            for (int i = 0; i < IN_RANGE.length; i++) {
                if (config.SSID.equals("\"" + IN_RANGE[i][0] + "\"")) {
                    String key = config.preSharedKey != null ? config.preSharedKey : config.wepKeys[0];
                    String password = IN_RANGE[i][3];
                    ScanResult ap = getScanResults().get(i);
                    boolean right = password == null ? key == null : ("\"" + password + "\"").equals(key);
                    new Handler(Looper.getMainLooper()).postDelayed(() -> {
                        if (right) {
                            join(config, ap);
                        } else {
                            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)
                                    .putExtra(WifiManager.EXTRA_NEW_STATE, (Parcelable) SupplicantState.DISCONNECTED)
                                    .putExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, WifiManager.ERROR_AUTHENTICATING));
                        }
                    }, 500);
                }
            }
            return true;
        }

        @Implementation
        protected boolean disconnect() {
            if (getConnectionInfo().getNetworkId() != -1) {
                setConnectionInfo(null);
                setDhcpInfo(null);
                network(NetworkInfo.DetailedState.DISCONNECTED, before);
                System.out.println("[host] wifi disconnected");
            }
            return true;
        }

        private void join(WifiConfiguration config, ScanResult ap) {
            WifiInfo info = getConnectionInfo();
            ShadowWifiInfo s = Shadow.extract(info);
            s.setSSID(ap.SSID);
            s.setBSSID(ap.BSSID);
            s.setNetworkId(config.networkId);
            s.setRssi(ap.level);
            s.setFrequency(ap.frequency);
            s.setLinkSpeed(72);
            s.setInetAddress(InetAddress.getLoopbackAddress());
            s.setSupplicantState(SupplicantState.COMPLETED);
            setConnectionInfo(info);
            // WifiManager gives IPv4 addresses as an int with the first byte lowest
            int address = ByteBuffer.wrap(InetAddress.getLoopbackAddress().getAddress()).order(ByteOrder.LITTLE_ENDIAN).getInt();
            DhcpInfo dhcp = new DhcpInfo();
            dhcp.ipAddress = address;
            dhcp.gateway = address;
            dhcp.dns1 = address;
            setDhcpInfo(dhcp);
            ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (before == null) {
                before = cm.getActiveNetworkInfo();
            }
            System.out.println("[host] wifi joined " + ap.SSID);
            network(NetworkInfo.DetailedState.CONNECTED, null);
        }

        /**
         * The Wi-Fi network's new state, then the active network (Wi-Fi when connected, else the
         * one before); the system keeps both broadcasts sticky.
         */
        private static void network(NetworkInfo.DetailedState state, NetworkInfo other) {
            NetworkInfo wifi = ShadowNetworkInfo.newInstance(state, ConnectivityManager.TYPE_WIFI, 0, true,
                    state == NetworkInfo.DetailedState.CONNECTED ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
            ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
            Context app = RuntimeEnvironment.getApplication();
            app.sendStickyBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, wifi));
            Shadows.shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(other != null ? other : wifi);
            app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, wifi));
        }
    }
}
