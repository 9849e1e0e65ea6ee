package com.youku.common.netstate;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Address and MAC of the device's network interfaces.
 */
public class EthernetUtils {

    /**
     * The first IPv4 address that is not a loopback one, or "" when there is none.
     */
    public static String getLocalIPAddress() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * MAC of eth0, else of the first interface that has one, as "aa:bb:cc:dd:ee:ff"; "" when
     * there is none.
     */
    public static String getDevMac() {
        try {
            NetworkInterface eth = NetworkInterface.getByName("eth0");
            if (eth != null && eth.getHardwareAddress() != null) {
                return formatMac(eth.getHardwareAddress());
            }
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = nif.getHardwareAddress();
                if (mac != null && mac.length > 0) {
                    return formatMac(mac);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private static String formatMac(byte[] mac) {
        StringBuilder sb = new StringBuilder();
        for (byte b : mac) {
            if (sb.length() > 0) {
                sb.append(':');
            }
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
