package com.youku.YKAnTracker.tool;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.baseproject.utils.Util;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.UUID;

/**
 * Device ids of the statistics: GUID (from the MAC address and ANDROID_ID, or random when the
 * device has no MAC), GDID (from ANDROID_ID and the serial) and a random UUID. Each is computed
 * once and kept in the preferences "YKAnTracker".
 */
public class Utils {

    private static final String PREFS = "YKAnTracker";
    private static final String KEY_GUID = "guid";
    private static final String KEY_GDID = "gdid";
    private static final String KEY_UUID = "uuid";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized String getGUID(Context context) {
        String guid = prefs(context).getString(KEY_GUID, "");
        if (TextUtils.isEmpty(guid)) {
            String mac = getMac(context);
            guid = TextUtils.isEmpty(mac) ? Util.getMD5Str(UUID.randomUUID().toString())
                    : Util.getMD5Str(mac + getAndroidId(context));
            prefs(context).edit().putString(KEY_GUID, guid).commit();
        }
        return guid;
    }

    /** The server found the GUID invalid (shared by several devices): make a random one. */
    public static synchronized void updateInValidateGuid(Context context) {
        String guid = Util.getMD5Str(getMac(context) + UUID.randomUUID().toString());
        prefs(context).edit().putString(KEY_GUID, guid).commit();
    }

    public static synchronized void clearGuid(Context context) {
        prefs(context).edit().remove(KEY_GUID).commit();
    }

    public static synchronized String getGDID(Context context) {
        String gdid = prefs(context).getString(KEY_GDID, "");
        if (TextUtils.isEmpty(gdid)) {
            gdid = Util.getMD5Str(getAndroidId(context) + android.os.Build.SERIAL);
            prefs(context).edit().putString(KEY_GDID, gdid).commit();
        }
        return gdid;
    }

    public static synchronized String getUUID(Context context) {
        String uuid = prefs(context).getString(KEY_UUID, "");
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            prefs(context).edit().putString(KEY_UUID, uuid).commit();
        }
        return uuid;
    }

    /** The MAC of the Ethernet port, else of the Wi-Fi; "" when neither is known. */
    public static String getMac(Context context) {
        String mac = readLine("/sys/class/net/eth0/address");
        if (TextUtils.isEmpty(mac)) {
            try {
                WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo info = wm == null ? null : wm.getConnectionInfo();
                mac = info == null ? null : info.getMacAddress();
            } catch (Exception e) {
                mac = null;
            }
        }
        if (mac == null || "02:00:00:00:00:00".equals(mac)) {
            return "";
        }
        return mac.trim();
    }

    /** The numeric form of a user id; see YoukuUtil.getUIDNumber. */
    public static String useridString2UseridNumber(String uid) {
        return com.youku.lib.util.YoukuUtil.getUIDNumber(uid);
    }

    private static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    private static String readLine(String path) {
        try {
            BufferedReader r = new BufferedReader(new FileReader(path));
            try {
                return r.readLine();
            } finally {
                r.close();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
